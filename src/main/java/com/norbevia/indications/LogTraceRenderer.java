/*
 * Renders a trace indication as one line of text: the parent renderer's base text, then the
 * message, object, action name and requester, each preceded by a tab; any other object, including
 * null, gives an empty string.
 */
package com.norbevia.indications;

public class LogTraceRenderer extends LogIndicationRenderer
{
    public String doRender(Object o)
    {
        String rc = "";

        if(o instanceof ILogTraceIndication)
        {
            ILogTraceIndication ind = (ILogTraceIndication)o;
            
            String tmpIndStr = super.doRender(ind);
            StringBuffer msg = new StringBuffer(40 + tmpIndStr.length() + ind.getMessage().length() + ind.getObject().length() + ind.getRequester().length());
            
            // Write indication
            msg.append(tmpIndStr);
            
            // add custom fields
            msg.append('\t').append(ind.getMessage());
            msg.append('\t').append(ind.getObject());
            // For an action code outside UNDEFINED..TRACE, getActionString gives an empty string,
            // so the field stays empty but its tab is still written.
            msg.append('\t').append(ind.getActionString());
            msg.append('\t').append(ind.getRequester());
            
            rc = msg.toString();
        }
            
        return rc;
    }
}
