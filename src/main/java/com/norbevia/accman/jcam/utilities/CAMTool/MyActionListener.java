/*
 * Runs the diagnostic chosen by a button's action command and shows its text output in a new
 * ShowDialog window. Each check block runs when the command is its own name or "Run all above
 * commands", so run-all executes all six in order, each preceded by a heading. Results accumulate
 * in one buffer, and run-all also writes that buffer to a file through JCAMToolbox.
 */
package com.norbevia.accman.jcam.utilities.CAMTool;

import com.norbevia.accman.jcam.utilities.CAMHttpClient;
import com.norbevia.accman.jcam.utilities.EnvironmentChecks;
import com.norbevia.accman.jcam.utilities.JCAMToolbox;
import com.norbevia.accman.jcam.utilities.KeyStoreTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MyActionListener implements ActionListener{
	 
	
	public void actionPerformed(ActionEvent evt){
    	String title = "";
    	StringBuffer ret = new StringBuffer();
        String command = evt.getActionCommand();
    	try{      	
   	    	// The command is compared against the same literals CAMTool sets as button action
   	    	// commands.
   	    	if(command == "CSK Keys" || command == "Run all above commands"){
   	    		title = "CSK Keys";
	    		
	    		// Headings are added only in run-all mode, where several results share one buffer.
	    		if(command == "Run all above commands"){
	    			JCAMToolbox.appendTitle(title, ret);
	    		}

	    		KeyStoreTools keystoreTools = new KeyStoreTools();
	    		String cskList = keystoreTools.getAllCSKKeysFromjCSKKeystore();
	    		ret.append(cskList);
	    		
	    	 }
           
	    	if(command == "CA certificates" || command == "Run all above commands"){
	    		title = "CA certificates";
	    		
	    		if(command == "Run all above commands"){
	    			JCAMToolbox.appendTitle(title, ret);
	    		}

	    		KeyStoreTools keystoreTools = new KeyStoreTools();
	    		String caCerts = keystoreTools.getCACertificates();
	    		ret.append(caCerts);
	    		
	    	 }

	    	if(command == "Encryption certificates" || command == "Run all above commands"){
	    		title = "Encryption certificates";
	    		
	    		if(command == "Run all above commands"){
	    			JCAMToolbox.appendTitle(title, ret);
	    		}

	    		KeyStoreTools keystoreTools = new KeyStoreTools();
	    		String encCerts = keystoreTools.getEncCertificates();
	    		ret.append(encCerts);
	    		
	    	}

	    	if(command == "Signing certificates" || command == "Run all above commands"){
	    		title = "Signing certificates";
	    		
	    		if(command == "Run all above commands"){
	    			JCAMToolbox.appendTitle(title, ret);
	    		}

	    		KeyStoreTools keystoreTools = new KeyStoreTools();
	    		String signCerts = keystoreTools.getSignCertificates();
	    		ret.append(signCerts);
	    		
	    	}

	    	if(command == "Check Connection URLs" || command == "Run all above commands"){
	    		title = "Check Connection URLs";
	    		
	    		if(command == "Run all above commands"){
	    			JCAMToolbox.appendTitle(title, ret);
	    		}

	    		CAMHttpClient camHttpClient = new CAMHttpClient();
	    		String checkResult = camHttpClient.testSendingFreshnessRequest();
	    		ret.append(checkResult);
	    	}
	    	
	    	if(command == "Load CAM libraries" || command == "Run all above commands"){
	    		title = "Load CAM libraries";
	    		
	    		if(command == "Run all above commands"){
	    			JCAMToolbox.appendTitle(title, ret);
	    		}

	    		EnvironmentChecks environmentChecks = new EnvironmentChecks();
	    		String checkResult = environmentChecks.loadLibraries();
	    		ret.append(checkResult);
	    	}
	    		    	
    	} 
    	catch (Exception e1) {
    		String s = e1.toString();
    		ret.append(s);
		} catch (Error e2) {
			String s = e2.toString();
			ret.append(s);
		}
		// The window title is the last section started; after a full run-all this is "Load CAM
		// libraries", and for an unknown command both title and text are empty.
		ShowDialog mainFrame = new ShowDialog(title, ret.toString());
		// Written before the window is shown, including after a failure, so the file holds any
		// error text.
		if(command == "Run all above commands"){
			JCAMToolbox.printToFile(ret);
		}
		mainFrame.setVisible(true);
		return;
	}
	
}
