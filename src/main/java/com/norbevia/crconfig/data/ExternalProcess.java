package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgPreferences;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represents an external process that needs to be launched After
 * resolving the arguments passed to it by its caller. Typically, the arguments
 * map to Parameters in one of the Namespaces till the arguments are resolved
 * the calling this instance should be avoided
 * 
 * Once this class is instantiated the caller simply needs to invoke
 * executeExternalProcess() synchronous method to execute the launch of the
 * external process.
 * 
 * 
 */
public class ExternalProcess
{
    /* Const for the Return Value from Launched External Process */
    public static final int SUCCESS = 0;
    public static final int FAILED = -1;

    /* Member Variables */
    private String m_sProcessName;
    private String[] m_argsArray;
    private StringBuffer m_sbInputMsg = new StringBuffer();
    private StringBuffer m_sbErrorMsg = new StringBuffer();
    private Integer m_maxTries, m_waitInterval;

    /**
     * Constructor for External Process. We will populate this object as a
     * container for the parameters that may need to be referenced at run time.
     * 
     * @param sProcessName
     * @param args
     */
    public ExternalProcess(String sProcessName, String[] args)
    {
        Integer iWaitInterval = (Integer) CnfgPreferences.getInstance().getProperty(
                "ExternalProcessWaitInterval", "500",
                Integer.class);
                
        Integer iMaxTries = (Integer) CnfgPreferences.getInstance().getProperty("ExternalProcessMaxTries",
                "3600", Integer.class);
                
        commonInit(sProcessName, args, iWaitInterval, iMaxTries);
    }
    
    public ExternalProcess(String sProcessName, String[] args, Integer iWaitInterval, Integer iMaxTries)
    {
        if (CnfgUtils.isWindowsPlatform())
        {
            // wrap the command line in quotes and run it through cmd /c
            // (slot 0 of the arguments holds the process name)
            args[0] = sProcessName;
            String[] procArgs = new String[args.length + 4];
            procArgs[0] = "cmd"; //$NON-NLS-1$
            procArgs[1] = "/c"; //$NON-NLS-1$
            procArgs[2] = "\""; //$NON-NLS-1$
            int idx = 2;
            for (String arg : args)
            {
            	 procArgs[idx + 1] = arg;
            	 idx++;
            }
   			 procArgs[idx + 1] = "\"";
            
            commonInit(procArgs[0], procArgs, iWaitInterval, iMaxTries);
        }
        else
        {
            commonInit(sProcessName, args, iWaitInterval, iMaxTries);
        }

    }

    private void commonInit(String sProcessName, String[] args, Integer iWaitInterval, Integer iMaxTries)
    {
        m_sProcessName = sProcessName;
        m_argsArray = args;
        m_waitInterval = iWaitInterval;
        m_maxTries = iMaxTries;
    }

    /**
     * @param arguments
     * @param paramList
     * @param valueMap
     * @return
     */
    public static String[] resolveArguments(final HashMap arguments, final ArrayList paramList, final HashMap valueMap,
            final String context)
    {
        // the resolved string arguments as they will be
        // correctly ordered in the array when passed to exec;
        // we will start at element 1 to leave argv[0] for the command
        String[] argsArray = null;
        ArrayList argsList = new ArrayList();

        for (int index = 0; index < arguments.size(); index++)
        {
            Integer iIndex = new Integer(index);
            Object[] arg = (Object[]) (Object[]) arguments.get(iIndex);

            if (((String) arg[0]).length() > 0)
            {
                argsList.add((String) arg[0]);
            } else
            {
                // its a id from the param list get the value
                String sReference = (String) arg[1];

                if (sReference.length() != 0)
                {
                    Parameter p = null;

                    // first of all we will search the local parameter
                    // attribute list
                    // then the visible namespaces in a search for this
                    // reference
                    for (int j = 0; j < paramList.size(); j++)
                    {

                        Parameter param = (Parameter) paramList.get(j);

                        if (param.getName().equals(sReference))
                        {
                            p = param;
                            break;
                        }
                    }

                    // local search for the parameter failed so
                    // lets search for it by finding its name
                    // we will need to use the context to help out
                    if (p == null)
                    {
                        if (context != null && context.length() > 0)
                        {
                            p = DataManager.getInstance().findParm(sReference, context);
                        } else
                        {
                            p = DataManager.getInstance().findParm(sReference);
                        }
                    }

                    if (p != null)
                    {
                        // we found the parameter so get its value
                        Object oValue = p.getValue();

                        String sValue = oValue == null ? "" : oValue.toString(); //$NON-NLS-1$

                        // now we have to check for mapping values
                        HashMap map = (HashMap) valueMap.get(iIndex);

                        if (map != null)
                        {
                            // check for the mapped value
                            // if not found we will set the argument with ""
                            String sMappedValue = (String) map.get(sValue);
                            sValue = sMappedValue != null ? sMappedValue : ""; //$NON-NLS-1$

                        }

                        // ok now add the parsed param value to arg list
                        argsList.add(sValue);

                    } // else -- not a valid resolvable name so we won't add it!
                }
            }
        }

        // now allocate space for the array and insert it in!
        argsArray = new String[argsList.size() + 1];

        for (int i = 0; i < argsList.size(); i++)
        {
            argsArray[i + 1] = (String) argsList.get(i);
        }

        return argsArray;
    }

    /**
     * Reads from an input stream and puts it into a StringBuffer.
     * 
     * @param input
     *            - InputStream to be read.
     * @param msgBuffer
     *            - StringBuffer in which to append the input stream contents.
     * @return boolean - true if some bytes were read, false otherwise.
     * @throws IOException
     */
    private boolean readFromStream(final InputStream input, StringBuffer msgBuffer) throws IOException
    {
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        boolean result = false;

        while (input.available() > 0)
        {
            bytesRead = input.read(buffer);
            if (bytesRead > 0)
            {
                String str = new String(buffer, 0, bytesRead);
                msgBuffer.append(str);
                result = true;
            }
        }

        return result;
    }

    /**
     * Execute an External Process. The actual launching of the process should
     * have already have resolved any valid parameters and arguments should be
     * executed here without regard to the parameter linkages or types The code
     * should be self responsible for the entire launch execution
     * 
     * 
     * @return 0 if success anything else is failure.
     */
    public int executeExternalProcess() throws ExternalProcessException, InterruptedException
    {
        // ok now we run the command and see what happens!
        Process process = null;

        int retVal = SUCCESS; // default success

        try
        {
            m_argsArray[0] = m_sProcessName;

            process = Runtime.getRuntime().exec(m_argsArray, CnfgUtils.getEnv());
            
            if (CnfgLog.isDebugEnabled())
            {
                StringBuffer cmdLine = new StringBuffer(1024);
                for (int j = 0; j < m_argsArray.length; j++)
                {
                    if (-1 != m_argsArray[j].indexOf(' '))
                    {
                        cmdLine.append('"').append(m_argsArray[j]).append('"');
                    } else
                    {
                        cmdLine.append(m_argsArray[j]);
                    }

                    if (j < m_argsArray.length - 1)
                    {
                        cmdLine.append(" "); //$NON-NLS-1$
                    }
                }

                CnfgLog.debug("Process (" + process.toString() + ") executing : " + cmdLine + ". maxTries = " + m_maxTries + ". waitInterval = " + m_waitInterval + " ms.");
            }

            InputStream input = process.getInputStream();
            InputStream error = process.getErrorStream();

            boolean alive = true;
            boolean incrementTries = false;
            for (int i = 0; alive && i < m_maxTries.intValue();)
            {
                try
                {
                    retVal = process.exitValue();
                    // exit value exists so the process has finished

                    alive = false;
                } catch (IllegalThreadStateException e)
                {
                    // This means the process is still running, so keep polling.
                    if (CnfgLog.isDebugEnabled())
                    {
                        CnfgLog.debug("No response from the process (" + process.toString() + ") , so keep polling. This is attempt # " + i);
                    }
                }
                
                incrementTries = false;
                
                if (input.available() > 0)
                {
                    if (readFromStream(input, m_sbInputMsg))
                    {
                        i = 0;
                        if (CnfgLog.isDebugEnabled())
                        {
                            CnfgLog.debug("Received output from stdout from the process (" + process.toString() + "). Resetting the tries.");
                        }
                    }
                }
                else
                {
                    incrementTries = true;
                }
                
                if (error.available() > 0)
                {
                    if (readFromStream(error, m_sbErrorMsg))
                    {
                        i = 0;
                        if (CnfgLog.isDebugEnabled())
                        {
                            CnfgLog.debug("Received output from stderr from the process (" + process.toString() + "). Resetting the tries.");
                        }
                    }
                }
                else
                {
                    incrementTries = true;
                }
                
                if (incrementTries)
                {
                    i++;
                    if (CnfgLog.isDebugEnabled())
                    {
                        
                        CnfgLog.debug("No activity on stdout or stderr from the process (" + process.toString() + "). Incrementing tries.");

                    }
                }

                if (alive)
                {
                    if (CnfgLog.isDebugEnabled())
                    {
                        CnfgLog.debug("Sleeping " + m_waitInterval.longValue() + ". Process: " + process.toString());
                    }

                    // Keeps the current thread waiting before the next cycle
                    Thread.sleep(m_waitInterval.longValue());
                }
                else
                {
                    if (CnfgLog.isDebugEnabled())
                    {
                        CnfgLog.debug("Process (" + process.toString() + ") is done, retval = " + retVal + ", number of tries = " + i);
                    }
                }

                if (i >= m_maxTries.intValue())
                {
                    Object args[] =
                    { m_sProcessName };
                    String sMessage = CnfgResource.getMessage("Message.extps.timeout.notification", args); //$NON-NLS-1$
                    CnfgLog.error(sMessage);
                    
                    throw new ExternalProcessException(sMessage);
                }
            }
        } catch (InterruptedException ie)
        {
            if (CnfgLog.isDebugEnabled())
                CnfgLog.debug(ie);

            if (null != process)
                process.destroy();

            throw ie;
        } catch (IOException e)
        {
            CnfgLog.error(e);
            Object args[] =
            { m_sProcessName, e.getLocalizedMessage() };
            String sMessage = CnfgResource.getMessage("Message.extps.ioexception.notification", args); //$NON-NLS-1$
            throw new ExternalProcessException(sMessage, e);
        }
        finally
        {
            if (null != process)
            {
                try
                {
                    OutputStream output = process.getOutputStream();
                    output.close();
                }
                catch (IOException e)
                {
                    if (CnfgLog.isDebugEnabled())
                    {
                        CnfgLog.debug("Exception occurred while closing input stream of Process ("
                            + process.toString() + ").");
                    }
                }
                
                try
                {
                    InputStream input = process.getInputStream();
                    input.close();
                }
                catch (IOException e)
                {
                    if (CnfgLog.isDebugEnabled())
                    {
                        CnfgLog.debug("Exception occurred while closing output stream of Process ("
                            + process.toString() + ").");
                    }
                }
                
                try
                {
                    InputStream error = process.getErrorStream();
                    error.close();
                }
                catch (IOException e)
                {
                    if (CnfgLog.isDebugEnabled())
                    {
                        CnfgLog.debug("Exception occurred while closing error stream of Process ("
                            + process.toString() + ").");
                    }
                }
            }
        }

        return retVal;
    }
    
    public String getErrorMsg()
    {
        return m_sbInputMsg.toString() + m_sbErrorMsg.toString();
    }
}
