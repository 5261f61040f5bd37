package com.norbevia.crconfig;

import com.norbevia.i18n.ui.I18NTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * 
 * Modal dialog that displays help text.
 *
 */

public class DialogHelpBrowser extends JDialog
	implements ActionListener
{
	private JScrollPane		m_cPane;

    private I18NTextArea     m_cTextArea;
  	protected CnfgButton    m_cButtonOk;
	
	/**
	 * Static cache shared by all instances, keyed as path + "[" + heading + "]" and never cleared.
	 * Failed loads return before the put, so they are retried on the next call.
	 */
	private static HashMap  m_helpMap = new HashMap();
	/**
	 * Shows the text found under the given heading in the help file.
	 * 
	 * @param helpPath file path of the help file.
	 * @param helpHeading help id.
	 */
	public DialogHelpBrowser(
		String helpPath,
		String helpHeading)		   
	{
		// initUI does not call setVisible; the caller must show the dialog, which is modal over
		// the CRConfigFrame instance.
		super(CRConfigFrame.getInstance(), CnfgResource.getMessage("Title.DialogHelp"), true);
		
		String displayText = getDisplayText(helpPath, helpHeading);
		initUI(displayText, null);
	}

	/**
	 * Shows the given text.
	 * @param displayText
	 * @param prefSize preferred size of the text pane, or null for the default.
	 */
	public DialogHelpBrowser(String displayText, Dimension prefSize)
	{
 		super(CRConfigFrame.getInstance(), CnfgResource.getMessage("Title.DialogHelp"), true);
 		
		initUI(displayText, prefSize);
	}

	/**
	 * Shows the given text under the given title.
	 * @param displayText
	 * @param prefSize preferred size of the text pane, or null for the default.
	 */
	public DialogHelpBrowser(String title, String displayText, Dimension prefSize)
	{
 		super(CRConfigFrame.getInstance(), title , true);
 		
		initUI(displayText, prefSize);
	}
	
	/**
	 * Shows the given text.
	 * @param displayText
	 */
	public DialogHelpBrowser(String displayText)
	{
		super(CRConfigFrame.getInstance(), CnfgResource.getMessage("Title.DialogHelp"), true);
		
		initUI(displayText, null);
	}
	
	public void initUI(String displayText, Dimension prefSize)
	{
		// layout manager...
		setResizable(true);
		
		// panels...
		JPanel xcPanel = new JPanel();
		
		JPanel bottomPanel	= new JPanel();
 
		m_cButtonOk		= new CnfgButton(CnfgResource.getMessage ("Label.ButtonOK.NoAccelerator" ) );
		

		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(7, 0, 7, 0));
		
		bottomPanel.add(Box.createGlue());
		bottomPanel.add(m_cButtonOk);
		bottomPanel.add(Box.createHorizontalStrut(10));
		
		// Here we can decide the default button (OK-button)
		getRootPane().setDefaultButton(m_cButtonOk);
	
		// register button action to the dialog itself
		m_cButtonOk.addActionListener(this);
		
		/*
		 * Layout xcPanel (gridbag layout)
		 */
		GridBagLayout gridbag					= new GridBagLayout();
		GridBagConstraints c					= new GridBagConstraints();
		xcPanel.setLayout(gridbag);
		c.fill									= GridBagConstraints.NONE;
		c.anchor								= GridBagConstraints.NORTHWEST;
		c.gridwidth								= 1;
		c.gridheight							= 1;
         
		m_cTextArea = new I18NTextArea(CnfgResource.getLocale()); // create the i18nSensitive TextArea
		m_cTextArea.setLineWrap(true);
		m_cTextArea.setWrapStyleWord(true);
		m_cTextArea.setMargin(new Insets(2,2,2,2));
		m_cTextArea.setEditable(false);
		
		m_cTextArea.append(displayText);
		
		// Captured as final for the anonymous subclass; a null size falls back to 400 x 410.
		final Dimension pf = prefSize;
		m_cPane = new JScrollPane(m_cTextArea) {
			final Dimension m_pf = pf;
			public Dimension getPreferredSize() {
				if (m_pf == null) {					
					return new Dimension(400, 410);
				}
				else
					return m_pf;
			} 
		};
		
		m_cPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		m_cPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
		
		c.gridx								= 1;
		c.gridy								= 1;
		c.gridwidth							= 1;
		c.gridheight						= 1;
		c.weightx							= 1.0;
		c.weighty							= 1.0;
		c.insets							= new Insets(10, 10, 10, 10);
		c.fill								= GridBagConstraints.BOTH;
		gridbag.setConstraints(m_cPane, c);
		xcPanel.add(m_cPane);
 		
		// Layout: (Layout Manager: BorderLayout )
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		getContentPane().add(xcPanel, BorderLayout.CENTER);
 
		// register Esc
		getRootPane().registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW); 
		// Alt+F4 closes the dialog
		getRootPane().registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
 
		// layout...
		CnfgUtils.pack(this);
		
		// set the positon of the dialog to the center of the Frame
		setLocationRelativeTo(CRConfigFrame.getInstance());
 
		// scroll back to front (causes the text to start at the top)
		m_cTextArea.setCaretPosition(0);
	}

	public void actionPerformed(ActionEvent xcEvent)
	{
		// detect the keyboard actions and the OK button
	
		if (xcEvent.getSource() == this.getRootPane()) {
			this.dispose();
			
		}
		
		if (xcEvent.getSource() == m_cButtonOk) {
 				this.dispose(); 
		}
	}

    /**
     * Get the displayText associated to the given help id in the corresponding help file.
     * @param helpPath file path of the help file.
     * @param helpHeading help id.
     * @return help text
     */
    private String getDisplayText(String helpPath, String helpHeading) {
    	String sLine;
    	StringBuffer text = new StringBuffer();

    	// use the cache to get the full text associated to the given heading
    	String helpString = (String) m_helpMap.get(helpPath + '[' + helpHeading + ']');
    	if (helpString != null) {
    		return (helpString);
    	}

    	try {
    		Reader reader = new InputStreamReader(
    				new FileInputStream(helpPath), "UTF8"); //$NON-NLS-1$
    		BufferedReader buffreader = new BufferedReader(reader);
    		boolean foundHelpText = false;
    		while ((sLine = buffreader.readLine()) != null) {
    			// start collecting at the requested heading
    			if (sLine.startsWith("[" + helpHeading + "]")) {   //$NON-NLS-1$  $NON-NLS-2$
    				foundHelpText = true;
    				sLine = buffreader.readLine();
    				if (sLine != null && sLine.startsWith("help=")) {   //$NON-NLS-1$
    					text.append(sLine.substring(5, sLine.length())).append("\n");
    				} else if (sLine != null){
    					text.append(sLine).append("\n");
    				}
    			} else if (foundHelpText) {
    				// stop at the next heading sharing the prefix
    				if (sLine.startsWith("[" + helpHeading.substring(0, helpHeading.length() - 1))) {  //$NON-NLS-1$  
    					break;
    				} else { 
    					text.append(sLine).append("\n");
    				}
    			}
    		}
    		buffreader.close();
    	} catch (Exception e) {
    		// fail gracefully if the help file doesn't exist
    		DialogMessage.showDialog(
					e.getMessage(),
							DialogMessage.DEFAULT_CAPTION,
							DialogMessage.ICON_ERROR,
							DialogMessage.OPTS_NOARGS,
							0);
    		if (CnfgLog.isDebugEnabled()) {
    			CnfgLog.debug(e);
    			CnfgLog.debug("Can't load the help file '" + helpPath + "'."); //$NON-NLS-1$ //$NON-NLS-2$
    		}
    		return (""); //$NON-NLS-1$
    	}
    	// fill the cache
    	m_helpMap.put(helpPath + '[' + helpHeading + ']', text.toString());
    	return (text.toString());
    }

}
