package com.norbevia.indications;

/**
 *  LogAuditAccessIndication Renderer 
 *  This class is responsible to take LogAuditAccessIndication objects and produce a lower-level text main body for formatting a log file entry (without severity info)
 *  that eventually passed to a given Appender. This class extends on {@link com.norbevia.indications.LogAuditRenderer}
 * 
 **/
public class LogAuditAccessRenderer extends LogAuditRenderer {

    /**
     * Output is the LogAuditRenderer line followed by tab-separated object type, path, status,
     * error message and log data. LogAuditRenderer leaves log data out for access indications, so
     * it appears once, last. Any other object renders as "".
     */
    public String doRender(Object o) {
        if (o instanceof ILogAuditAccessIndication) {
            ILogAuditAccessIndication ind = (ILogAuditAccessIndication) o;
            String tmpAuditIndStr = super.doRender(ind);
            // The capacity is only a size hint: all parts plus 30 for the five tabs and slack.
            StringBuffer msg = new StringBuffer(30 + tmpAuditIndStr.length() + ind.getObjectType().length() + ind.getObjectPath().length() + ind.getStatus().length() + ind.getErrorMessage().length() + ind.getLogData().length());

            msg.append(tmpAuditIndStr);
            msg.append('\t').append(ind.getObjectType());
            msg.append('\t').append(ind.getObjectPath());
            msg.append('\t').append(ind.getStatus());
            msg.append('\t').append(ind.getErrorMessage());
            msg.append('\t').append(ind.getLogData());
            return msg.toString();
        }
        return "";
    }
}
