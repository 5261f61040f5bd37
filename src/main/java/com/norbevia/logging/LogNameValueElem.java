package com.norbevia.logging;

/**
 * One name/value pair of a LogNameValueCollection, rendered by LogAuditMessage as
 * an &lt;item name="..."&gt; element of the audit log data parameters.
 */
public class LogNameValueElem {

   protected String m_name = null;

   protected String m_value = null;

   /**
    * Both values are stored as given; null is kept as null.
    */
   public LogNameValueElem(String name, String value)
   {
      m_name = name;
      m_value = value;
   }
}
