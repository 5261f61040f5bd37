/*
 * Renders a performance indication as one tab-separated line: the base renderer's text, then the
 * resource counter set's ID and seven resource values, then class, method, sequence and execution
 * IDs, status and log data. Any object that is not an ILogPerfIndication renders as an empty
 * string.
 */
package com.norbevia.indications;

import com.norbevia.ccl4j.exceptions.CCLIllegalArgumentException;
import com.norbevia.cclcorej.util.CCLResourceCounterSet;

/**
 * This is the specialized renderer for the LogPerfIndication.
 */
public class LogPerfRenderer extends LogIndicationRenderer
{
	public String doRender(Object o)
	{
		if (o instanceof ILogPerfIndication)
		{
			final ILogPerfIndication ind = (ILogPerfIndication)o;

			final CCLResourceCounterSet rcs = ind.getCCLRCS();
		    final String tmpIndStr = super.doRender(ind);

			// The capacity adds 256 spare characters for the resource fields to the lengths of the
			// other strings, so appends rarely need to grow the buffer.
			final StringBuffer msg = new StringBuffer(256+tmpIndStr.length()+ind.getClassId().length()+ind.getMethodId().length()+ind.getSequenceId().length()+ind.getExecutionId().length()+ind.getStatus().length()+ind.getLogData().length());
		    msg.append(tmpIndStr); 

			msg.append('\t').append(rcs.getResourceID());
			// Each resource slot 1 to 7 keeps its tab even when resourceToString rejects the
			// index, appending an empty field instead, so later columns keep fixed positions.
			try { msg.append('\t').append(rcs.resourceToString((byte) 1)); } catch (CCLIllegalArgumentException iae) { msg.append('\t').append(""); }
			try { msg.append('\t').append(rcs.resourceToString((byte) 2)); } catch (CCLIllegalArgumentException iae) { msg.append('\t').append(""); }
			try { msg.append('\t').append(rcs.resourceToString((byte) 3)); } catch (CCLIllegalArgumentException iae) { msg.append('\t').append(""); }
			try { msg.append('\t').append(rcs.resourceToString((byte) 4)); } catch (CCLIllegalArgumentException iae) { msg.append('\t').append(""); }
			try { msg.append('\t').append(rcs.resourceToString((byte) 5)); } catch (CCLIllegalArgumentException iae) { msg.append('\t').append(""); }
			try { msg.append('\t').append(rcs.resourceToString((byte) 6)); } catch (CCLIllegalArgumentException iae) { msg.append('\t').append(""); }
			try { msg.append('\t').append(rcs.resourceToString((byte) 7)); } catch (CCLIllegalArgumentException iae) { msg.append('\t').append(""); }
			msg.append('\t').append(ind.getClassId());
			msg.append('\t').append(ind.getMethodId());
			msg.append('\t').append(ind.getSequenceId());
			msg.append('\t').append(ind.getExecutionId());
			msg.append('\t').append(ind.getStatus());
			msg.append('\t').append(ind.getLogData());

			return msg.toString();
		}
		else
		{
			return "";
		}
	}

}
