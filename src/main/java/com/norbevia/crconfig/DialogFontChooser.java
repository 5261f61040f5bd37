package com.norbevia.crconfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.CollationKey;
import java.text.Collator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;

/**
 * The DialogFontChooser class displays a dialog of fonts to select from. It simulates the standard Win32 ChooseFont() dialog call,
 * without the color attributes. The fonts listed are the installed fonts plus the TrueType fonts found in the given font directory.
 */
public class DialogFontChooser extends JDialog
{

	//I18N
	private static final String cBOLD		= CnfgResource.getMessage( "Label.DialogFontChooser.FontBold" );
	private static final String cPLAIN		= CnfgResource.getMessage( "Label.DialogFontChooser.FontPlain" );
	private static final String cITALIC		= CnfgResource.getMessage( "Label.DialogFontChooser.FontItalic" );
	
	/**
	 * Must equal the number of labels stored in m_styles by loadFontData.
	 */
	protected static final int nSTYLE		= 3;	//Number of Font Style available (3 now: bold, italics or plain)
	/**
	 * Must equal the number of point sizes stored in m_sizes by loadFontData.
	 */
	protected static final int nSIZE		= 13;	//Number of Font Size/Height available
	
	//true if the user clicked the OK button
	private boolean m_selectionOk;
	
	/**
	 * These indices, the defaults, the font map and the three lists are static, so they carry over
	 * to every later instance; -1 means no default was matched.
	 */
	private static int m_nameIdx		= -1;
	private static int m_styleIdx		= -1;
	private static int m_sizeIdx		= -1;

	private static String m_defaultName;
	private static String m_defaultStyle;
	private static Integer m_defaultSize;	
	/**
	 * Keyed by exact font name. It is never cleared, so the static getFont keeps working after the
	 * dialog is disposed.
	 */
	private static HashMap m_fontMap	= new HashMap();
	private static String m_fontDir		= new String();
	
	private static Vector m_names		= new Vector();		// font Name
	private static String[] m_styles	= new String[nSTYLE];	// font Style
	private static Integer[] m_sizes	= new Integer[nSIZE];	// font Size

	private static boolean m_windows= false;

	// remember once whether we run on Windows (non-Windows platforms need explicit repaints)
	static
	{
		if (CnfgUtils.isWindowsPlatform())
		{
			m_windows=true;
		}
		else
		{
			m_windows=false;
		}		
	} 
	
	/*
	 * UI components
	 */
	private CnfgButton m_buttonCancel;
	private CnfgButton m_buttonOK;
	private JPanel m_bottomPanel;
	private JPanel m_topPanel;

	private static JList m_listFontStyle;
	private static JList m_listFontName;
	private static JList m_listFontSize;
	private JScrollPane m_scrollPaneSize;
	private JScrollPane m_scrollPaneStyle;
	private JScrollPane m_scrollPaneName;
	private JLabel m_labelFontStyle;
	private JLabel m_labelFontName;
	private JLabel m_labelFontSize;
	private JPanel m_panelFontSize;
	private JPanel m_panelFontStyle;
	private JPanel m_panelFontName;

	/**
	 * Walks the whole component tree because setting a container's font alone leaves its children
	 * at their own fonts.
	 */
	private void setFont(Container aParent,Font aFont)
	{
		Component[] aComponent = aParent.getComponents();
		
		for(int i=0;i<aComponent.length;i++)
		{
			aComponent[i].setFont(aFont);
			
			if(aComponent[i] instanceof Container)
			{
				setFont((Container)aComponent[i],aFont);
			}
		}
	}
	
	/*
	 * Load the value of the font(s) in the JList UI controls lists
	 */
	private static void loadFontData()
	{
		Vector fontNames = new Vector();
		boolean foundDefault = false;
		
		Font [] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
		int i;
		for(i = 0; i < fonts.length; i++)
		{
			String name = fonts[i].getFontName();
			m_fontMap.put(name, fonts[i]);
			fontNames.addElement(name);
			// The default name is compared case-insensitively; once it is found, the system
			// default family is not used.
			if(name.equalsIgnoreCase(m_defaultName))
			{
				foundDefault = true;
			}	
		}
		
		// An empty directory string skips this block. If the path is not a directory, list()
		// returns null, and the outer catch logs that only at debug level.
		if(m_fontDir.length() > 0)
		{
			try
			{
				File userFonts = new File(m_fontDir);
				
				String[] fontnames = userFonts.list();
				  
				for (i=0;i<fontnames.length;i++)
				{
					try
					{
						String fontname = fontnames[i];
						
						// The extension match is case-sensitive, so files ending in ".TTF" are
						// skipped.
						if(fontname.endsWith(".ttf"))
						{
							File file = new File(m_fontDir + "/" + fontname);
							
							Font font = Font.createFont(Font.TRUETYPE_FONT, file);
							String name = font.getFontName();
						  
							// When a file font has the same name as an installed font, the
							// installed one is kept.
							if(m_fontMap.get(name) == null)
							{
								m_fontMap.put(name, font);
								fontNames.addElement(name);
								if(name.equalsIgnoreCase(m_defaultName))
								{
									foundDefault = true;
								}  
							}
						}
					}
					catch(java.lang.IllegalArgumentException ex)
					{
						CnfgLog.error(ex.getMessage());
					}
					catch(java.awt.FontFormatException ex)
					{
						CnfgLog.error(ex.getMessage());
					}
					catch(java.io.IOException ex)
					{
						CnfgLog.error(ex.getMessage());
					}
					catch(Exception ex)
					{
						if(CnfgLog.isDebugEnabled())
						{
							CnfgLog.debug(ex.getMessage());	
						}
					}
				}
			}
			catch(Exception ex)
			{
				if(CnfgLog.isDebugEnabled())
				{
					CnfgLog.debug(ex.getMessage());	
				}		
			}
		}
		
		
		Object[] nameList = fontNames.toArray();
		
		// do a sort on the elements before pushing them down onto the list
		// on the UI
		//
		Collator collator = Collator.getInstance(CnfgResource.getLocale());
		collator.setStrength(Collator.TERTIARY);
		// Keys are collation keys, so the names come out in locale order. Names that compare equal
		// at tertiary strength collapse into one list entry.
		TreeMap map = new TreeMap();
		
		for (int j = 0; j < nameList.length; j++)
		{
			CollationKey key = collator.getCollationKey((String) nameList[j]);
			map.put(key, (String) nameList[j]);
		}

		Iterator it = map.values().iterator();
		m_names.clear();
		
		nameList=new Object[map.size()];

		// If the default name is absent, the family of a default-constructed Font is used instead.
		if (!foundDefault)
		{
			
			m_defaultName= new java.awt.Font(null).getFamily();
			
		}
		int j=0;	
		while (it.hasNext())
		{
			String name=(String)it.next();
			// Also accepts the default name with ".plain" appended.
			if (name.equalsIgnoreCase(m_defaultName)||name.equalsIgnoreCase(m_defaultName+".plain"))
			{
				m_nameIdx=j;	
			}
			m_names.addElement(name);
			j++;
		}
		
		m_styles[0] = cPLAIN;
		m_styles[1] = cBOLD;
		m_styles[2] = cITALIC;

		for (j=0;j<nSTYLE;j++)
		{
			// The default style must be given as the localized label text, not as a Font constant
			// or an English word.
			if (m_styles[j].equals(m_defaultStyle))
			{
				m_styleIdx=j;
				break;
			}
		}
		// list here sizes specified in the "raw" point units being 1/72 of inch - and the exact font size for the font created
		// will be calculated at run-time
		//
		m_sizes[0] = new Integer( "8" );	 //    8pt
		m_sizes[1] = new Integer( "9" );	 //    9pt
		m_sizes[2] = new Integer( "10" );	 //   10pt
		m_sizes[3] = new Integer( "11" );	 //   11pt
		m_sizes[4] = new Integer( "12" );	 //   12pt
		m_sizes[5] = new Integer( "14" );	 //   14pt
		m_sizes[6] = new Integer( "16" );	 //   16pt 
		m_sizes[7] = new Integer( "18" );	 //   18pt
		m_sizes[8] = new Integer( "20" );	 //   20pt
		m_sizes[9] = new Integer( "22" );	 //   22pt
		m_sizes[10] = new Integer( "24" );	 //   24pt
		m_sizes[11] = new Integer( "26" );	 //   26pt
		m_sizes[12] = new Integer( "28" );	 //   28pt

		for (j=0;j<nSIZE;j++)
		{
			// A default size outside these 13 values leaves m_sizeIdx unchanged.
			if (m_sizes[j].equals(m_defaultSize))
			{
				m_sizeIdx=j;
				break;
			}
		}
		m_listFontName.setListData( m_names );
		m_listFontStyle.setListData( m_styles );
		m_listFontSize.setListData( m_sizes );
		
		m_listFontName.setSelectedIndex( m_nameIdx);
		m_listFontStyle.setSelectedIndex( m_styleIdx);
		m_listFontSize.setSelectedIndex( m_sizeIdx);				
	}

	/**
	 * Creates the dialog with the font directory and the default font name, style and size
	 */
	public DialogFontChooser( Frame parent, String fontDir,String fontname, String fontstyle, int fontsize)
	{
		// The dialog is modal, so show() in showDialog blocks until OK, Cancel or Escape hides it.
		super( parent, true );
		m_fontDir = fontDir;
		m_defaultName= fontname;
		m_defaultStyle=fontstyle;
		m_defaultSize=new Integer(fontsize);
		initComponents();
	}

	public void setFont( Font font )
	{
		setFont(this,font);
		
		super.setFont( font );
		// Repacks because a new font changes the preferred sizes.
		CnfgUtils.pack( this );
	}


	private void initComponents()
	{
		
		m_topPanel= new JPanel();
		m_panelFontName=new JPanel();
		m_labelFontName=new JLabel();
		m_scrollPaneName=new JScrollPane();
		m_listFontName=new JList();
		m_panelFontStyle=new JPanel();
		m_labelFontStyle=new JLabel();
		m_scrollPaneStyle=new JScrollPane();
		m_listFontStyle=new JList();
		m_panelFontSize=new JPanel();
		m_labelFontSize=new JLabel();
		m_scrollPaneSize=new JScrollPane();
		m_listFontSize=new JList();
		m_bottomPanel = new JPanel();
		m_buttonOK = new CnfgButton(CnfgResource.getMessage("Label.ButtonOK.NoAccelerator"));
		m_buttonCancel= new CnfgButton(CnfgResource.getMessage("Label.ButtonCancel.NoAccelerator"));


		setTitle(CnfgResource.getMessage("Title.DialogFontChooser"));
		setResizable(false);		
		
		/*
		 * Add a special override to the window so we can grab buttonOK focus when the dialog is activated
		 */		
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowActivated(java.awt.event.WindowEvent evt)
			{
				// OK takes focus each time the dialog is activated, so Enter confirms by default.
				if (!m_buttonOK.hasFocus())
				{
					m_buttonOK.grabFocus();
				}
			}
		});
		
		m_panelFontName.setLayout(new BorderLayout());
		m_labelFontName.setText(CnfgResource.getMessage("Label.DialogFontChooser.Name"));
		m_panelFontName.add(m_labelFontName,BorderLayout.NORTH);
		m_scrollPaneName.setViewportView(m_listFontName);
		m_panelFontName.add(m_scrollPaneName,BorderLayout.SOUTH);
		m_topPanel.add(m_panelFontName);
		
		m_panelFontStyle.setLayout(new BorderLayout());
		m_labelFontStyle.setText(CnfgResource.getMessage("Label.DialogFontChooser.Style"));
		m_panelFontStyle.add(m_labelFontStyle, BorderLayout.NORTH);
		m_scrollPaneStyle.setViewportView(m_listFontStyle);
		m_panelFontStyle.add(m_scrollPaneStyle, BorderLayout.SOUTH);
		m_topPanel.add(m_panelFontStyle);
				
		m_panelFontSize.setLayout(new BorderLayout());
		m_labelFontSize.setText(CnfgResource.getMessage("Label.DialogFontChooser.Size"));
		m_panelFontSize.add(m_labelFontSize,BorderLayout.NORTH);
		m_scrollPaneSize.setViewportView(m_listFontSize);
		m_panelFontSize.add(m_scrollPaneSize,BorderLayout.SOUTH);
		m_topPanel.add(m_panelFontSize);
		
		
		/*
		 * Added a special mouseAdaptor
		 * this will ensure the BUTTON OK becomes the default button when any of the scrollable lists is clicked. 
		 */

		MouseAdapter mAdapt = new MouseAdapter()
		{
				public void mousePressed(MouseEvent e)
				{
				 // Clicking any list makes OK the default button again, so Enter after choosing
				 // confirms.
				 if ((getRootPane().getDefaultButton()==null)||(!getRootPane().getDefaultButton().equals(m_buttonOK)))
					{	
						getRootPane().setDefaultButton(m_buttonOK);
					
						// Other platforms do not redraw the default-button highlight on their own.
						if (!m_windows)
						{
							getContentPane().repaint();
						}
					}					
				}
		};
		
		m_listFontName.addMouseListener(mAdapt);
		m_listFontStyle.addMouseListener(mAdapt);
		m_listFontSize.addMouseListener(mAdapt);
		
	
		/*
		 * This is a special foccus listener added to the cancel button.
		 * When the cancel button is gaining the focus (via TAB key or clicking it directly,
		 * it has to set the default to iself otherwise the ENTER will fire the OK button of form (risky! and confusing)
		 * 
		 */

		m_buttonCancel.addFocusListener( new java.awt.event.FocusAdapter()
		{

			public void focusGained(java.awt.event.FocusEvent e)
			{
				// While Cancel has focus, Enter triggers Cancel rather than OK.
				if ((getRootPane().getDefaultButton()==null)||(!getRootPane().getDefaultButton().equals(m_buttonCancel)))
				{	
					getRootPane().setDefaultButton(m_buttonCancel);
					
					if (!m_windows)
					{
						getContentPane().repaint();
					}
				}
			}
			
			public void focusLost(java.awt.event.FocusEvent e)
			{

				// Restores OK as the default button only if Cancel still holds that role.
				if( (getRootPane().getDefaultButton() ==null)|| (getRootPane().getDefaultButton().equals(m_buttonCancel)))
				{	
					getRootPane().setDefaultButton(m_buttonOK);
					
					if (!m_windows)
					{
						getContentPane().repaint();
					}
				}
				
			}
		});
				

		if (!CnfgUtils.isWindowsPlatform())
		{	
			// after setting up the mouse adaptors and focus listeners for scrollable list and Cancel button
			// we must reset the rootpane defaultbutton to buttonOK and only listen to focus
			
			getRootPane().setDefaultButton(m_buttonOK);

			m_buttonOK.addFocusListener(new java.awt.event.FocusAdapter()
			{
				public void focusGained(java.awt.event.FocusEvent e)
				{
					if ((getRootPane().getDefaultButton()==null)||(!getRootPane().getDefaultButton().equals(m_buttonOK)))
					{
						getRootPane().setDefaultButton(m_buttonOK);
						
						// No platform check is needed here, because this listener is only
						// registered off Windows.
						getContentPane().repaint();
					}
				}
			});				
		}

		// Must run after the lists are created, because it fills and selects them.
		loadFontData();
	  
		m_buttonOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				actionPerformedOK(evt);
			}
		});
		
		m_bottomPanel.add( m_buttonOK );


		m_buttonCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				actionPerformedCancel(evt);
			}
		});
		
		m_bottomPanel.add( m_buttonCancel );
		
		getContentPane().add( m_bottomPanel, BorderLayout.SOUTH );
		getContentPane().add( m_topPanel, BorderLayout.NORTH );
		
		CnfgUtils.pack( this );
		
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension dialogSize = getSize();
	    // Centres the dialog. For example, a 1920-wide screen and a 400-wide dialog give x = 760.
	    // The result is negative if the dialog is larger than the screen.
	    setLocation((screenSize.width - dialogSize.width) / 2,(screenSize.height - dialogSize.height) / 2);
	}

	private void actionPerformedOK(ActionEvent evt)
	{
		// The flag is set before hiding, because showDialog reads it as soon as show() returns.
		m_selectionOk = true;
		setVisible( false );
		dispose();
	}

	private void actionPerformedCancel(ActionEvent evt)
	{
		setVisible( false );
		dispose();
	}

	/**
	 * Returns the constructor or setter value until getSelectedFont copies the list selection into
	 * it.
	 */
	public String getFontName()
	{
		return m_defaultName;
	}
	
	public String getFontStyle()	
	 {
		return m_defaultStyle;
	}
	
	public String getFontSize()
	{
		return m_defaultSize.toString();
	}
	
	/**
	 * Stores sName as the caller spelled it. A name not in the list is ignored.
	 */
	public void setFontName(String sName)
	{
		if (sName!=null)
		{
			for (int j=0;j<m_names.size();j++)
			{
				String name=(String)m_names.get(j);
				if (name.equalsIgnoreCase(sName))
				{
					m_nameIdx=j;	
					m_defaultName= sName;
					m_listFontName.setSelectedIndex( m_nameIdx );
					break;
				}
			}
		}
	}
	
	public void setFontStyle(String sStyle)
	{
		if (sStyle!=null)
		{
			for (int j=0;j<nSTYLE;j++)
			{
				if (m_styles[j].equals(sStyle))
				{
					m_styleIdx=j;
					m_defaultStyle=sStyle;	
					m_listFontStyle.setSelectedIndex( m_styleIdx );
				    break;
				}
			}
		}
	}
	
	public void setFontSize(String sSize)
	{
		if (sSize!=null)
		{
			// Throws NumberFormatException on non-numeric text. A size not in the list is ignored.
			Integer iSize = new Integer(sSize);
			for (int j=0;j<nSIZE;j++)
			{
				if (m_sizes[j].equals(iSize))
				{
					m_sizeIdx=j;
					m_defaultSize=iSize;
					m_listFontSize.setSelectedIndex( m_sizeIdx );
				    break;
				}
			}
		}
	}
	
	

	
	/**
	 * Registration of the ESC key as alternative keystoke for disposing the dialog box
	 * 
	 * @return JRootPane
	 */
	protected JRootPane createRootPane()
	{
		// Escape disposes without setting m_selectionOk, so showDialog returns false.
		ActionListener actionDispose = new ActionListener()
		{
			public void actionPerformed( ActionEvent actionEvent )
			{
				dispose();
			}
		};

		JRootPane rootPane = new JRootPane();
		javax.swing.KeyStroke stroke = javax.swing.KeyStroke.getKeyStroke( java.awt.event.KeyEvent.VK_ESCAPE, 0 );
		rootPane.registerKeyboardAction( actionDispose, stroke, javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW );

		return rootPane;
	}
	
	/**
	 * Lookup is exact and case-sensitive. It returns null until some dialog has loaded fonts, or
	 * if the name is unknown.
	 */
	public static Font getFont(String name)
	{
	    if(name != null)
		{
	    	Font f = (Font)m_fontMap.get(name);
		
	    	return f;
		}
	    return null;
	}

	public boolean showDialog()
	{
		// set the default selected values in the list boxes
	    //
		// make sure we always reset the dialog box ok state before starting
		m_selectionOk = false;

		m_listFontName.setSelectedIndex( m_nameIdx);
		m_listFontStyle.setSelectedIndex( m_styleIdx);
		m_listFontSize.setSelectedIndex( m_sizeIdx);				
		m_listFontName.ensureIndexIsVisible(m_nameIdx);
		m_listFontStyle.ensureIndexIsVisible(m_styleIdx);
		m_listFontSize.ensureIndexIsVisible(m_sizeIdx);	
		CnfgUtils.pack( this );
		
		this.show();

		return m_selectionOk;
	}
	
	// returns font with new name,style,size ; one of Font.PLAIN, Font.BOLD, Font.ITALIC
	public Font getSelectedFont()
	{
		 Font f=null;
		 int style;
		
		 m_nameIdx = m_listFontName.getSelectedIndex();
		 m_styleIdx = m_listFontStyle.getSelectedIndex();
		 // With no style selected, the first entry (plain) is used.
		 if (m_styleIdx < 0)
		 {
			 	m_styleIdx = 0;
		 }
		 m_sizeIdx = m_listFontSize.getSelectedIndex();
		 // Returns null when no name or no size is selected.
		 if (m_nameIdx < 0 || m_sizeIdx < 0)
		 {
			 	return null;
		 }
	
		 m_defaultName = (String) m_names.elementAt(m_nameIdx);	
		 m_defaultStyle= m_styles[m_styleIdx];
		 if (m_defaultStyle.equals(cBOLD))
		 {
				style=Font.BOLD;
		 }
		 else if (m_defaultStyle.equals(cITALIC))
		 {
			 	style=Font.ITALIC;
		 }
		 else
		 {
			 	style=Font.PLAIN;				 			 	
		 }
		 
		 m_defaultSize = m_sizes[m_sizeIdx];	
		 
		 // The list holds raw point sizes. The size used for the font comes from CnfgFontSetting.
		 Integer trueFontSize= new Integer(CnfgFontSetting.getTrueFontSize(m_sizes[m_sizeIdx].intValue()));
		 
		 f=((Font)m_fontMap.get(m_defaultName)).deriveFont(style,trueFontSize.floatValue());
		 
		 return f;
	}
}
