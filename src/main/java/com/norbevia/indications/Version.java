package com.norbevia.indications;

/**
 * Build information of the IPF library, carried in the indications it generates itself
 * (e.g. the audit database connection indications of LogDBConnection).
 */
public class Version
{
	/** Major build number of this IPF library; this tree carries no numbered build. */
	private static final int m_majorBuild = 0;

	private Version()
	{
	}

	public static int getMajorBuild()
	{
		// Always 0 here, so indications built by this library report build 0.
		return m_majorBuild;
	}
}
