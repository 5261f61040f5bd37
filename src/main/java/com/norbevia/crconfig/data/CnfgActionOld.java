/*
 * Base for configuration actions read from dom4j XML elements. Subclasses implement load, getTasks
 * and undo, and the subclasses shown call loadCommon from load to fill the shared name, type,
 * flag, message and visibility fields. loadCommon registers the msgBase bundle with
 * CnfgUIDocResource before resolving label, description, help and error text, then asks
 * DataManager whether the action belongs to the current view. The string constants name the
 * elements and attributes that subclasses read, and findJavaExecPath builds a Java launcher path
 * from a Java home into caller-supplied buffers.
 */
package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgUIDocResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.ICnfgFeedback;
import com.norbevia.crconfig.ICnfgTask;

import java.io.File;
import java.util.ArrayList;

import org.dom4j.Element;

public abstract class CnfgActionOld implements Cloneable
{

	protected String m_sName; /* name of this action */
	
	protected String m_sType; /* type for cnfg */
	
	protected String m_sContext; /* context for datafile */
	
	/**
	 * loadCommon sets this and the other two boolean flags only to true, when the attribute reads
	 * "true" in any case; any other text keeps the false default, and a repeated load cannot clear
	 * a flag already set.
	 */
	protected boolean m_bMandatory; /* flag to check whether this action is
	 * mandatory or not */
	
	protected boolean m_bNoRegAction; /* flag to tell if this action requires
	 * user to stop/restart registration */
	
	protected boolean m_bSilent; /* flag to tell if this action is silent */
	
	protected String m_sMsgBase; /* base for locale msg */
	
	protected String m_sLabel; /* label, in relative terms */
	
	protected String m_sDesc; /* description, in relative terms */
	
	protected String m_sHelp; /* help, in relative terms */
	
	protected String m_sErrorMessage; /* error message */
	
	/**
	 * Set by loadCommon through setVisibility: true when viewList is absent or empty, otherwise
	 * whatever DataManager.isInCurrentView returns for that list.
	 */
	protected boolean m_bVisible; /* flag to tell if this action should be
                                   * visible */
	
        public Object clone () throws CloneNotSupportedException
        {
            // Object.clone makes a shallow field-by-field copy, so the clone shares the same
            // String and boolean values as the source.
            return super.clone();
        }
        
    public abstract void load(Element elem);

    /**
     * The subclasses shown gather tasks in an ArrayList in execution order and convert it with
     * CnfgTask.createTaskArray.
     */
    public abstract ICnfgTask[] getTasks(ArrayList paramList,
				ICnfgFeedback actionFeedback);
    
    public abstract void undo(ArrayList errorList);
    
	protected void setContext(String context)
	{
		m_sContext = context;
	}

	private static final String ELEM_ACTION = "action";
	protected static final String ELEM_PATH = "path";
	protected static final String ELEM_ARGUMENTS = "arguments";
	protected static final String ELEM_ARGUMENT = "argument";
	protected static final String ELEM_OUTPUT = "output";
	protected static final String ELEM_PROVIDER = "provider";
	protected static final String ELEM_JAVACLASS = "javaclass";
	protected static final String ELEM_LOCATION = "location";
	
	public static final String ATTRIB_NAME = "name";
	public static final String ATTRIB_NOREGACTION = "noRegAction";
	private static final String ATTRIB_TYPE = "type";
	private static final String ATTRIB_MANDATORY = "mandatory";
	private static final String ATTRIB_SILENT = "silent";
	private static final String ATTRIB_LABEL = "label";
	private static final String ATTRIB_DESC = "description";
	private static final String ATTRIB_HELP = "help";
	private static final String ATTRIB_ERRMSG = "errorMsg";
	private static final String ATTRIB_MSGBASE = "msgBase";
	protected static final String ATTRIB_VIEWLIST = "viewList";
	protected static final String ATTRIB_PLATFORM = "platform";
	protected static final String ATTRIB_INDEX = "index";
	protected static final String ATTRIB_REFERENCE = "reference";
	protected static final String ATTRIB_VALUE = "value";

	public static final String ATTRIB_NAME_SAVE = "save";
	public static final String ATTRIB_NAME_CHECKSERVICE = "checkservice";
	public static final String ATTRIB_NAME_SERVICE = "service";
	public static final String ATTRIB_NAME_DELETECRN = "deletecrn";
	public static final String ATTRIB_NAME_GENWAR = "genwar";
	public static final String ATTRIB_NAME_VERIFYCNFM = "verifycnfm";
	public static final String ATTRIB_NAME_WIZGENCRYPTO = "wizGenCrypto";
	public static final String ATTRIB_NAME_WIZJRE = "wizJRE";
	public static final String ATTRIB_NAME_TEST = "test";

	public static final String ATTRIB_TYPE_CNFG = "cnfg";
	public static final String ATTRIB_TYPE_EXTPROCESS = "externalprocess";
	public static final String ATTRIB_PLATFORM_WIN = "win";
	public static final String ATTRIB_PLATFORM_UNIX = "unix";
    
    public static final String ATTRIB_INSTALLEAR       = "InstallEAR";
    
    public static final String ATTRIB_UNINSTALLCOGNOS  = "UninstallNorbevia";
    
    public static final String ATTRIB_GENERATEDB2DDL = "GenerateDB2DDL";


    public static final String ATTRIB_CATEGORY = "category";

    /**
     * Every attribute is read with an empty-string default, so a missing attribute yields ""
     * rather than null; for example, mandatory="TRUE" sets m_bMandatory while mandatory="yes"
     * leaves it false.
     */
    protected void loadCommon(Element elem)
    {
		m_sName = elem.attributeValue(ATTRIB_NAME, "");
		
		m_sType = elem.attributeValue(ATTRIB_TYPE, "");
		
		String sMandatory = elem.attributeValue(ATTRIB_MANDATORY, "false");
		if(sMandatory.equalsIgnoreCase("true"))
		{
			m_bMandatory = true;
		}
		
		String sNoRegAction = elem.attributeValue(ATTRIB_NOREGACTION, "false");
		if(sNoRegAction.equalsIgnoreCase("true"))
		{
			m_bNoRegAction = true;
		}
		
		String sSilent = elem.attributeValue(ATTRIB_SILENT, "false");
		if(sSilent.equalsIgnoreCase("true"))
		{
			m_bSilent = true;
		}
		
		//need to handle msgbase first before getting actual messages
		m_sMsgBase = elem.attributeValue(ATTRIB_MSGBASE, "");
		// Registered before the four getMessage lookups below, which resolve their keys against
		// this same base.
		CnfgUIDocResource.setResourceBundle(m_sMsgBase);
		
		m_sLabel = CnfgUIDocResource.getMessage(elem.attributeValue(ATTRIB_LABEL, ""), m_sMsgBase);
		m_sDesc = CnfgUIDocResource.getMessage(elem.attributeValue(ATTRIB_DESC, ""), m_sMsgBase);
		m_sHelp = CnfgUIDocResource.getMessage(elem.attributeValue(ATTRIB_HELP, ""), m_sMsgBase);
		m_sErrorMessage = CnfgUIDocResource.getMessage(elem.attributeValue(ATTRIB_ERRMSG, ""), m_sMsgBase);
	
		//get the view type 
		boolean bIsVisible = true;
			
		// A missing or empty viewList makes the action visible in every view; otherwise the list
		// string is passed to DataManager as written.
		String sViewList = elem.attributeValue(ATTRIB_VIEWLIST, "");
		if(sViewList.length() > 0)
		{
			//check the type of view stored ..
			bIsVisible = DataManager.getInstance().isInCurrentView(sViewList);
		}
		// Visibility is written on every load, replacing any value set earlier through
		// setVisibility.
		setVisibility(bIsVisible);
	}
	
	public String getLabel()
	{
	    return m_sLabel;
	}
	
	public String getDesc()
	{
	    return m_sDesc;
	}

	public String getHelp()
	{
	    return m_sHelp;
	}

	public String getName()
	{
	    return m_sName;
	}
	
	public String getContext()
	{
	    return m_sContext;
	}
	
	public String getMsgBase()
	{
	    return m_sMsgBase;
	}
	
	public String getErrorMessage()
	{
	    return m_sErrorMessage;
	}
	
	public boolean getVisibility()
	{
	    return m_bVisible;
	}
	
	public void setVisibility(boolean bIsVisible)
	{
	    m_bVisible = bIsVisible;
	}
	
	public boolean isMandatory()
	{
	    return m_bMandatory;
	}
	
	public boolean requiresNoRegistration()
	{
	    return m_bNoRegAction;
	}
	
	public boolean isSilent()
	{
		return m_bSilent;
	}
	
	public String getType()
	{
	    return m_sType;
	}

    /**
     * Appends to the caller's buffers instead of returning a path, so callers should pass empty
     * StringBuffers, and only the current platform's buffer is written. On Windows, home C:/jdk
     * first gives C:/jdk/bin/javaw.exe; if that file is absent the buffer is refilled with
     * C:/jdk/bin/java.exe. The result tells whether the last candidate tried exists.
     */
    protected static boolean findJavaExecPath (String sJavaHome, StringBuffer sExecPathWin, StringBuffer sExecPathUNIX )
    {
        boolean blnFound = false;
        
        if (CnfgUtils.isWindowsPlatform())
        {
	        sExecPathWin.append( sJavaHome ).append("/bin/javaw.exe");
	        blnFound = new File(sExecPathWin.toString()).exists();
	        if (blnFound == false)
	        {
	            if (CnfgLog.isDebugEnabled())                
	            {
	                CnfgLog.debug("CnfgActionOld::findJavaExecPath()::Couldn't find '" + sExecPathWin.toString() + "'.  Now falling back to java.exe.");
	            }
	            // Clearing first makes the fallback replace the javaw path instead of being
	            // appended after it.
	            sExecPathWin.delete(0, sExecPathWin.length());
	            sExecPathWin.append( sJavaHome ).append("/bin/java.exe");
	            blnFound = new File(sExecPathWin.toString()).exists();
	        }
        }
        else
        {
	        // Non-Windows platforms have one candidate and no fallback; the Windows buffer stays
	        // untouched.
	        sExecPathUNIX.append( sJavaHome ).append("/bin/java");
	        blnFound = new File(sExecPathUNIX.toString()).exists();
        }
        
    	return blnFound;

    }    
}
