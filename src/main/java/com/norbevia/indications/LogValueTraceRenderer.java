/*
 * Appends the name and value fields, each after a tab, to the complete trace line from
 * LogTraceRenderer; objects that are not value trace indications render as an empty string.
 */
package com.norbevia.indications;

public class LogValueTraceRenderer extends LogTraceRenderer
{
    public String doRender(Object o)
    {
        String rc = "";

        if(o instanceof ILogValueTraceIndication)
        {
            ILogValueTraceIndication ind = (ILogValueTraceIndication)o;
            
            // Because the parent renders first, name and value always follow the requester field.
            String tmpIndStr = super.doRender(ind);
            StringBuffer msg = new StringBuffer(20 + tmpIndStr.length() + ind.getName().length() + ind.getValue().length());
            
            // Write indication
            msg.append(tmpIndStr);
            
            // add custom fields
            msg.append('\t').append(ind.getName());
            msg.append('\t').append(ind.getValue());
            
            rc = msg.toString();
        }
            
        return rc;
    }
}
