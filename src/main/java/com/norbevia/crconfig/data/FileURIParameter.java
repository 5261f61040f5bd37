package com.norbevia.crconfig.data;

import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;

/**
 * <p>
 * Extension of <code>StringParameter</code> for validating a file URI.
 * </p>
 * 
 * <p>
 * <b>***SCREEN TYPE*****</b> - Text Box control with No Format Mask
 */
public class FileURIParameter
    extends StringParameter
{
    /**
     * Constructor.
     * 
     * @param namespace
     *            - namespace the data pertains to.
     * @param dataType
     *            - the type of data
     */
    public FileURIParameter(String namespace, String dataType)
    {
        super(namespace, dataType);
    }

    /**
     * checks that the value is empty or starts with "file://"
     * 
     * @see com.norbevia.crconfig.data.Parameter#validate(java.lang.String)
     * 
     * @param sValue
     *            the string to validate
     * @return boolean true if parameter value is valid. false otherwise
     */
    public boolean validate(String sValue)
    {
        boolean bRetValue = false;
        // Base validation runs first; when it fails, a generic info message is added instead of
        // the format message.
        if (super.validate(sValue))
        {
            // An empty value is accepted.
            if (sValue.length() == 0)
            {
                bRetValue = true;
            } else if (sValue.length() >= 7)
            {
                String sFileURIFormat = sValue.substring(0, 7);
                if (sFileURIFormat.compareToIgnoreCase("file://") == 0) //$NON-NLS-1$
                {
                    bRetValue = true;
                }
            }

            if (!bRetValue)
            {
                if (CnfgLog.isDebugEnabled())
                {
                    CnfgLog.debug("FileURIParameter::validate(" + sValue + "), is not an acceptable FileURI."); //$NON-NLS-1$ //$NON-NLS-2$
                }
                addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.uri.fileFormatInvalid"));
            }
        } else
        {
            addErrorMsg(CnfgResource.getMessage("Message.errorOnValidation.info"));
        }

        return bRetValue;

    }
}
