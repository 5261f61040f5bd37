/*
 * Lets the user pick one or more log files and imports them into an LVLogUI on a background
 * thread. actionPerformed opens a file chooser in the preference model's load/save directory,
 * saves the chosen directory back, turns the selection into URLs and hands them to importURL.
 * importURL derives a panel identifier and title, asks before reopening an identifier that is
 * already in use, records the title and an HTML tool tip listing the files and any audit filters
 * with LVExtraTabInformer, then starts a thread that decodes every URL and appends the events to
 * the ChainsawAppenderHandler.
 */
package com.norbevia.logview;

import com.norbevia.logview.layout.LVAuditDecoder;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.chainsaw.ChainsawAppenderHandler;
import org.apache.log4j.receivers.spi.Decoder;
import org.apache.log4j.spi.LoggingEvent;

class LVFileLoadAction extends AbstractAction {

    /**
     * Shared by all instances and bumped on each multi-file import, so each one gets a distinct
     * identifier such as (multiple).log(2).
     */
    private static int multipleFileLoadCount = 0;

    Decoder decoder = null;
    protected LVLogUI parent;
    protected JFileChooser chooser = null;
    protected boolean remoteURL = false;

    public LVFileLoadAction(LVLogUI parent, Decoder decoder, String title, boolean isRemoteURL) {
        super(title);
        this.remoteURL = isRemoteURL;
        this.decoder = decoder;
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {
        String name = "";
        URL[] urls = null;
        // The chooser and its .log filter are built on first use and reused on later invocations.
        if (chooser == null) {
            chooser = new JFileChooser(new File(parent.getApplicationPreferenceModel().getLoadSaveDirectory()));
            chooser.addChoosableFileFilter(new FileFilter() {
                public boolean accept(File f) {
                    return (f.getName().toLowerCase().endsWith(".log") || f.isDirectory());
                }

                public String getDescription() {
                    return "IPF log files (*.log)";
                }
            });
            chooser.setMultiSelectionEnabled(true);
        }

        chooser.setDialogTitle("Load Events from IPF formatted log files...");
        chooser.setAcceptAllFileFilterUsed(true);

        int i = chooser.showOpenDialog(parent);
        // Any result other than APPROVE_OPTION (0), such as cancel or error, ends the action here.
        if (i != 0) {
            return;
        }

        parent.getApplicationPreferenceModel().setLoadSaveDirectory(chooser.getCurrentDirectory().getAbsolutePath());
        // Multi-selection is enabled, so every selected file is read and each becomes one URL.
        File[] selectedFiles = chooser.getSelectedFiles();
        try {
            urls = new URL[selectedFiles.length];
            for (int j=0;j<selectedFiles.length;j++) {
            	urls[j] =  selectedFiles[j].toURL();
            }
        } catch (Exception ex) {}
        
        if (urls != null) {
            importURL(parent.handler, decoder, urls, parent);
        }
    }

    /**
     * Overload for a first load: isReload is false, so the already-open check runs.
     */
    static public Thread importURL(ChainsawAppenderHandler handler, Decoder decoder, URL[] urls, final LVLogUI parent) {
    	return importURL(handler, decoder, urls, parent, false);
    }
    
    /**
     * Returns the started decoding thread, or null when the user declines to reload an open
     * identifier; urls needs at least one element, as urls[0] and the last element are read.
     */
    static public Thread importURL(ChainsawAppenderHandler handler, Decoder decoder, URL[] urls, final LVLogUI parent, boolean isReload) {

		Map additionalProperties = new HashMap();
		additionalProperties.put("application", "");

    	final URL[] arr = urls;
    	String ident;
    	String title;
    	// Several files share one numbered identifier; a single file uses its URL path as the
    	// identifier and its file name as the title, so /var/logs/a.log is titled a.log.
    	if (urls.length > 1) {
    		multipleFileLoadCount ++;
    		ident = "(multiple).log(" + multipleFileLoadCount + ")";
    		title = ident;
    	} else {
    		ident = urls[0].getFile();
    		title = new File(urls[0].getFile()).getName();
    	}
    	
		// show confirm
		if (!isReload && LVExtraTabInformer.getInstance().isLogPanelInUse(ident)) {
			int response = JOptionPane.showConfirmDialog(parent,
			        "You already have this file open,\nDo you wish to reload it?",
			        LVConstants.WARNING, JOptionPane.YES_NO_OPTION);
			// Yes removes the existing panel before the new import proceeds; no returns null
			// without starting anything.
			if (response == JOptionPane.YES_OPTION) {
				parent.removePanel(parent.getLogPanelForIdentifier(ident));
			} else {
				return null;
			}
		}

    	StringBuffer gather = new StringBuffer();
    	gather.append("<html><body>");
    	// Joins all but the last path with <br> and appends the last one alone, so there is no
    	// trailing break; the filter list below is built the same way.
    	for (int i=0;i<urls.length - 1;i++){
    		gather.append(urls[i].getFile()).append("<br>");
    	}
    	gather.append(urls[urls.length-1].getFile());

    	if (decoder instanceof LVAuditDecoder){
	    	LVAuditDecoder audit = (LVAuditDecoder)decoder;
	    	// The filter list, after a blank line, is added only when the audit decoder reports
	    	// filters.
	    	if (audit.hasFilters()){
	    		gather.append("<br><br>").append("Filter(s):").append("<br>");
		    	LVFilter [] filters = audit.getFilters();
		    	for (int i=0;i<filters.length - 1;i++){
		    		gather.append(filters[i].toString()).append("<br>");
		    	}
		    	gather.append(filters[filters.length-1].toString());
	    	}
    	}
    	gather.append("</body></html>");
    	final String toolTip = gather.toString();
    	// The identifier is also passed to the decoder as the hostname property, next to an empty
    	// application property.
    	additionalProperties.put("hostname", ident);

		// Only audit decoders are registered along with their URLs; other decoders record just a
		// title and tool tip, marked unfiltered.
		if (decoder instanceof LVAuditDecoder){
			LVExtraTabInformer.getInstance().addValues(ident,title,toolTip, ((LVAuditDecoder)decoder).hasFilters());
			LVExtraTabInformer.getInstance().registerDecoderAndURLS(ident,(LVAuditDecoder)decoder,urls);
		} else {
			LVExtraTabInformer.getInstance().addValues(ident,title,toolTip, false);
		}

        decoder.setAdditionalProperties(additionalProperties);
		
		// Decoding runs off the calling thread; all URLs are decoded into one Vector first, then
		// appended to the handler in that order.
		Thread toReturn = new Thread (new Runnable(){
			public void run(){
				try {

					Vector events = new Vector();
					for (int j=0;j<arr.length;j++) {
						events.addAll(decoder.decode(arr[j]));
					}
					System.gc();
					if (decoder instanceof LVAuditDecoder){
						// A non-zero dropped count after every URL is decoded triggers one warning
						// showing the decoder's count.
						if (((LVAuditDecoder)decoder).getDroppedRecordCount() != 0){
							JOptionPane.showMessageDialog(
								parent,
								"The file(s) contained messages other than audit messages \n" + ((LVAuditDecoder)decoder).getDroppedRecordCount() + " messages were dropped",
								LVConstants.WARNING,
								JOptionPane.WARNING_MESSAGE);
						}
					}
					// An empty result shows a warning in place of appending anything.
					if (events.size() != 0){
						for (int i=0;i<events.size();i++) {
							handler.append((LoggingEvent)events.get(i));
						}
					} else {
						JOptionPane.showMessageDialog(
							parent,
							"No messages were loaded from the file.\nEither the file had no valid messages or nothing got past the filter you used.",
							LVConstants.WARNING,
							JOptionPane.WARNING_MESSAGE);
					}
				} catch (IOException e) {
				}
			}
		});

		toReturn.start();
		return toReturn;		
    }
}
