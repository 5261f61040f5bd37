/*
 * Lists the operation names an audit log entry can record and hands them out one at a time through
 * the Enumeration contract. The constructor loads every name constant into a vector and sorts it,
 * so callers get the names in case-sensitive String order, not declaration order. Each instance
 * keeps its own cursor in index: hasMoreElements and nextElement read and advance it together, and
 * reset rewinds it so the same object can be walked again.
 */
package com.norbevia.logging;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/** 
ABSTRACT LogCogOperation is an Enumeration class used to identify the type of 
operation that the Audit log is recording.

The permitted operations are the constants declared below; they are
enumerated in sorted order.
*/
public class LogCogOperation
implements Enumeration
{
   /**
    * Each constant's string is the value recorded in the log; the constructor adds all 40 of
    * these, and the enumeration bound below is fixed at that count.
    */
   public static final String ADD	 		= "Add";
   public static final String QUERY 		= "Query";
   public static final String UPDATE 		= "Update";
   public static final String DELETE 		= "Delete";
   public static final String MOVE 		= "Move";
   public static final String COPY 		= "Copy";
   public static final String EXPORT	 	= "Export";
   public static final String IMPORT 		= "Import";
   public static final String EDIT 		= "Edit";
   public static final String EXECUTE 		= "Execute";
   public static final String VIEW 		= "View";
   public static final String EDITPARAMETERS 	= "EditParameters";
   public static final String STARTSERVICE 	= "StartService";
   public static final String STOPSERVICE 	= "StopService";
   public static final String UPGRADE		 = "Upgrade";
   public static final String UPGRADEINFO 	= "UpgradeDetails";
   public static final String LISTARCHIVES 	= "ListArchives";
   public static final String NOTIFY 		= "Notify";
   public static final String PING 		= "Ping";
   public static final String EDITQUERY 	= "EditQuery";
   public static final String NEWQUERY 		= "NewQuery";
   public static final String GETMETADATA 	= "GetMetadata";
   public static final String GETARCHIVEOPTIONS = "GetArchiveOptions";
   public static final String CALL 		= "Call";
   public static final String CALLSTART 	= "CallStart";
   public static final String CALLEND 		= "CallEnd";
   public static final String SUBMITJOB 	= "Submit";
   public static final String REQUEST		="Request";
   public static final String RESPONSE   	="Response";
   public static final String LOGON			="Logon";
   public static final String LOGOFF         ="Logoff";
   public static final String LOGONEXPIRED   ="LogonExpired";
   public static final String NATIVEQUERY   ="NativeQuery";
   public static final String RUN			="Run";
   public static final String RUNAT			="RunAt";
   public static final String CANCEL			="Cancel";
   public static final String WAIT			="Wait";
   public static final String RELEASE			="Release";
   public static final String BACKGROUND		="Background";
   public static final String CREATE		="Create";
   
 
   
   /**
    * Capacity 40 matches the 40 names added in the constructor, so the vector does not grow while
    * it is filled.
    */
   private Vector  operationVec = new Vector(40); // initial exact size
   /**
    * Position of the next name nextElement returns; it runs from 0 to 40, where 40 means every
    * name has been handed out.
    */
   private int index;
  
   public LogCogOperation()
   {
      operationVec.add(ADD);
      operationVec.add(QUERY);
      operationVec.add(UPDATE);
      operationVec.add(DELETE);
      operationVec.add(MOVE);
      operationVec.add(COPY);
      operationVec.add(EXPORT);
      operationVec.add(IMPORT);
      operationVec.add(EDIT);
      operationVec.add(EXECUTE);
      operationVec.add(VIEW);
      operationVec.add(EDITPARAMETERS);
      operationVec.add(STARTSERVICE);
      operationVec.add(STOPSERVICE);
      operationVec.add(UPGRADE);
      operationVec.add(UPGRADEINFO);
      operationVec.add(LISTARCHIVES);
      operationVec.add(NOTIFY);
      operationVec.add(PING);
      operationVec.add(EDITQUERY);
      operationVec.add(NEWQUERY);
      operationVec.add(GETMETADATA);
      operationVec.add(GETARCHIVEOPTIONS);
      operationVec.add(CALL);
      operationVec.add(CALLSTART);
      operationVec.add(CALLEND);
      operationVec.add(SUBMITJOB);
      operationVec.add(REQUEST);
      operationVec.add(RESPONSE);
	operationVec.add(LOGON);
	operationVec.add(LOGOFF);
	operationVec.add(LOGONEXPIRED);
	operationVec.add(NATIVEQUERY);
      operationVec.add(RUN);
      operationVec.add(RUNAT);
      operationVec.add(CANCEL);
      operationVec.add(WAIT);
      operationVec.add(RELEASE);
      operationVec.add(BACKGROUND);
      operationVec.add(CREATE);
      // String natural order puts, for example, "Call", "CallEnd", "CallStart", "Cancel" in that
      // sequence, because "Call" is a prefix of the next two and 'l' sorts before 'n'.
      Collections.sort (operationVec);

      index=0;
   }

   public boolean hasMoreElements()
   {
     // The literal 40 has to equal the number of names added in the constructor, since it is the
     // only end-of-list check.
     if (index < 40)
       return true;
     else
       return false;
   }

 
   public void reset() 
   { 
     index=0; 
   }

   /**
    * Returns the name at index and then increments it, so the first call after construction or
    * reset gives "Add". Once all 40 names are returned, it throws LogRuntimeException with the
    * index-out-of-range code rather than NoSuchElementException.
    */
   public Object nextElement() throws LogRuntimeException
   {
     if (index < 40)
     {
        return operationVec.get(index++);
     }
     else
     {
       throw new LogRuntimeException(LogRuntimeException.LOGIPF_IndexOutOfRange );
     }
   }
}
