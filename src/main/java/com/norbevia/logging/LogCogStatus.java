package com.norbevia.logging;

import java.util.Enumeration;
import java.util.Vector;

/** 
[ABSTRACT] LogCogStatus is an Enumeration class used to represent the status of
a log message. The only possible values for the status field are: 

Success                    : the operation completed without error 
Info                       : the operation completed without error and the message is 
                             present for informational purposes only 
Warning                    : the operation completed but with some problems we want to log
Failure                    : the operation did not complete without error 
*/
public class LogCogStatus
implements Enumeration
{

   public static final String SUCCESS =   "Success";
   public static final String FAILURE =   "Failure";
   public static final String WARNING =   "Warning";
   public static final String INFO =   "Info";
  
   private int index;
   private Vector statVec =  new Vector(4); // initial exact size
   
   /**
    * Values are enumerated in insertion order: Success, Failure, Warning, Info. Unlike
    * LogCogOperation, they are not sorted.
    */
   public LogCogStatus()
   {
      statVec.add (SUCCESS);
      statVec.add (FAILURE);
      statVec.add (WARNING);
      statVec.add (INFO);
      index=0;
   }
   public boolean hasMoreElements()
   {
     if (index < 4)
       return true;
     else
       return false;
   }

   public void reset() 
   { 
     index=0; 
   }
   /**
    * The limit 4 must match the number of values added in the constructor. Once they are used up,
    * reset() restarts from Success.
    */
   public Object nextElement() throws LogRuntimeException
   {
     if (index < 4)
      return statVec.get(index++);
     else
       throw new LogRuntimeException(LogRuntimeException.LOGIPF_IndexOutOfRange );
   }
     
}
