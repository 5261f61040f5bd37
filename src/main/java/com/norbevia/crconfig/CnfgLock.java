package com.norbevia.crconfig;

import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.crconfig.data.Constants;

import java.io.File;
import java.io.IOException;

/**
 * Keeps a second configuration tool from working on the same configuration:
 * the lock is the file ../configuration/cogstartup.lock, created atomically.
 * Only a lock this process created is ever removed.
 */
public class CnfgLock
{
	private static File m_lockFile = null;

	private static File getLockFile()
	{
		return new File(CCLConfigurationFactory.getInstance().resolveEffectivePath(Constants.STARTUP_LOCK_FILENAME));
	}

	/**
	 * Takes the lock.
	 *
	 * @param bSkipLockCheck true to run without a lock
	 * @return true if the lock is ours (or no lock is needed), false if another instance holds it
	 */
	public static synchronized boolean getLock(boolean bSkipLockCheck)
	{
		// Once the lock is held, asking again returns true without touching the file.
		if (bSkipLockCheck || m_lockFile != null)
			return true;

		File lockFile = getLockFile();
		try
		{
			// createNewFile() checks and creates in one atomic step, so of two tools starting
			// together only one gets true.
			if (lockFile.createNewFile())
			{
				m_lockFile = lockFile;
				if (CnfgLog.isDebugEnabled())
					CnfgLog.debug("CnfgLock.getLock() - lock created: " + lockFile.getPath());
				return true;
			}
		}
		catch (IOException e)
		{
			// An I/O error, such as an unwritable folder, counts as the lock being taken.
			CnfgLog.error(e);
		}
		if (CnfgLog.isDebugEnabled())
			CnfgLog.debug("CnfgLock.getLock() - lock already taken: " + lockFile.getPath());
		return false;
	}

	/**
	 * Removes the lock when the Java VM exits, if this process created it.
	 */
	public static synchronized void deleteOnExit(boolean bSkipLockCheck)
	{
		if (!bSkipLockCheck && m_lockFile != null)
			m_lockFile.deleteOnExit();
	}
}
