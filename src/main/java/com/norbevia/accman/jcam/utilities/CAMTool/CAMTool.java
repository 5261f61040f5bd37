/*
 * Builds the main AWT window of the diagnostic tool: a styled help pane at the top that describes
 * each command, and a left-hand panel with one button per command. Every button shares a single
 * MyActionListener, which receives the button's action command string and runs the matching
 * checks. The help text and the buttons are built separately, so a failure while writing help text
 * still leaves the buttons in place.
 */
package com.norbevia.accman.jcam.utilities.CAMTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Extends an AWT Frame but fills it with Swing components; the add calls below rely on the Frame's
 * default BorderLayout.
 */
public class CAMTool extends Frame implements ActionListener{
	
	public CAMTool(){
		super("CAMTool");			// set up title for frame
	    setSize(1280, 356);
	    setLocation(56, 56);
	    addWindowListener(new BasicWindowMonitor() );
	    // One handler instance serves all seven buttons; it has no fields, so sharing it carries
	    // no state between clicks.
	    MyActionListener handler = new MyActionListener();
	    
	    String myText = "\nCAMTool" + " - An utility tool to diagnose and debug CAM related issues.\n\n\n";
	    		      
	   MutableAttributeSet centerAlignment = new SimpleAttributeSet();
	   StyleConstants.setAlignment(centerAlignment, StyleConstants.ALIGN_CENTER);
	   
	   MutableAttributeSet leftAlignment = new SimpleAttributeSet();
	   StyleConstants.setAlignment(leftAlignment, StyleConstants.ALIGN_LEFT);
		     
	    JTextPane textPane = new JTextPane();
	    StyledDocument doc = textPane.getStyledDocument();
	    // The document is still empty here, so this centers the paragraph the title is about to go
	    // into; showKeyEntry later resets the paragraph at the end to left alignment.
	    doc.setParagraphAttributes(0, myText.length(), centerAlignment, true);
	   
	    try { 
	        // Only the family name is taken from the Font object; size and weight are set on the
	        // style separately.
	        StyleContext sc = new StyleContext();		     
	        Style style = sc.addStyle("TitleStyle", null);
      		Font font = new Font("Arial", Font.BOLD, 20);
			StyleConstants.setFontFamily(style, font.getFamily()); 
			StyleConstants.setBold(style, true);
			StyleConstants.setFontSize(style, 20);  
	        doc.insertString(doc.getLength(), myText, style);
		      
	    } catch (BadLocationException e) {
		      // A failed title insert is only printed, and the constructor goes on to add the help
		      // entries and buttons.
		      e.printStackTrace();
	    }
	   
	    try{
	    	 String key;    
	      
    	     key = "CSK Keys:  ";
    	     showKeyEntry(doc, key, "List up all the names of CSK keys in your local CSK key store\n"); 
    	     key = "CA certificates:  ";
    	     showKeyEntry(doc, key, "List up all trusted CA certificates in your trust store.\n"); 
    	     key = "Encryption certificates:  ";
    	     showKeyEntry(doc, key, "Show encryption certificate or certificate chain. The encryption certificates are used for SSL and requesting newest CSK from Content Manager.\n"); 
    	     key = "Signing certificates:  ";
    	     showKeyEntry(doc, key, "Show signing certificate or certificate chain. The signing certificates are used for requesting newest CSK from Content Manager.\n"); 
    	     key = "Check Connection URLs:  ";
    	     showKeyEntry(doc, key, "Check connection URLs in configuration XML.\n"); 
      	     key = "Load CAM libraries:  ";
    	     showKeyEntry(doc, key, "Load and check CAMCrypto JNI libiary.\n"); 
    	     key = "Run all above commands:  ";
    	     showKeyEntry(doc, key, "Run all diagnose tests and save the results to a text file named 'camcrypto_diagnose.txt' at the same location of the CAMTool command. This may take several minutes.\n"); 
      
    	     // A null description inserts nothing, so this call only adds two line breaks in the
    	     // key style after the last entry.
    	     showKeyEntry(doc, "\n\n", null);
	    }
	    catch(Exception ex){
	    	// the help text is optional; failures are ignored
	    }
	    
	    // BEFORE_FIRST_LINE places the help pane at the top of the frame.
	    add(textPane, BorderLayout.BEFORE_FIRST_LINE);
	      
	    JPanel panel = new JPanel();
	    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
	    panel.setBackground(Color.white);

 
	    // Each action command must equal one of the strings MyActionListener tests for; any other
	    // command produces an empty result window.
	    JButton button_CSKKeys = new JButton("CSK Keys");
	    button_CSKKeys.setAlignmentX(Component.LEFT_ALIGNMENT);
	    button_CSKKeys.setActionCommand("CSK Keys");
	    button_CSKKeys.addActionListener(handler);
	    panel.add(button_CSKKeys);
	   
	    JButton button_CACerts = new JButton("CA certificates");
	    button_CACerts.setActionCommand("CA certificates");
	    button_CACerts.addActionListener(handler);
	    panel.add(button_CACerts);

	    JButton button_EncCerts = new JButton("Encryption certificates");
	    button_EncCerts.setActionCommand("Encryption certificates");
	    button_EncCerts.addActionListener(handler);
	    panel.add(button_EncCerts);

	    JButton button_SignCerts = new JButton("Signing certificates");
	    button_SignCerts.setActionCommand("Signing certificates");
	    button_SignCerts.addActionListener(handler);
	    panel.add(button_SignCerts);

	    JButton button_SSLClient = new JButton("Check Connection URLs");
	    button_SSLClient.setActionCommand("Check Connection URLs");
	    button_SSLClient.addActionListener(handler);
	    panel.add(button_SSLClient);
	    
	    
	    JButton button_loadJNI = new JButton("Load CAM libraries");
	    button_loadJNI.setActionCommand("Load CAM libraries");
	    button_loadJNI.addActionListener(handler);
	    panel.add(button_loadJNI);
	    
	    JButton button_runAll = new JButton("Run all above commands");
	    button_runAll.setActionCommand("Run all above commands");
	    button_runAll.addActionListener(handler);
	    panel.add(button_runAll);
	   
	    // BEFORE_LINE_BEGINS puts the button panel at the leading edge, the left side in a
	    // left-to-right layout.
	    add(panel, BorderLayout.BEFORE_LINE_BEGINS);
	   	       
	}
	/**
	 * Appends one help entry at the document's end: the key in bold, then the description. The
	 * paragraph at the current end is first set to left alignment, with a length of zero so only
	 * that paragraph changes. Only the family of the 18-point Font is applied, so the key gets no
	 * explicit size.
	 */
	private void showKeyEntry(StyledDocument doc, String key, String description) throws BadLocationException{
		StyleContext sc = new StyleContext();		     
        Style style = sc.addStyle("KeyStyle", null);
        Font font = new Font("Arial", Font.BOLD, 18);
      	StyleConstants.setFontFamily(style,font.getFamily()); 
      	StyleConstants.setBold(style, true);
      	MutableAttributeSet attribs = new SimpleAttributeSet();
        StyleConstants.setAlignment(attribs, StyleConstants.ALIGN_LEFT);
        doc.setParagraphAttributes(doc.getLength(), 0, attribs, true);
        doc.insertString(doc.getLength(), key, style);
        doc.insertString(doc.getLength(), description, attribs);
	}

    /**
     * Prints the command to standard output; the buttons are registered with MyActionListener.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
       System.out.println(ae.getActionCommand());
    }
    
	public static void main(String[] args){
	    CAMTool camTool = new CAMTool();
	    camTool.setVisible(true);
	}

}
