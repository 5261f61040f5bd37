package com.norbevia.cclcorej.util;

import com.norbevia.ccl4j.exceptions.CCLIllegalArgumentException;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/* ---------------------------------------------------------------------------------- */

/**
 * This java.io.Externalizable class provides a mechanism to hold and use the current set
 * of resource usage values.
 * 
 */
public class CCLResourceCounterSet implements Externalizable {

	/**
	 * Defines if the CCLResourceCounterSet is globally active or not.
	 */
	protected boolean       rcs_isActive = true;

	/**
	 * Provides a name/identifier for the resource.
	 */
	protected String        resourceID   = null;

	/**
	 * The parent resource counter, allows nesting (aggregation) of resource
	 * counter sets.
	 */
	protected CCLResourceCounterSet parent       = null;

	/**
	 * Nesting depth of this resource counter set.
	 */
	protected int                   depth        = 0;

	/**
	 * The resolution the CPU timer in ticks per second.
	 */
	protected long                  CCLRESOURCECPUTIMER_TICKS = 1;
	
	/**
	 * Accumulates CPU time in timer ticks.
	 */
	protected long m_cpuTime=0;

	/**
	 * Accumulates elapsed time in milliseconds.
	 */
	protected long m_elapsedTime=0;

	/**
	 * Time the counter started (used for computing elapsed time).
	 */
	protected long m_startTime=0;

	/**
	 * Accumulates memory usage.
	 */
	protected int m_memory=0;

	/**
	 * Accumulates disk operations.
	 */
	protected int m_diskOps=0;

	/**
	 * Accumulates disk IO in Bytes.
	 */
	protected long m_diskIO=0;

	/**
	 * Accumulates communication operations.
	 */
	protected int m_commOps=0;

	/**
	 * Accumulates communication IO in Bytes.
	 */
	protected long m_commIO=0;

	// Resource constants

	public static final byte CPUTIME=1;
	/**
	 * These are the resourceType codes. updateResource ignores values outside 1..7, and
	 * resourceToString rejects them with CCLIllegalArgumentException.
	 */
	public static final byte MEMORY=2;
	public static final byte DISKOPS=3;
	public static final byte DISKIO=4;
	public static final byte COMMOPS=5;
	public static final byte COMMIO=6;
	public static final byte ELAPSEDTIME=7;

	/**
	 * Constructor. Top level resource counter sets have no parent.
	 */
	public CCLResourceCounterSet() {
		// Externalizable needs this public no-arg constructor to rebuild instances. resourceID
		// stays null here, and writeUTF(null) throws, which writeExternal rethrows as
		// IllegalStateException.
		this.parent = null;
	}

	/**
	 * Constructor. Use null for top level resource counter set.
	 * 
	 * @param resourceID
	 *            Resource counter set ID to use
	 * @param parent
	 *            Parent resource counter set reference
	 */
	public CCLResourceCounterSet(String resourceID, CCLResourceCounterSet parent) {
		this.resourceID = resourceID;
		this.parent = parent;
		// Depth is fixed at construction: a top level set is 0 and a grandchild is 2.
		if (parent!=null)
		  this.depth = parent.getDepth()+1;
	}

	/**
	 * Reset this resource counter to 0.
	 */
	synchronized public void reset() {
		this.m_elapsedTime = 0;
		this.m_startTime = 0;
		this.m_cpuTime = 0;
		this.m_memory = 0;
		this.m_diskOps = 0;
		this.m_diskIO = 0;
		this.m_commOps = 0;
		this.m_commIO = 0;
	}

	/**
	 * Enable this resource counter set.
	 */
	synchronized public void enableResourceCounter() {
		// rcs_isActive starts true, but elapsed time only accumulates between this call and
		// disableResourceCounter.
		this.rcs_isActive=true;
		this.startElapsedTimer();
	}

	/**
	 * Disable this resource counter set.
	 */
	synchronized public void disableResourceCounter() {
		this.rcs_isActive=false;
		this.stopElapsedTimer();
	}

	/**
	 * Starts elapsed timer.
	 */
	private void startElapsedTimer() {
		this.m_startTime = System.currentTimeMillis();
	}

	/**
	 * Stops elapsed timer.
	 */
	private void stopElapsedTimer() {
		// A zero start time means the timer is stopped. This guard keeps a disable without a prior
		// enable from adding the whole epoch time. reset() also zeroes the start time, dropping a
		// running interval.
		if (this.m_startTime != 0) {
			this.m_elapsedTime += (System.currentTimeMillis() - this.m_startTime);
			this.m_startTime = 0;
		}
	}

	/**
	 * Returns elapsed timer in milliseconds.
	 * 
	 * @return Accumulated elapsed time in milliseconds.
	 */
	public long getElapsedTime() {
		// Excludes any interval still running until the timer is stopped.
		return this.m_elapsedTime;
	}

	/**
	 * Adds the provided delta to this resource type.
	 * 
	 * @param resourceType
	 *            One of the resource constants defined in this class
	 * @param delta
	 *            amount to increment
	 */
	public void incrementResource(byte resourceType, long delta) {
		this.updateResource(resourceType, delta);
	}

	/**
	 * Subtracts the provided delta from this resource type.
	 * 
	 * @param resourceType
	 *            One of the resource constants defined in this class
	 * @param delta
	 *            amount to decrement
	 */
	public void decrementResource(byte resourceType, long delta) {
		this.updateResource(resourceType, -delta);
	}

	/**
	 * Adds or subtracts the provided delta from this resource type.
	 * 
	 * @param resourceType
	 *            One of the resource constants defined in this class
	 * @param delta
	 *            amount to increase or decrease
	 */
	synchronized public void updateResource(byte resourceType, long delta) {
		switch (resourceType) {
		// These two return before the parent update, so they never propagate either.
		case CCLResourceCounterSet.ELAPSEDTIME:
		case CCLResourceCounterSet.CPUTIME:
			// not user settable
			return;
		default:
			break;
		}
		if (this.rcs_isActive) {
			switch (resourceType) {
			case CCLResourceCounterSet.MEMORY:
				// The compound assignment casts the long sum back to int, so totals beyond the int
				// range wrap.
				this.m_memory += delta;
				break;
			case CCLResourceCounterSet.DISKOPS:
				this.m_diskOps += delta;
				break;
			case CCLResourceCounterSet.DISKIO:
				this.m_diskIO += delta;
				// Each DISKIO call also counts one disk op, whatever the delta. For example,
				// updateResource(DISKIO, 4096) adds 4096 bytes and 1 op, and decrementResource
				// still adds an op.
				this.m_diskOps++;
				break;
			case CCLResourceCounterSet.COMMOPS:
				this.m_commOps += delta;
				break;
			case CCLResourceCounterSet.COMMIO:
				this.m_commIO += delta;
				// Same rule as DISKIO: each COMMIO call adds one comm op.
				this.m_commOps++;
				break;
			default:
				break;
			}
			// Passes the same delta up the chain. Each level checks its own rcs_isActive, so an
			// inactive parent stops the update going further. Monitors are taken from child to
			// parent.
			if (this.parent!=null)
				this.parent.updateResource(resourceType, delta);
		}
	}

	/**
	 * Get the resource identifier
	 * 
	 * @return The manually assigned resource identifier
	 */
	public String getResourceID() {
		return this.resourceID;
	}

	/**
	 * Get the resource set depth
	 * 
	 * @return The resource set depth
	 */
	public int getDepth() {
		return this.depth;
	}

	/**
	 * Returns the resource value as a string.
	 * 
	 * @param resourceType
	 *            one of CPUTIME,MEMORY etc
	 * @return the string value
	 * @throws CCLIllegalArgumentException
	 */
	public String resourceToString(byte resourceType)
			throws CCLIllegalArgumentException {
		String value = null;
		switch (resourceType) {
		case CPUTIME:
			// Divides ticks by ticks per second to give seconds. For example, 2500 ticks at 1000
			// per second gives "2.5". A tick rate of 0 read from a stream yields "Infinity" or
			// "NaN".
			value = Double
					.toString(((double) this.m_cpuTime / this.CCLRESOURCECPUTIMER_TICKS));
			break;
		case MEMORY:
			value = Integer.toString(this.m_memory);
			break;
		case DISKOPS:
			value = Integer.toString(this.m_diskOps);
			break;
		case DISKIO:
			value = Long.toString(this.m_diskIO);
			break;
		case COMMOPS:
			value = Integer.toString(this.m_commOps);
			break;
		case COMMIO:
			value = Long.toString(this.m_commIO);
			break;
		case ELAPSEDTIME:
			value = Long.toString(this.m_elapsedTime);
			break;
		default:
			throw new CCLIllegalArgumentException("Invalid Resource Type");
		}

		return value;
	}

   /**
    *  The object implements the writeExternal method to save its contents
    *  by calling the methods of DataOutput for its primitive values.
    *  Any exception while writing is rethrown as an unchecked exception.
    *
    * @param out the stream to write the object to
    */
	@Override
	public void writeExternal(ObjectOutput out) {

		try {
			// This field order is the stream format, and readExternal must read the same types in
			// the same order. parent, depth and rcs_isActive are not written.
			out.writeUTF (this.resourceID);

			out.writeLong (this.m_cpuTime);
			out.writeInt (this.m_memory);
			out.writeInt (this.m_diskOps);
			out.writeLong (this.m_diskIO);
			out.writeInt (this.m_commOps);
			out.writeLong (this.m_commIO);
			out.writeLong (this.m_startTime);
			out.writeLong (this.m_elapsedTime);
			out.writeLong (this.CCLRESOURCECPUTIMER_TICKS);
		
		} catch (Exception e) {
			throw new IllegalStateException("Unable to write resource counter set", e);
		}
	}

   /**
    *  The object implements the readExternal method to restore its
    *  contents by calling the methods of DataInput for primitive
    *  types.  The readExternal method must read the values in the
    *  same sequence and with the same types as were written by
    *  writeExternal. Any exception while reading is ignored.
    * @param in the stream to read data from in order to restore the object
    */
	@Override
	public void readExternal(ObjectInput in) {

		// If a read fails partway, fields read so far keep their new values and the rest keep
		// their previous ones. No exception reaches the caller.
		try {
			this.resourceID = in.readUTF();

			this.m_cpuTime = in.readLong();
			this.m_memory = in.readInt();
			this.m_diskOps = in.readInt();
			this.m_diskIO = in.readLong();
			this.m_commOps = in.readInt();
			this.m_commIO = in.readLong();
			this.m_startTime = in.readLong();
			this.m_elapsedTime = in.readLong();
			this.CCLRESOURCECPUTIMER_TICKS = in.readLong();
		
		} catch (Exception e) {
			// ignored
		}
	}
}
