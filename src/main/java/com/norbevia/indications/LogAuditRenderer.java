package com.norbevia.indications;

/**
 *  LogAuditIndication Renderer 
 *  This class is responsible to take LogAuditIndication objects and produce a lower-level text main body for formatting a log file entry (without security info)
 *  that eventually passed to a given Appender. This class extends on {@link com.norbevia.indications.LogIndicationRenderer}
 * 
 **/
public class LogAuditRenderer extends LogIndicationRenderer {

    /**
     * Produces the base line plus a tab and the operation, then log data for plain audit
     * indications. Non-audit objects render as "".
     */
    public String doRender(Object o) {
        if (o instanceof ILogAuditIndication) {
            ILogAuditIndication ind = (ILogAuditIndication) o;
            String indStr = super.doRender(ind);
            // 20 is slack for the tabs. The capacity is only a hint.
            StringBuffer msg = new StringBuffer(indStr.length() + ind.getOperation().length() + ind.getLogData().length() + 20);

            msg.append(indStr);
            msg.append('\t').append(ind.getOperation());
            // Access indications skip log data here because LogAuditAccessRenderer appends it
            // last, after its own fields. Appending it here would log it twice.
            if (o instanceof ILogAuditAccessIndication)
                ;
            else
                msg.append('\t').append(ind.getLogData());

            return msg.toString();
        }
        return "";
    }

}
