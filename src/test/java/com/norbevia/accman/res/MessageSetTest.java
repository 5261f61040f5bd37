package com.norbevia.accman.res;

import static org.junit.Assert.assertEquals;

import com.norbevia.accman.jcam.crypto.misc.CAMCryptoUtilities;

import java.util.MissingResourceException;

import org.junit.Test;

/**
 * MessageSet fills the parameters in as they are: a single quote in the text or a parameter stays, and no
 * MessageFormat quoting applies.
 */
public class MessageSetTest
{
	@Test
	public void fillsParametersWithoutMessageFormatQuoting()
	{
		// ThirdPartyCertificateTool closes the quote of the text inside its parameter
		String msg = MessageSet.getMessage("CAM_CRP_cert_tool_write_file", new String[] { "req.csr'. Disk full" });
		// The text's single quotes are kept as written. MessageFormat would have read them as
		// quoting.
		assertEquals("Unable to write the file 'req.csr'. Disk full", CAMCryptoUtilities.extractMsgString(msg));

		msg = MessageSet.getMessage("CAM_CRP_signing_cert_not_found", new String[] { "signing", "../configuration/certs/CAMKeystore" });
		assertEquals("The signing certificate 'signing' was not found in the key store '../configuration/certs/CAMKeystore'.",
				CAMCryptoUtilities.extractMsgString(msg));
	}

	@Test(expected = MissingResourceException.class)
	public void unknownIdThrows()
	{
		// An unknown id throws rather than giving a default text.
		MessageSet.getMessage("CAM_CRP_no_such_message");
	}
}
