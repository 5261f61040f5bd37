/*
 * Defines the shared logger names and numeric levels for the audit, debug, performance and trace
 * loggers. Child logger names are built by joining a dot-terminated prefix base with a component
 * name.
 */
package com.norbevia.logging;

/**
[ABSTRACT] LogConstants defines system constants.

dependencies    : none.

limitations     : none. 

error handling  : none
*/
public interface LogConstants
{

	// Logger levels for LOG_AUDIT
	public static final int LEVEL_AUDIT_SERVICE = 50000;
	/**
	 * A runtime error is logged at the same level as a service event, 50000, the highest audit
	 * level.
	 */
	public static final int LEVEL_AUDIT_RUNTIME_ERR = LEVEL_AUDIT_SERVICE;
	public static final int LEVEL_AUDIT_USER_SESSION = 40000;
	public static final int LEVEL_AUDIT_USER_ACTION = 30000;
	public static final int LEVEL_AUDIT_BUS_REQUEST = 20000;
	public static final int LEVEL_AUDIT_DETAIL = 10000;


	// Logger names
	public static final String LOG_AUDIT = "Audit";
	/**
	 * Prefix bases end in a dot so that appending a name yields a child logger. For example,
	 * "Audit." plus "Admin" gives "Audit.Admin", which in turn gets "Audit.Admin." for its own
	 * children.
	 */
	public static final String LOG_AUDIT_PREFIX_BASE = LOG_AUDIT+".";

	public static final String LOG_AUDIT_ADMIN = LOG_AUDIT_PREFIX_BASE+"Admin";
	public static final String LOG_AUDIT_ADMIN_PREFIX_BASE = LOG_AUDIT_ADMIN+".";
	
	public static final String LOG_AUDIT_OTHER = LOG_AUDIT_PREFIX_BASE+"Other";
	public static final String LOG_AUDIT_OTHER_PREFIX_BASE = LOG_AUDIT_OTHER+".";

	public static final String LOG_AUDIT_RTUSAGE = LOG_AUDIT_PREFIX_BASE+"RTUsage";
	public static final String LOG_AUDIT_RTUSAGE_PREFIX_BASE = LOG_AUDIT_RTUSAGE+".";

	/**
	 * Debug loggers sit under this name; the prefix base below produces names such as
	 * "Norbevia.Debug.X".
	 */
	public static final String LOG_DEBUG = "Norbevia.Debug";
	public static final int LEVEL_DEBUG_COMP = 30000;
	public static final int LEVEL_DEBUG_FUNCTION = 20000;
	public static final String LOG_DEBUG_PREFIX_BASE = LOG_DEBUG+".";

	public static final int LEVEL_DEBUG_TRACE = 10000;
	
	
	// Perf logger levels and names
	public static final int LEVEL_PERF_COMPONENT = 30000;
	public static final int LEVEL_PERF_FUNCTION = 10000;
	public static final String LOG_PERF_PREFIX_BASE="Perf.";
	public static final int LEVEL_PERF_SERVICE = 50000;
	public static final String LOG_REQUEST_SUFFIX = ".Request";
	public static final String LOG_THIRDPARTY = "3rdparty";
	/**
	 * Evaluates to ".3rdparty", for appending to an existing logger name.
	 */
	public static final String LOG_THIRDPARTY_SUFFIX = "."+LOG_THIRDPARTY;
	
	// Trace Logger Level Constants:
	public static final int LEVEL_TRACE_COMPONENT = 30000;
	public static final int LEVEL_TRACE_FUNCTION_DETAIL = 10000;
	public static final int LEVEL_TRACE_FUNCTION = 20000;
	
	// Trace Logger Names:
	public static final String LOG_TRACE_PREFIX_BASE="Trace.";
    public static final int LEVEL_TRACE_SERVICE = 50000;
	
}
