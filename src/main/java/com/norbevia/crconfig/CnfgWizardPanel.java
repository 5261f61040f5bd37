/*
 * Builds and drives one wizard page at a time inside a fixed Swing frame: a button strip that is
 * created once, above it a content area rebuilt from page data on every refresh.
 * refreshContentPanel picks an entry, action, summary or property layout and hands each control it
 * creates to the matching WizardParameterData so values can be read back later. The five buttons
 * all report to actionPerformed. actionNext checks the entry choice, stores page values, runs page
 * actions through executeActions and doAction, then asks the wizard for the next page and
 * refreshes the owning frame or dialog. doAction collects tasks from checked action parameters and
 * action targets, runs silent tasks with this panel as the engine client and the rest in a modal
 * task dialog, and undoes actions when a run fails. Entry-page controls, their parallel choice
 * arrays, m_currentPage, m_failedTasks and m_sTaskOutput are shared between rendering, the
 * getters, actionNext and doAction.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.ArrayParameter;
import com.norbevia.crconfig.data.BooleanParameter;
import com.norbevia.crconfig.data.CnfgAction;
import com.norbevia.crconfig.data.CnfgActionEngine;
import com.norbevia.crconfig.data.CnfgActionOld;
import com.norbevia.crconfig.data.CnfgActionSave;
import com.norbevia.crconfig.data.CnfgTask;
import com.norbevia.crconfig.data.CredentialParameter;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.ICnfgAction;
import com.norbevia.crconfig.data.Option;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.PathParameter;
import com.norbevia.crconfig.data.SystemPasswordParameter;
import com.norbevia.crconfig.data.TemplatedParameter;
import com.norbevia.crconfig.data.WizardActionTarget;
import com.norbevia.crconfig.data.WizardPageData;
import com.norbevia.crconfig.data.WizardParameterData;
import com.norbevia.crconfig.data.WizardTemplatedParameterData;
import com.norbevia.crconfig.editors.EditorArrayParameter;
import com.norbevia.crconfig.editors.EditorCredential;
import com.norbevia.crconfig.editors.EditorCustomizedPathParameter;
import com.norbevia.crconfig.editors.EditorCustomizedStringParameter;
import com.norbevia.crconfig.editors.EditorPathParameter;
import com.norbevia.crconfig.editors.EditorSystemPassword;
import com.norbevia.i18n.ui.I18NTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * One object plays several roles at once: listener for its own buttons and radio buttons, item
 * listener for checkboxes, cell-editor listener for array editors, engine client for silent action
 * runs, and task collector that switches the wait cursor.
 */
public class CnfgWizardPanel extends JPanel
		implements CellEditorListener, ItemListener, ActionListener, ICnfgActionClient, DataManager.ITaskCollector
{
	/**
	 * Exactly one of the frame and dialog fields is set, by whichever constructor ran; the other
	 * stays null, and navigation, termination and help code branch on which one is non-null.
	 */
	protected CnfgWizardFrame m_parentFrame;
	protected CnfgWizardDialog m_parentDialog;
	private CnfgWizard m_wizard;

	/**
	 * Created once in createBottomPanel and never rebuilt; refreshBottomPanel only changes their
	 * enabled state and the Next label.
	 */
	protected CnfgButton 		m_buttonBack;
	protected CnfgButton 		m_buttonNext;
	protected CnfgButton 		m_buttonCancel;
	protected CnfgButton 		m_buttonFinish;
	protected CnfgButton 		m_buttonHelp;

	protected JPanel 	m_bottomPanel;
	protected JPanel 	m_topPanel;
	/**
	 * Emptied and given a new GridBagLayout by refreshContentPanel each time a page is shown.
	 */
	protected JPanel 	m_contentPanel;

    /**
     * Radio group for the entry-page operations, whose action commands are create, switch, edit,
     * delete or exit; actionNext reads the selected command. It is assigned only while an entry
     * page is rendered.
     */
    private ButtonGroup m_entryOPGroup;
   	/**
   	 * Name field and type combo of the create or switch section; getNewName and getNewType return
   	 * null until an entry page has built them.
   	 */
   	private CnfgField   m_entryNewNameText;
  	private CnfgComboBox   m_entryNewTypeCB;
  	/**
  	 * Holds the Option for each row of m_entryNewTypeCB, in the same order, so a selected combo
  	 * index maps straight to its Option.
  	 */
  	private Object[] m_entryTypeChoices;
	private CnfgComboBox   m_entryEditCB;
	/**
	 * Parallel to the rows of m_entryEditCB: element i is the WizardPageData shown at combo index
	 * i.
	 */
	private Object[] m_entryEditChoices;
  	private CnfgComboBox   m_entryDeleteCB;
  	/**
  	 * Parallel to the rows of m_entryDeleteCB, built the same way as the edit choices.
  	 */
  	private Object[] m_entryDeleteChoices;
  	/**
  	 * First instance in collation order on the last entry page rendered, or null when there are no
  	 * instances; shown under current settings and returned by getSwitchFromPage.
  	 */
  	private WizardPageData m_currentPage;
  	/**
  	 * Reset at the start of doAction and set by updateTaskStatus when a task reports failure
  	 * during a run where this panel is the client.
  	 */
  	private boolean m_failedTasks;
  	
  	/**
  	 * Scroll pane built for a group styled "scroll"; the focus listener resets its vertical bar to
  	 * the top.
  	 */
  	private JScrollPane m_innerScrollPane = null;
    /**
     * When true, many components get colored backgrounds or line borders so their layout cells can
     * be seen.
     */
    boolean showBackground = false;
    // Minimum pixel size of the wizard panel.
    protected static final int MIN_WIDTH = 500;
    protected static final int MIN_HEIGHT = 520;

    /**
     * Left and right empty-border widths for both the button strip and the content panel, so both
     * line up.
     */
    private int LEFT_MARGIN  = 7;
    private int RIGHT_MARGIN = 7;
    
    /**
     * Messages reported by task runs. It is cleared before each engine run, and executeActions
     * shows its entries when doAction fails.
     */
    private ArrayList m_sTaskOutput = new ArrayList();
    


    /**
     * Read-only, word-wrapping text area in the resource locale, used for descriptions, overview
     * text and summaries. setRequestFocusEnabled(false) keeps mouse clicks from pulling focus into
     * it.
     */
    class JTextAreaEx extends I18NTextArea {
        public JTextAreaEx() {
            super(CnfgResource.getLocale());
            setEditable(false);
            setRequestFocusEnabled(false);
            setLineWrap(true);
            setWrapStyleWord(true);
        }
    }


	
    /**
     * Frame-hosted variant; m_parentDialog stays null.
     */
    public CnfgWizardPanel(CnfgWizardFrame parent,
						   CnfgWizard cw){
        m_parentFrame = parent;
        initPanel(cw);
    }

    /**
     * Dialog-hosted variant; m_parentFrame stays null, and sub-dialog checks depend on this
     * dialog.
     */
    public CnfgWizardPanel(CnfgWizardDialog parent,
		CnfgWizard cw){
        m_parentDialog = parent;
        initPanel(cw);
    }

	/**
	 * Only the empty frame (top and bottom panels) is built here; the content stays empty until
	 * refresh is called with a page.
	 */
	private void initPanel(CnfgWizard cw) {
        m_wizard = cw;
	    generateUI();
	}

	/**
	 * Owner for the modal editors opened from complex editors and path browse buttons: the frame
	 * when set, otherwise the dialog.
	 */
	private Container getParentContainer() {
		return (m_parentFrame != null ? (Container)m_parentFrame
				                      : (Container)m_parentDialog);
	}

	public CnfgWizard getWizard() {
		return m_wizard;
	}

	public String getNewName() {
		if (m_entryNewNameText != null) {
		    return m_entryNewNameText.getText();
		}
		return null;
	}

	/**
	 * The combo rows and m_entryTypeChoices were filled in the same collation order, so the
	 * selected index is valid in both. An index of -1 (nothing selected) returns null.
	 */
	public Option getNewType() {
		if (m_entryNewTypeCB != null && m_entryTypeChoices != null) {
		    int index = m_entryNewTypeCB.getSelectedIndex();
		    if (index != -1) {
		        return (Option)m_entryTypeChoices[index];
		    }
		}
		return null;
	}

	/**
	 * Same index mapping as getNewType, but into the edit choices; it also works when only one
	 * instance exists and the combo was never added to the screen.
	 */
	public WizardPageData getEditPage() {
		if (m_entryEditCB != null && m_entryEditChoices != null) {
		    int index = m_entryEditCB.getSelectedIndex();
		    if (index != -1) {
		        return (WizardPageData)m_entryEditChoices[index];
		    }
		}
		return null;
	}

	public WizardPageData getDeletedPage() {
		if (m_entryDeleteCB != null && m_entryDeleteChoices != null) {
		    int index = m_entryDeleteCB.getSelectedIndex();
		    if (index != -1) {
		        return (WizardPageData)m_entryDeleteChoices[index];
		    }
		}
		return null;
	}
	
	/**
	 * The page shown under current settings on the entry page, as chosen by
	 * addEntryPageCurrentSettingsSection.
	 */
	public WizardPageData getSwitchFromPage() {
		return m_currentPage;
	}
	
	/**
	 * Finish is enabled only on the last page by refreshBottomPanel, so this reports whether the
	 * last page is showing.
	 */
	public boolean isFinishPage() {
		return m_buttonFinish.isEnabled();
	}
	
	
	/**
	 * Minimum and preferred size are both set to the same 500 by 520 pixels, so layouts start at
	 * that size.
	 */
	private void generateUI()
	{
		setLayout(new BorderLayout());
		setMinimumSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));
		setPreferredSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));

		createTopPanel();
		createBottomPanel();

		add(m_topPanel, BorderLayout.CENTER);
		add(m_bottomPanel, BorderLayout.SOUTH);

		// When the panel gains focus, pass it on to the Next button (or Finish
		// if Next is disabled) and scroll the inner scroll pane back to the top.

            FocusAdapter focusAdapter = new FocusAdapter(){
                public void focusGained(FocusEvent e){
                	if (m_buttonNext.isEnabled()) {
			            m_buttonNext.grabFocus();
		            } else {
		            	m_buttonFinish.grabFocus();
		            }

                	// The pane is set only after a "scroll" style group has been rendered;
                	// otherwise there is nothing to scroll.
                	if (m_innerScrollPane != null) {
                		JScrollBar vsb = m_innerScrollPane.getVerticalScrollBar();
                		if (vsb != null) {
                			vsb.setValue(0);
                		}
                	}
                }
            };

        addFocusListener(focusAdapter);
	}

	/**
	 * Works only after construction, because generateUI creates the buttons.
	 */
	public void setButtonFont(Font f) {
		m_buttonBack.setFont(f);
		m_buttonNext.setFont(f);
		m_buttonCancel.setFont(f);
		m_buttonFinish.setFont(f);
		m_buttonHelp.setFont(f);
	}

	private void createBottomPanel()
	{
		m_bottomPanel = new JPanel();
		m_bottomPanel.setLayout( new BoxLayout( m_bottomPanel, BoxLayout.Y_AXIS ) );
		m_bottomPanel.setBorder(BorderFactory.createEmptyBorder(0,LEFT_MARGIN,0,RIGHT_MARGIN));
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(7,0,7,0));

		if (showBackground) {
		    m_bottomPanel.setBackground(Color.cyan);
	    }

		// getLastAccelerator and getLastAcceleratorIndex are read right after getMessage for the
		// same label, so they pair with that label. Each button relies on keeping this order.
		m_buttonBack = new CnfgButton(CnfgResource.getMessage("Label.ButtonBack"),
						CnfgResource.getLastAccelerator(),
						CnfgResource.getLastAcceleratorIndex());

		m_buttonNext = new CnfgButton(CnfgResource.getMessage("Label.ButtonNext"),
						CnfgResource.getLastAccelerator(),
						CnfgResource.getLastAcceleratorIndex());

		m_buttonCancel = new CnfgButton(CnfgResource.getMessage("Label.ButtonCancel"),
						CnfgResource.getLastAccelerator(),
						CnfgResource.getLastAcceleratorIndex());

		m_buttonFinish = new CnfgButton(CnfgResource.getMessage("Label.ButtonFinish"),
						CnfgResource.getLastAccelerator(),
						CnfgResource.getLastAcceleratorIndex());

		m_buttonHelp = new CnfgButton(CnfgResource.getMessage("Menu.help"),
				CnfgResource.getLastAccelerator(),
				CnfgResource.getLastAcceleratorIndex());

		// Add buttons to buttonPanel
		buttonPanel.add(m_buttonHelp);
		// Glue absorbs the free width, so Help sits at the left edge and Cancel, Back, Next and
		// Finish are pushed to the right.
		buttonPanel.add(Box.createGlue());
		buttonPanel.add(m_buttonCancel);
		buttonPanel.add(Box.createHorizontalStrut(7));
		buttonPanel.add(m_buttonBack);
		buttonPanel.add(m_buttonNext);
		buttonPanel.add(Box.createHorizontalStrut(7));
		buttonPanel.add(m_buttonFinish);

		// All five buttons share this panel as listener; actionPerformed tells them apart by event
		// source.
		m_buttonBack.addActionListener( this );
		m_buttonNext.addActionListener( this );
		m_buttonCancel.addActionListener( this );
		m_buttonFinish.addActionListener( this );
		m_buttonHelp.addActionListener( this );
		// Divider line between main panel and button panel
		JSeparator sep = new JSeparator();
		// The separator goes in first, so the vertical box draws it above the row of buttons.
		m_bottomPanel.add(sep);
		m_bottomPanel.add(buttonPanel);
	}
	
	/**
	 * The top panel only wraps the content panel with a one-pixel empty border and puts it at
	 * CENTER.
	 */
	private void createTopPanel()
	{
		m_topPanel = new JPanel();
		m_topPanel.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		m_topPanel.setLayout(new BorderLayout());
		createContentPanel();
		m_topPanel.add(m_contentPanel, BorderLayout.CENTER);
	}

	/**
	 * No layout is set here; refreshContentPanel installs a GridBagLayout before adding anything.
	 */
	private void createContentPanel() 
	{
		m_contentPanel = new JPanel();
	    m_contentPanel.setBorder(BorderFactory.createEmptyBorder(0,LEFT_MARGIN,0,RIGHT_MARGIN));
	
	   if (showBackground) {
	   	    m_contentPanel.setBackground(Color.red);
	    }  
	}
	
	/**
	 * Puts the text into a scroll pane whose weighty of 10 takes most spare vertical space.
	 * weighty goes back to 0 afterwards, so later rows added with the same shared constraints do
	 * not stretch too.
	 */
	protected void addHelpInfo(JPanel parentPanel, GridBagConstraints c, GridBagLayout gridBag, String helpText)
	{
        I18NTextArea cDesc = new JTextAreaEx();
        cDesc.setText(helpText);

        JScrollPane infoScrollPane = getScrollPane();

        JViewport cInfoView = infoScrollPane.getViewport();
        cInfoView.add(cDesc);

        c.insets = new Insets(1,0,6,0);
        c.gridx=0;
        c.gridy=GridBagConstraints.RELATIVE;

        c.weightx=1.0;
        c.weighty=10.0;
        c.fill = GridBagConstraints.BOTH;

        // The constraints are copied into the layout at this call, so changing c later does not
        // move this scroll pane.
        gridBag.setConstraints(infoScrollPane, c);
        parentPanel.add(infoScrollPane);

        if (showBackground) {
	        infoScrollPane.setBorder(BorderFactory.createLineBorder(Color.yellow));
        }

        c.weighty=0;
	}

    /**
     * Null or empty descriptions add nothing. The current c.fill and c.anchor are kept, and the
     * background matches the content panel so the text reads as plain page text.
     */
    private void addDescriptionInfo(JPanel parentPanel, GridBagConstraints c, GridBagLayout gridBag, String desc){
		if (desc != null && desc.length() != 0) {
			I18NTextArea cDesc = new JTextAreaEx();
			cDesc.setText(desc);
			cDesc.setBackground(m_contentPanel.getBackground());

			c.gridx=0;
			c.gridy=GridBagConstraints.RELATIVE;
			c.weightx=1.0;
			c.insets = new Insets(0,0,2,0);

			gridBag.setConstraints(cDesc, c);
			parentPanel.add(cDesc);
		}
    }
	
	/**
	 * Order on screen is label, optional description, then the field. The label is linked to the
	 * field so its mnemonic moves focus there.
	 */
	private void addTextField(JPanel parentPanel, GridBagConstraints c, GridBagLayout gridBag, String label, String text, WizardParameterData wParam)
	{
    	String msgBase = wParam.getParam().getMsgBase();
    	String sLabel = CnfgUIDocResource.getMessage(label, msgBase);
		CnfgField cTextField = new CnfgField(1,1,400,text);
		cTextField.setEditable(true);

        c.fill = GridBagConstraints.HORIZONTAL;
        CnfgLabel cLabel;
    	// A non-empty localized label also brings an accelerator, fetched right after getMessage;
    	// otherwise the raw label is shown without a mnemonic.
    	if (sLabel != null && sLabel.length() != 0) {
    		char accKey = CnfgUIDocResource.getLastAccelerator();
        	cLabel = new CnfgLabel(300, sLabel, accKey, cTextField);
    	} else {
        	cLabel = new CnfgLabel(300, label, cTextField);
    	}
    	c.gridx=0;
    	c.gridy=GridBagConstraints.RELATIVE;
    	c.insets = new Insets(1,0,0,0);
    	gridBag.setConstraints(cLabel, c);
    	parentPanel.add(cLabel);
	    
	    if (showBackground) {
	        cLabel.setBorder(BorderFactory.createLineBorder(Color.black));
	    }

		String descInfo = wParam.getParam().getDesc();
		addDescriptionInfo(parentPanel, c, gridBag, descInfo);
    	
    	c.gridx=0;
    	c.gridy=GridBagConstraints.RELATIVE;
    	// The bottom inset of 6 separates this field from the next editor.
    	c.insets = new Insets(0,0,6,0);
    	gridBag.setConstraints(cTextField, c);
    	parentPanel.add(cTextField);
    	
	    if (showBackground) {
	        cTextField.setBackground(Color.magenta);
	    }
		
	   // Registering the field lets the parameter data read its text back when page values are
	   // stored.
	   wParam.addComponent(cTextField);
	}

	public void itemStateChanged(ItemEvent e)
	{
		// This gets fired off when any of the checkboxes are toggled
		// but don't really care.  All we want to do is grab the
		// user input at the end.
	}

	/**
	 * In a read-only group no editor is built; a line "label: value" is appended to sbSummary
	 * instead. For example, label Port with value 9300 adds "Port: 9300" and a newline. Credential
	 * and system-password parameters, matched by exact class, show a fixed mask in place of their
	 * value.
	 */
	private void addPropertyEditor(Parameter param, String editorType, Object[] args, GridBagConstraints c, GridBagLayout gridBag, JPanel parentPanel, WizardParameterData wParam, boolean bReadOnly, StringBuffer sbSummary)
	{
		if (bReadOnly) {
			String sLabel = param.getLabel();
	    	String msgBase = wParam.getParam().getMsgBase();
	    	String sParamLabel = CnfgUIDocResource.getMessage(sLabel, msgBase);
	    	if (sParamLabel == null || sParamLabel.length() == 0) {
	    		sParamLabel = sLabel;
	    	}
		    String sParamValue = param.getValue() != null ? param.getValue().toString() : "";
		    if (param.getClass() == CredentialParameter.class || param.getClass() == SystemPasswordParameter.class) {
                sParamValue = "***************";
            }
		    sbSummary.append(sParamLabel).append(": ").append(sParamValue).append("\n");
		} else {
			addPropertyEditor(editorType, args, c, gridBag, parentPanel, wParam);
		}
	}
	
	/**
	 * Wraps one editor in innerPanel so it can be indented and given its own vertical spacing. The
	 * same GridBagLayout instance is set on several panels here; GridBagLayout keeps constraints
	 * per component, which allows this. An editorType and args count that match no branch leave
	 * innerEditorPanel empty.
	 */
	private void addPropertyEditor(String editorType, Object[] args, GridBagConstraints c, GridBagLayout gridBag, JPanel parentPanel, WizardParameterData wParam)
	{
		// Use another panel to allow this sub table to show without contraint size
		JPanel innerPanel = new JPanel();
		innerPanel.setLayout(gridBag);
		
        // One icon label per indent level goes in columns 0 to indent-1, and the editor panel goes
        // in column indent. With indent 2 the loop sets gridx 0 and then 1, and the editor lands
        // at gridx 2.
        int indent = wParam.getLayoutSettings("indent");
	    JLabel tlabel;
	    for (int i=indent; i>0; i--)
	    {
	        tlabel = new JLabel(CnfgImageLoader.loadIcon("none.gif"));

            c.gridx=indent-i;
			c.gridy=0;
			c.insets = new Insets(0,0,0,0);
			c.weightx=.0;

    		gridBag.setConstraints(tlabel, c);
    		innerPanel.add(tlabel);

	    }
	    
		JPanel innerEditorPanel = new JPanel();
		innerEditorPanel.setLayout(gridBag);
		
		// Checkbox args are the label and the string "true" or "false"; any other string counts as
		// unselected.
		if (editorType.equalsIgnoreCase("checkbox") && args.length == 2)
		{
		    String label     = (String)args[0];
		    boolean selection = ((String)args[1]).equals("true");
		    addCheckBox(label, selection, c, gridBag, innerEditorPanel, wParam);
		}
		else {
		    if (editorType.equalsIgnoreCase("textfield") && args.length == 2) {
		        String label     = (String)args[0];
		        String sValue    = (String)args[1];
		        addTextField(innerEditorPanel, c, gridBag, label, sValue, wParam);
		    } else {
		    	// Radio button and combo box args are the label, the map of keys to display
		    	// values, and the current value as a String.
		    	if (editorType.equalsIgnoreCase("radiobutton") && args.length == 3) {
			        String label     = (String)args[0];
			        Map values       = (Map)args[1];
			        Object oValue    = (String)args[2];			        
			        addRadioButtonEditor(label, values, oValue, innerEditorPanel, c, gridBag, wParam);
		        } else {
		        	// Complex editor args are the label and a type name that addComplexEditor
		        	// switches on.
		        	if (editorType.equalsIgnoreCase("complexeditor") && args.length == 2) {
		        		String label     = (String)args[0];
		        		String type      = (String)args[1];
		        		addComplexEditor(innerEditorPanel, c, gridBag, label, wParam, type);
		        	} else {
		        		if (editorType.equalsIgnoreCase("customradio") && args.length == 1) {
		        			String label     = (String)args[0];
		        			addCustomRadioButtonEditor(label, innerEditorPanel, c, gridBag, wParam);
		        		} else {
		        			if (editorType.equalsIgnoreCase("combobox") && args.length == 3) {
		        			    String label     = (String)args[0];
		        			    Map values       = (Map)args[1];
		        			    Object oValue    = (String)args[2];
		        			    addComboBox(label, values, oValue, innerEditorPanel, c, gridBag, wParam);
		        			}
		        		}
		        	}	            
		        }
	        }
	    }

		// weightx 1 lets the editor panel take the width left over after the fixed-width indent
		// icons.
		c.gridx=indent;
		c.gridy=GridBagConstraints.RELATIVE;
		c.insets = new Insets(0,0,0,0);
		c.weightx=1.0;

		gridBag.setConstraints(innerEditorPanel, c);
		innerPanel.add(innerEditorPanel);
		
	    c.gridx=0;
	    c.gridy=GridBagConstraints.RELATIVE;
	    // The layout settings top and bottom each add 5 pixels to a 3-pixel base; top = 1 and
	    // bottom = 0 give insets of 8 above and 3 below.
	    c.insets = new Insets((3+wParam.getLayoutSettings("top")*5),0,(3+wParam.getLayoutSettings("bottom")*5),0);

	    gridBag.setConstraints(innerPanel, c);
		parentPanel.add(innerPanel);
	}
	
	/**
	 * The description goes above the checkbox, not between label and control. A mnemonic is set
	 * only when a localized label was found.
	 */
	private void addCheckBox(String label, boolean selection, GridBagConstraints c, GridBagLayout gridBag, JPanel parentPanel, WizardParameterData wParam)
	{
    	String msgBase = wParam.getParam().getMsgBase();
    	String sLabel = CnfgUIDocResource.getMessage(label, msgBase);

		String descInfo = wParam.getParam().getDesc();
		addDescriptionInfo(parentPanel, c, gridBag, descInfo);

        JCheckBox cCheckBox;
    	if (sLabel != null && sLabel.length() != 0) {
    		char accKey = CnfgUIDocResource.getLastAccelerator();
            cCheckBox = new JCheckBox(sLabel, selection);
            cCheckBox.setMnemonic(accKey);
    	} else {     	
            cCheckBox = new JCheckBox(label, selection);
    	}

		c.gridx=0;
		c.gridy=GridBagConstraints.RELATIVE;
		c.weightx=1.0;
		c.insets = new Insets(0,0,0,0);

		gridBag.setConstraints(cCheckBox, c);
		parentPanel.add(cCheckBox);
		wParam.addComponent(cCheckBox);
		// itemStateChanged does nothing; the selected state is read from the registered checkbox
		// later.
		cCheckBox.addItemListener(this);

	    if (showBackground) {
	        cCheckBox.setBorder(BorderFactory.createLineBorder(Color.red));
	    }
	}

/**
 * Orders entries by the locale's collation of "displayValue:key". The key suffix keeps two entries
 * with the same display value from replacing each other in the TreeMap. Returned values are the
 * original Map.Entry objects, keyed by CollationKey. For example, {"a"->"Beta","b"->"Alpha"} comes
 * out as b then a. Values must be Strings because of the cast.
 */
private Map sort(Locale locale, Map map)
{
Collator collator = Collator.getInstance(locale);
TreeMap sortedMap = new TreeMap();
Map.Entry pair;
String name;
CollationKey key;

Iterator it = map.entrySet().iterator();
while (it.hasNext())
{
	pair = (Map.Entry)it.next();
	// The display value comes first so order follows what the user sees; the key only breaks ties.
	name = (String)pair.getValue() + ":" + pair.getKey();
	key = collator.getCollationKey(name);
	sortedMap.put(key,pair);
}
return sortedMap;
}

/**
 * Used when the layout setting nosort is present: entries keep their original Map.Entry but are
 * ordered by the natural String order of their keys, which must be Strings.
 */
private Map sortKey(Map map)
{
	TreeMap sortedMap = new TreeMap();
	Map.Entry pair;
	String key;
	Iterator it = map.entrySet().iterator();
	while (it.hasNext()) {
		pair = (Map.Entry)it.next();
		key = (String)pair.getKey();
		sortedMap.put(key,pair);
	}
    return sortedMap;
}
	/**
	 * Builds a titled radio group from the wizard enums. Each enum whose resolved value is not
	 * null gives either a plain button or, when it asks for the parameter editor, a button tied to
	 * a free-form editor. The group and the editor found are registered together.
	 */
	private void addCustomRadioButtonEditor(String label, JPanel parentPanel, GridBagConstraints c, GridBagLayout gridBag, WizardParameterData wParam)
	{
        ButtonGroup group = new ButtonGroup();
        boolean selection = false;
        Object[] oEditor = new Object[1];
        
        Parameter param = wParam.getParam();
        Object obj = param.getValue();
        String sCurVal = obj != null? obj.toString() : "";
        
		JLabel cLabel = new JLabel(label);

		c.gridx=0;
		c.gridy=GridBagConstraints.RELATIVE;
		c.gridwidth=1;
		c.insets = new Insets(1,0,6,0);
        c.fill = GridBagConstraints.HORIZONTAL;
	    c.anchor = GridBagConstraints.WEST;
		gridBag.setConstraints(cLabel, c);
		parentPanel.add(cLabel);
		
		String descInfo = wParam.getParam().getDesc();
		addDescriptionInfo(parentPanel, c, gridBag, descInfo);

        // Use another panel to allow this sub table to show without contraint size
        JPanel innerPanel = new JPanel();
        GridBagLayout igridbag = new GridBagLayout();
        GridBagConstraints ic = new GridBagConstraints();
        innerPanel.setLayout(igridbag);
        
	    ic.anchor = GridBagConstraints.WEST;

	    ArrayList lEnums = wParam.getEnumList();	    
        int selectedIdx = -1;
        // selectedIdx is never changed, so a button that does not match the current value is
        // preselected only when it belongs to the last enum. ButtonGroup.add clears a selected
        // button if the group already has one. With enums A, B, C and current value B, B keeps the
        // selection; with current value X, only C is selected.
        for (int i=0; i<lEnums.size(); i++) {
        	WizardParameterData.WizardParamEnum wpe = (WizardParameterData.WizardParamEnum)lEnums.get(i);
			// Resolve the enum's value for this parameter
			String sValue = (wpe.getResolvedValue(wParam));
			
        	if (sValue != null) {	        	
		        
	        	if (sCurVal.equals(sValue)) {
	        		selection = true;
	        	} else {
	        		if (selectedIdx == -1 && i == lEnums.size()-1) {
	        			selection = true;
	        		} else {
	        			selection = false;
	        		}
	        	}
	        	
				// An enum that renders the editor either lists the parameter's own values as radio
				// buttons in the same group, or adds a blank radio button followed by a path
				// editor or text field in column 1.
				if (wpe.renderParamEditor()) {
					if (param.getValues() != null) {
						addRadioButtons(param.getValues(),
								        param.getValue(),
								        innerPanel,
								        ic,
								        igridbag,
								        group,
								        wParam.getLayoutSettings("horizonal") > 0,
								        wParam.getLayoutSettings("nosort")   > 0,
								        wParam.getLayoutSettings("wrap"),
								        wParam.getParam().getMsgBase());
					} else {
				        JRadioButton radioButton = new JRadioButton("", selection);
						// This fixed action command sets the editor's button apart from buttons
						// whose command is an enum value.
						radioButton.setActionCommand("cogcnfg_wizard_usseditor");
						
						ic.gridx=0;
						ic.gridy=GridBagConstraints.RELATIVE;
						ic.gridwidth=1;
						ic.weightx=.0;
						ic.fill = GridBagConstraints.NONE;
					    ic.insets=new Insets(1,2,2,0);
					    igridbag.setConstraints(radioButton, ic);
					    group.add(radioButton);
					    innerPanel.add(radioButton);
					    
						ic.gridx=1;
						ic.gridwidth=1;
						ic.weightx=1;
						ic.fill = GridBagConstraints.HORIZONTAL;
					    ic.insets=new Insets(1,0,2,5);

						if (PathParameter.class.isInstance(param)) {
							CnfgButton buttonBrowse;
							buttonBrowse = createOpenButton(param.getLabel());
							EditorPathParameter editor = new EditorPathParameter(getParentContainer(), new JTextField(sCurVal), true, buttonBrowse, (PathParameter)param);
							editor.setButtonSize(CnfgFontSetting.controlHeight + 1, CnfgFontSetting.controlHeight + 1);
							editor.setInTable(false);
							JPanel dispPanel = editor.getEditorPanel();
							// The one-element array carries the editor created inside the loop out
							// to addComponent; it stays null when no editor branch ran.
							oEditor[0] = editor;
							
							igridbag.setConstraints(dispPanel, ic);
							innerPanel.add(dispPanel);
						} else {
							CnfgField cTextField = new CnfgField(1,1,400,sCurVal);
							cTextField.setEditable(true);
							oEditor[0] = cTextField;
							igridbag.setConstraints(cTextField, ic);
							innerPanel.add(cTextField);
						}					    
					}
				} else if (sValue != null) {		            
			        // Label and action command are both the resolved value, so the selected
			        // button's command is that value. The button spans both columns because it has
			        // no editor beside it.
			        JRadioButton radioButton = new JRadioButton(sValue, selection);
					radioButton.setActionCommand(sValue);
					
					ic.gridx=0;
					ic.gridy=GridBagConstraints.RELATIVE;
					ic.gridwidth=2;
					ic.weightx=1.0;
				    ic.insets=new Insets(1,2,2,5);
					ic.fill = GridBagConstraints.HORIZONTAL;
				    igridbag.setConstraints(radioButton, ic);
				    group.add(radioButton);
				    innerPanel.add(radioButton);
			    }
	        }
	    }

	    // The group and the editor holder are registered together, so the choice and any typed
	    // value can be read back as one parameter.
	    wParam.addComponent(group, oEditor);
        
	    c.gridx=0;
	    c.gridy=GridBagConstraints.RELATIVE;
	    c.insets = new Insets(0,0,0,0);
	    c.fill = GridBagConstraints.BOTH;

	    gridBag.setConstraints(innerPanel, c);
        parentPanel.add(innerPanel);
	}
	
	/**
	 * Sorts the choices, then adds one radio button per entry. The button whose key equals the
	 * current value's string is selected. The label is the localized display value when one
	 * exists, and the action command is the key. Horizontal layout puts all buttons in row 0;
	 * vertical layout stacks them in column 0.
	 */
	private void addRadioButtons(Map values, Object curValue, JPanel parentPanel, GridBagConstraints c, GridBagLayout gridBag, ButtonGroup group, boolean isHorizonalLayout, boolean bNoSort, int iWrapCount, String sMsgBase)
	{
		int current, xColumn, yColumn;
		Iterator it;
		boolean selection = false;
		Map.Entry pair;
		String key;
		String value;
        c.fill = GridBagConstraints.HORIZONTAL;
		Map sortedMap = bNoSort ? sortKey(values) : sort(CnfgResource.getLocale(), values);
		it = (Iterator)sortedMap.values().iterator();
		String sCurValue = curValue != null ? curValue.toString() : "";

        current=0;
		if (isHorizonalLayout) {
		    xColumn = GridBagConstraints.RELATIVE;
		    yColumn = 0;
		} else {
			xColumn = 0;
			yColumn = GridBagConstraints.RELATIVE;
		}

		while (it.hasNext())
		{
		    current++;

		    pair = (Map.Entry)it.next();
		    key = pair.getKey().toString();
		    value = pair.getValue().toString();
		    // Matching is exact on the key's string form; a null current value becomes "" and
		    // matches only an empty key.
		    if (sCurValue.compareTo(key) == 0) {
						/*** select also the current value ***/
		        selection = true;
		    } else {
		        selection = false;
		    }
		    
	    	String sLabel = CnfgUIDocResource.getMessage(value, sMsgBase);

            JRadioButton radioButton;
	    	if (sLabel != null && sLabel.length() != 0) {
	    		char accKey = CnfgUIDocResource.getLastAccelerator();
            	radioButton = new JRadioButton(sLabel, selection);
            	radioButton.setMnemonic(accKey);
	    	} else {
	            radioButton = new JRadioButton(value, selection);
	    	}
			radioButton.setActionCommand(key);
		    radioButton.addActionListener(this); 

			// current counts from 1, and remainder 1 starts a new row (horizontal) or column
			// (vertical). With horizontal wrap 3, items 1, 4 and 7 move to gridx 0 on rows 1, 2
			// and 3, and the others follow in their row. A wrap count of 1 gives remainder 0 for
			// every item, so nothing moves.
			if (iWrapCount > 0) {
				int remainder = (current % iWrapCount);
                if (isHorizonalLayout) {
                	if (remainder == 1) {
                		xColumn = 0;
                		yColumn++;
                	} else {
                		xColumn = GridBagConstraints.RELATIVE;
                	}
                } else {
                	// In vertical mode, each wrap moves one column right and back to gridy 0; the
                	// buttons in between follow the previous one in that column.
                	if (remainder == 1) {
                		xColumn++;
                		yColumn = 0;
                	} else {
                		yColumn = GridBagConstraints.RELATIVE;
                	}
                }
			}

			c.gridx=xColumn;
			c.gridy=yColumn;
			c.insets=new java.awt.Insets(0,0,3,0);
			gridBag.setConstraints(radioButton, c);
			group.add(radioButton);
			parentPanel.add(radioButton);
		}
    }

	/**
	 * Optional label, then description, then the buttons in their own panel. addRadioButtons
	 * changes the shared constraints, so gridx, gridy and insets are set again before the panel is
	 * placed.
	 */
	private void addRadioButtonEditor(String label, Map values, Object curValue, JPanel parentPanel, GridBagConstraints c, GridBagLayout gridBag, WizardParameterData wParam)
	{
        ButtonGroup group = new ButtonGroup();
        c.fill = GridBagConstraints.HORIZONTAL;

        if (label != null && label.length() != 0) {
		    JLabel cLabel = new JLabel(label);

		    c.gridx=0;
		    c.gridy=GridBagConstraints.RELATIVE;
		    c.insets=new java.awt.Insets(0,0,3,0);
            gridBag.setConstraints(cLabel, c);
            parentPanel.add(cLabel);
        }
        
		String descInfo = wParam.getParam().getDesc();
		addDescriptionInfo(parentPanel, c, gridBag, descInfo);
        // Use another panel to allow this sub table to show without contraint size
        JPanel innerPanel = new JPanel();

        innerPanel.setLayout(gridBag);
		addRadioButtons(values, curValue, innerPanel, c, gridBag, group, wParam.getLayoutSettings("horizonal") > 0, wParam.getLayoutSettings("nosort") > 0, wParam.getLayoutSettings("wrap"), wParam.getParam().getMsgBase());
	    c.gridx=0;
	    c.gridy=GridBagConstraints.RELATIVE;
	    c.insets = new Insets(0,0,0,0);

	    gridBag.setConstraints(innerPanel, c);
        parentPanel.add(innerPanel);

	    // Only the group is registered; its selected button's action command holds the chosen key.
	    wParam.addComponent(group);
		
	}

	/**
	 * The combo shows display values. sChoices keeps the key for each row at the same index and is
	 * registered with the box, so a selected row maps back to its key. For
	 * {"1"->"Low","2"->"High"} the rows are High then Low, sChoices is ["2","1"], and current
	 * value "1" selects row 1.
	 */
	private void addComboBox(String label, Map values, Object curValue, JPanel parentPanel, GridBagConstraints c, GridBagLayout gridBag, WizardParameterData wParam)
	{
	    int index;
	    Iterator it;
	    Map.Entry pair;
	    String key, value;
		
        c.fill = GridBagConstraints.HORIZONTAL;

			JLabel cLabel = new JLabel(label);

			c.gridx=0;
			c.gridy=GridBagConstraints.RELATIVE;
			c.insets=new java.awt.Insets(1,0,6,0);
			gridBag.setConstraints(cLabel, c);
			parentPanel.add(cLabel);

            Map sortedMap = wParam.getLayoutSettings("nosort") > 0 ? sortKey(values) : sort(CnfgResource.getLocale(), values);
		    index = 0; 
		    CnfgComboBox cComboBox = new CnfgComboBox();
		    cComboBox.setMaximumRowCount( 5 );
            cComboBox.initUIandEditor();
		    String[] sChoices = new String[sortedMap.size()];
		    it = (Iterator)sortedMap.values().iterator();
		    String _curValue = curValue != null ? curValue.toString() : "";
	    
		    while (it.hasNext())
		    {
		        pair = (Map.Entry)it.next();
		        key = pair.getKey().toString();
		        value = pair.getValue().toString();
		        cComboBox.insertItemAt(value, index);
		        sChoices[index] = key;

		        // When no key matches, no setSelectedIndex call is made and the combo keeps its
		        // default selection.
		        if (_curValue.compareTo(key) == 0) {
		            cComboBox.setSelectedIndex(index);
		        }

		        index++;
		    }
	    
		    c.gridx=0;
		    c.gridy=GridBagConstraints.RELATIVE;
		    c.insets=new Insets(0,2,0,5);
		    gridBag.setConstraints(cComboBox, c);
		    parentPanel.add(cComboBox);
		    
		    wParam.addComponent(cComboBox, sChoices);		
	}
    
	/**
	 * The label is bound to a placeholder text field so it can carry a mnemonic. Then one editor
	 * is chosen by sEditorType and its display panel is added. Credential, system-password and
	 * templated editors share a masked password field that shows a fixed mask, never the stored
	 * value.
	 */
	private void addComplexEditor(JPanel parentPanel, GridBagConstraints c, GridBagLayout gridBag, String label, WizardParameterData wParam, String sEditorType){    	
		c.fill = GridBagConstraints.HORIZONTAL;
    	String msgBase = wParam.getParam().getMsgBase();
    	String sLabel = CnfgUIDocResource.getMessage(label, msgBase);
		// this a dummy text field just label linking purposes
		JTextField editorText = new JTextField();
		CnfgLabel cLabel;
    	if (sLabel != null && sLabel.length() != 0) {
    		char accKey = CnfgUIDocResource.getLastAccelerator();
    		cLabel = new CnfgLabel(300, sLabel, accKey, editorText);
    	} else {
    	    cLabel = new CnfgLabel(300, label, editorText);
    	}
		c.gridx=0;
		c.gridy=GridBagConstraints.RELATIVE;
		c.insets=new java.awt.Insets(1,0,0,0);
		gridBag.setConstraints(cLabel, c);
		parentPanel.add(cLabel);
		
	    if (showBackground) {
	        cLabel.setBorder(BorderFactory.createLineBorder(Color.black));
	    }
	    
		String descInfo = wParam.getParam().getDesc();
		addDescriptionInfo(parentPanel, c, gridBag, descInfo);
		
		// The edit button and the masked field go to whichever editor is built below, which places
		// them in its own panel.
		CnfgButton button     = CnfgButton.createEditButton(wParam.getParam());
		JPasswordField pwdField = new JPasswordField();
		pwdField.setEchoChar('*');
		pwdField.setText("***************");
		JPanel dispPanel = null;
		if(sEditorType.equalsIgnoreCase("credential")){
		   EditorCredential editor = new EditorCredential(getParentContainer(), pwdField, false, button, wParam.getParam());
		   editor.setInTable(false);
		   pwdField.setBorder(BorderFactory.createLoweredBevelBorder());
		   dispPanel = editor.getEditorPanel();
		   wParam.addComponent(editor);	
		} else if(sEditorType.equalsIgnoreCase("syspass")){
		   EditorSystemPassword editor = new EditorSystemPassword(getParentContainer(), pwdField, false, button, wParam.getParam());
		   editor.setInTable(false);
		   pwdField.setBorder(BorderFactory.createLoweredBevelBorder());
		   dispPanel = editor.getEditorPanel();
		   wParam.addComponent(editor);
		} else if (sEditorType.equalsIgnoreCase("tempparam")) {
		   WizardEditorTemplatedParam editor = new WizardEditorTemplatedParam(getParentContainer(), pwdField, false, button, (WizardTemplatedParameterData)wParam);
		   pwdField.setBorder(BorderFactory.createLoweredBevelBorder());
		   dispPanel = editor.getEditorPanel();
		   wParam.addComponent(editor);
		} else if (sEditorType.equalsIgnoreCase("arrayparam")) {
		   // The array's toString is shown in the text field. Registering this panel as
		   // cell-editor listener lets editingStopped write the edited list back into the
		   // parameter.
		   Object obj = wParam.getParam().getValue();
		   String sValue = "";
		   if (obj != null) {
			   sValue = obj.toString();
		   }
		   editorText.setText(sValue);
		   EditorArrayParameter editor = new EditorArrayParameter(getParentContainer(),editorText,false,button,(ArrayParameter)wParam.getParam());
		   editor.setInTable(false);
		   editorText.setBorder(BorderFactory.createLoweredBevelBorder());
		   dispPanel = editor.getEditorPanel();
		   // Listen for edits so the parameter value gets updated
		   editor.addCellEditorListener(this);
		   wParam.addComponent(editor);
		} else if (sEditorType.equalsIgnoreCase("customizedstringparam")) {
		   // Offers the parameter's values as combo rows while keeping the current value as an
		   // extra first row; see createCustomizedComboBox.
		   CnfgComboBox cComboBox = createCustomizedComboBox(wParam);
		   EditorCustomizedStringParameter editor = new EditorCustomizedStringParameter(getParentContainer(), cComboBox, true); 
		   editor.setInTable(false);
		   editorText.setBorder(BorderFactory.createLoweredBevelBorder());
		   dispPanel = editor.getEditorPanel();
		   wParam.addComponent(editor);
		} else if (sEditorType.equalsIgnoreCase("pathparam")) {
			// A path parameter styled "combobox" gets the customized path editor over a combo; any
			// other style gets a text field plus browse button. In both, the browse button is a
			// square one pixel taller than the control height.
			String renderStyle = wParam.getStyle();
			if ("combobox".equals(renderStyle)) {
		       CnfgComboBox cComboBox = createCustomizedComboBox(wParam);
			   CnfgButton buttonBrowse;
			   buttonBrowse = createOpenButton(sLabel);
			   EditorCustomizedPathParameter editor = new EditorCustomizedPathParameter(getParentContainer(), cComboBox, true,  buttonBrowse, (PathParameter)wParam.getParam()); 
			   editor.setButtonSize(CnfgFontSetting.controlHeight + 1, CnfgFontSetting.controlHeight + 1);
			   editor.setInTable(false);
			   editorText.setBorder(BorderFactory.createLoweredBevelBorder());		   
			   dispPanel = editor.getEditorPanel();
			   wParam.addComponent(editor);
			} else {
			   Object obj = wParam.getParam().getValue();
			   String sValue = "";
			   if (obj != null) {
				   sValue = obj.toString();
			   }
			   editorText.setText(sValue);
			   CnfgButton buttonBrowse;
			   buttonBrowse = createOpenButton(sLabel);
			   EditorPathParameter editor = new EditorPathParameter(getParentContainer(), editorText, true, buttonBrowse, (PathParameter)wParam.getParam());
			   editor.setButtonSize(CnfgFontSetting.controlHeight + 1, CnfgFontSetting.controlHeight + 1);		   
			   editor.setInTable(false);
			   editorText.setBorder(BorderFactory.createLoweredBevelBorder());
			   dispPanel = editor.getEditorPanel();
			   wParam.addComponent(editor);
			}
		}

		// The chosen editor's panel goes below the label and description, with a 6-pixel gap under
		// it.
		c.gridx=0;
	    c.gridy=GridBagConstraints.RELATIVE;
	    c.insets=new java.awt.Insets(1,0,6,0);
		gridBag.setConstraints(dispPanel, c);
		parentPanel.add(dispPanel);
		
	    if (showBackground) {
	        dispPanel.setBackground(Color.magenta);
	    }

	}
    
    private CnfgButton createOpenButton(String sztooltiptext) {
    	CnfgButton buttonBrowse = new CnfgButton(CnfgImageLoader.loadIcon("icon_file_open.gif"), sztooltiptext);
    	return buttonBrowse;
    }
    
	/**
	 * Row 0 always holds the current value, followed by the sorted display values. When the
	 * current value equals a key, row 0 is replaced by an empty string and the matching row is
	 * selected. Otherwise row 0, the current value as typed, is selected. Current "a" with keys a
	 * and b gives rows "", A, B with row 1 selected; current "x" gives rows x, A, B with row 0
	 * selected.
	 */
	private CnfgComboBox createCustomizedComboBox(WizardParameterData wParam) {
		Parameter param = wParam.getParam();
		String curValue = (String)param.getValue();
		Map values = param.getValues();
        Map sortedMap = wParam.getLayoutSettings("nosort") > 0 ? sortKey(values) : sort(CnfgResource.getLocale(), values);
		String key, value;
	    int index = 0; 
	    CnfgComboBox cComboBox = new CnfgComboBox();
	    cComboBox.setMaximumRowCount( 5 );
        cComboBox.initUIandEditor();
	    Iterator it;
	    it = (Iterator)sortedMap.values().iterator();
	       String _curValue = curValue != null ? curValue.toString() : "";
	       cComboBox.insertItemAt(_curValue, index); // Put in the current value first
	       index++;
	    
	    Map.Entry pair;
	    int iFoundIdx = -1;
	    while (it.hasNext())
	    {
	        pair = (Map.Entry)it.next();
	        key = pair.getKey().toString();
	        value = pair.getValue().toString();
	        cComboBox.insertItemAt(value, index);
	        // check the current value is among the list but after removing item
	        // the list model selected index may be screwed but that's ok for UI
	        // requirement
	        if (_curValue.compareTo(key) == 0) {
	        	iFoundIdx = index;
	        }
	        index++;
	    }
	    if (iFoundIdx >= 0) {
	    	// Removing and reinserting at 0 keeps the row count, so iFoundIdx, counted with row 0
	    	// included, still points at the match.
	    	cComboBox.removeItemAt(0);
			cComboBox.insertItemAt("", 0);
	    	cComboBox.setSelectedIndex(iFoundIdx);
	    } else {
	    	cComboBox.setSelectedIndex(0); // Getting value from model is all you can get.
	    }
	    
	    return cComboBox;
	}
	
	/**
	 * Adds the create or switch radio button with its name field and type combo, prefilled from
	 * the page's newName and newType parameters. New controls are assigned to the shared fields on
	 * every call, so when both switch and create sections are rendered, the fields end up holding
	 * the later section's controls.
	 */
	private void addEntryPageCreateNewSection(CnfgWizardPage wp, String sCreate, GridBagConstraints c, GridBagLayout gridbag, JPanel innerPanel, boolean isSwitchTo, boolean isSelected)
	{
		String sNewName = "";
		String sNewType = "";
		WizardPageData wPageData = wp.getWizardTPageData();
		ArrayList paramList = wPageData.getWizardParamList();
		for(int j=0; j<paramList.size(); j++){
			WizardParameterData wParam = (WizardParameterData)paramList.get(j);
	    	Parameter param = wParam.getParam();
			if(param != null && param.getName().equals("newName")) {
				Object obj = param.getValue();
			    sNewName = obj != null? obj.toString() : "";
			}
			if(param != null && param.getName().equals("newType")) {
			    Object obj = param.getValue();
			    sNewType = obj != null? obj.toString() : "";
			}
		}
		m_entryNewNameText = new CnfgField(1,1,400,sNewName, false);
		m_entryNewTypeCB = new CnfgComboBox();

		String sCreateLabel = CnfgUIDocResource.getMessage(sCreate, "config_wizard");
        JRadioButton  cRadioButton = new JRadioButton(sCreateLabel, true);
        char accKey;
    	accKey = CnfgUIDocResource.getLastAccelerator();
    	cRadioButton.setMnemonic(accKey);	        
    	// actionNext checks both switch and create for a duplicate name, so the command only tells
    	// the two sections apart.
    	if(isSwitchTo){
    		cRadioButton.setActionCommand("switch");
    	} else {
    		cRadioButton.setActionCommand("create");
    	}
	    c.gridx=0;
	    c.gridy=GridBagConstraints.RELATIVE;
	    c.gridwidth=2;
	    c.weightx=1.0;
	    c.insets=new Insets(1,2,2,5);
	    gridbag.setConstraints(cRadioButton, c);
	    m_entryOPGroup.add(cRadioButton);
        innerPanel.add(cRadioButton);
	        
	    if (showBackground) {
	        cRadioButton.setBackground(Color.green);
	    }
	    
	    // Empty labels in column 0 with a 20-pixel left inset indent the name and type rows under
	    // their radio button.
	    JLabel spaceLabel = new JLabel("");
	    c.gridx=0;
	    c.gridy=GridBagConstraints.RELATIVE;
	    c.gridwidth=1;
	    c.weightx=.0;
	    c.insets=new java.awt.Insets(1,20,0,0);
	    gridbag.setConstraints(spaceLabel, c);
	    innerPanel.add(spaceLabel);
	        
	    JLabel nLabel;
    	nLabel = new JLabel(CnfgResource.getMessage("Label.DialogWizard.Name")); 
    	nLabel.setDisplayedMnemonic(CnfgResource.getLastAccelerator());
        nLabel.setDisplayedMnemonicIndex(CnfgResource.getLastAcceleratorIndex());
    	nLabel.setLabelFor(m_entryNewNameText);
 		// The field's focus accelerator is the same character as the Name label's mnemonic, taken
 		// right after that label's getMessage call.
 		m_entryNewNameText.setFocusAccelerator(CnfgResource.getLastAccelerator());
	
	    if (showBackground) {
	        nLabel.setBorder(BorderFactory.createLineBorder(Color.yellow));
	    }
	    
	    c.gridx=1;
	    c.gridwidth=1;
	    c.weightx=.0;
	    c.insets=new java.awt.Insets(1,0,0,0);
	    gridbag.setConstraints(nLabel, c);
	    innerPanel.add(nLabel);

	    JLabel spaceLabel1 = new JLabel("");
	    c.gridx=0;
	    c.gridy=GridBagConstraints.RELATIVE;
	    c.gridwidth=1;
	    c.weightx=.0;
	    c.insets = new Insets(1,20,2,0);
	    gridbag.setConstraints(spaceLabel1, c);
	    innerPanel.add(spaceLabel1);
	        
	    c.gridx=1;
	    c.gridwidth=1;
	    c.weightx=1.0;
	    // Make a choice field with no right weight
	    c.fill = GridBagConstraints.NONE;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets=new Insets(1,0,2,0);
	    gridbag.setConstraints(m_entryNewNameText, c);
	    innerPanel.add(m_entryNewNameText);
	        c.fill = GridBagConstraints.HORIZONTAL;
	        
	    JLabel spaceLabel2 = new JLabel("");
	    c.gridx=0;
	    c.gridy=GridBagConstraints.RELATIVE;
	    c.gridwidth=1;
	    c.weightx=.0;
	    c.insets=new java.awt.Insets(1,20,0,0);
	    gridbag.setConstraints(spaceLabel2, c);
	    innerPanel.add(spaceLabel2);
	        
	    JLabel tLabel;
	    tLabel = new JLabel(CnfgResource.getMessage("Label.DialogWizard.Type"));
	    tLabel.setDisplayedMnemonic(CnfgResource.getLastAccelerator());
        tLabel.setDisplayedMnemonicIndex(CnfgResource.getLastAcceleratorIndex());
	    tLabel.setLabelFor(m_entryNewTypeCB);
	    // Alt plus the type label's accelerator, pressed anywhere in the focused window, is
	    // delivered to this panel as an action event from the combo box.
	    m_entryNewTypeCB.registerKeyboardAction(this, KeyStroke.getKeyStroke(CnfgResource.getLastAccelerator(), Event.ALT_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
	    c.gridx=1;
	    c.gridwidth=1;
	    c.weightx=.0;
	    c.insets=new java.awt.Insets(1,0,0,0);
	    gridbag.setConstraints(tLabel, c);
	    innerPanel.add(tLabel);
	        
	    if (showBackground) {
	        tLabel.setBorder(BorderFactory.createLineBorder(Color.yellow));
	    }

	    int index = 0;
	
	    m_entryNewTypeCB.setMaximumRowCount(5);
	    m_entryNewTypeCB.initUIandEditor();

	        
	    // Options are ordered by collation of their display text. Two options with the same text
	    // share a key, so the later one replaces the earlier. The combo row and m_entryTypeChoices
	    // get the same index.
	    ArrayList al = wp.getWizardTParam().getAvailableOptions(isSwitchTo);
	    Collator collator = Collator.getInstance();
	    TreeMap sortedMap = new TreeMap();
	    Iterator it=al.iterator();
	    CollationKey key;
	    Option option;
	    while(it.hasNext()){
	    	option = (Option)it.next();
	    	if (option != null) {
	    		key = collator.getCollationKey(option.toString());
		    	if (key != null)
		            sortedMap.put(key, option);
	    	}
	    }
	        
	    m_entryTypeChoices = new Object[sortedMap.size()];
	    it = (Iterator)sortedMap.values().iterator();
	    int selectedIdx = 0;
	        
	    while (it.hasNext())
	    {
	    	option = (Option)it.next();
	    	if (option != null) {
	    		m_entryNewTypeCB.insertItemAt(option.toString(), index);
	    		m_entryTypeChoices[index] = option;
	    		// The row whose text equals the saved newType is preselected; with no match, row 0
	    		// is used as long as any option exists.
	    		if(sNewType.equals(option.toString())) {
	    			selectedIdx = index;
	    		}
	    	}
	    	index++;
	    }
	        
	    if(index > 0){
	        m_entryNewTypeCB.setSelectedIndex(selectedIdx);
	    }
	    
	    JLabel spaceLabel3 = new JLabel("");
	    c.gridx=0;
	    c.gridy=GridBagConstraints.RELATIVE;
	    c.gridwidth=1;
	    c.weightx=.0;
	    c.insets = new Insets(1,20,3,0);
	    gridbag.setConstraints(spaceLabel3, c);
	    innerPanel.add(spaceLabel3);
	    
        c.gridx=1;
	    c.gridwidth=1;
	    c.weightx=1.0;
	    c.fill = GridBagConstraints.NONE;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets = new Insets(1,2,3,5);
	    gridbag.setConstraints(m_entryNewTypeCB, c);
	    innerPanel.add(m_entryNewTypeCB);
	    c.fill = GridBagConstraints.HORIZONTAL;
	        
	    // The button was created selected, but ButtonGroup.add clears that if the group already
	    // held a selection; this call applies the intended state explicitly.
	    cRadioButton.setSelected(isSelected);
	    //	disable the create action radio button if there is no available templated parameter option in this wizard
	    if(al.size() == 0 && !isSwitchTo)
	        {
	        cRadioButton.setEnabled(false);
                cRadioButton.setSelected(false);
                tLabel.setEnabled(false);
                nLabel.setEnabled(false);
		m_entryNewNameText.setEnabled(false);
	        m_entryNewTypeCB.setEnabled(false);
		}
	}

	/**
	 * Adds the edit radio button and a combo of instance names in the sorted map's order. The
	 * combo is put on screen only when there are at least two instances. With exactly one, it is
	 * still filled and set to row 0, so getEditPage returns that instance.
	 */
	private void addEntryPageEditSection(TreeMap sortedMap, String sEdit, GridBagConstraints c, GridBagLayout gridbag, JPanel innerPanel, boolean isSelected)
	{
		m_entryEditCB = new CnfgComboBox();
		String sEditLabel = CnfgUIDocResource.getMessage(sEdit, "config_wizard");
		JRadioButton eRadioButton = new JRadioButton(sEditLabel, true);
		char accKey;
    	accKey = CnfgUIDocResource.getLastAccelerator();
    	eRadioButton.setMnemonic(accKey);
    	eRadioButton.setActionCommand("edit");
    	if (showBackground) {
	        eRadioButton.setBackground(Color.green);
	    }
	        
	    c.gridx = 0;
	    c.gridy = GridBagConstraints.RELATIVE;
	    c.gridwidth = 3;
	    c.weightx = 1.0;
	    c.insets = new Insets(1,2,3,5);
	    gridbag.setConstraints(eRadioButton, c);
	    m_entryOPGroup.add(eRadioButton);
	    innerPanel.add(eRadioButton);
	        
	    int index = 0;
	    	
	    m_entryEditCB.setMaximumRowCount(5);
	    m_entryEditCB.initUIandEditor();
	    m_entryEditChoices = new Object[sortedMap.size()];
	    Iterator it=(Iterator)sortedMap.values().iterator();
	    
	    WizardPageData wPage;
	    
	    while (it.hasNext()) {
	    	wPage = (WizardPageData)it.next();
	        if (wPage != null) {
	    		m_entryEditCB.insertItemAt(wPage.getName(), index);
	    		m_entryEditChoices[index] = wPage;
	    	}
	        index++;
	    }
	        
	    if (index > 0){
	        m_entryEditCB.setSelectedIndex(0);
	    }
	        
	    if (sortedMap.size() > 1) {
	    	JLabel spaceLabel2 = new JLabel("");
	    	c.gridx=0;
	    	c.gridy=GridBagConstraints.RELATIVE;
	    	c.gridwidth=1;
	    	c.weightx=.0;
	    	c.insets = new Insets(0,5,2,15);
	    	gridbag.setConstraints(spaceLabel2, c);
	    	innerPanel.add(spaceLabel2);
	    	
	    	c.gridx=1;
	    	c.gridwidth=2;
	    	c.weightx=1.0;
	    	c.fill = GridBagConstraints.NONE;
	    	c.anchor = GridBagConstraints.WEST;
	    	c.insets=new Insets(0,2,2,5);
	    	gridbag.setConstraints(m_entryEditCB, c);
	    	innerPanel.add(m_entryEditCB);
	    }
	    c.fill = GridBagConstraints.HORIZONTAL;

	    eRadioButton.setSelected(isSelected);
	    // With no instances the edit choice is disabled and deselected, so another section must
	    // carry the selection.
	    if (sortedMap.size() == 0){
	    	eRadioButton.setEnabled(false);
            eRadioButton.setSelected(false);
	    	m_entryEditCB.setEnabled(false);
	    }
	}
	
	/**
	 * Same as the edit section, except the delete combo is always placed on screen, even for a
	 * single instance.
	 */
	private void addEntryPageDeleteSection(TreeMap sortedMap, String sDelete, GridBagConstraints c, GridBagLayout gridbag, JPanel innerPanel, boolean isSelected)
	{
		m_entryDeleteCB = new CnfgComboBox();
		String sDeleteLabel = CnfgUIDocResource.getMessage(sDelete, "config_wizard");
		JRadioButton dRadioButton = new JRadioButton(sDeleteLabel, true);
		char accKey;
    	accKey = CnfgUIDocResource.getLastAccelerator();
    	dRadioButton.setMnemonic(accKey);
    	dRadioButton.setActionCommand("delete");

    	if (showBackground) {
	        dRadioButton.setBackground(Color.green);
	    }
	        
	    c.gridx = 0;
	    c.gridy = GridBagConstraints.RELATIVE;
	    c.gridwidth = 3;
	    c.weightx = 1.0;
	    c.insets = new Insets(1,2,3,5);
	    gridbag.setConstraints(dRadioButton, c);
	    m_entryOPGroup.add(dRadioButton);
	    innerPanel.add(dRadioButton);
	        
	    JLabel spaceLabel3 = new JLabel("");
	    c.gridx=0;
	    c.gridy=GridBagConstraints.RELATIVE;
	    c.gridwidth=1;
	    c.weightx=.0;
	    c.insets = new Insets(0,5,2,15);
	    gridbag.setConstraints(spaceLabel3, c);
	    innerPanel.add(spaceLabel3);
	        
	    int index = 0;
	    	
	    m_entryDeleteCB.setMaximumRowCount(5);
	    m_entryDeleteCB.initUIandEditor();
	    m_entryDeleteChoices = new Object[sortedMap.size()];
	    Iterator it=(Iterator)sortedMap.values().iterator();
	        
	    WizardPageData wPage;
	        
	    while (it.hasNext()) {
	    	wPage = (WizardPageData)it.next();
	        if (wPage != null) {
	            m_entryDeleteCB.insertItemAt(wPage.getName(), index);
	            m_entryDeleteChoices[index] = wPage;
            }
	        index++;
	    }
	        
	    if (index > 0){
	        m_entryDeleteCB.setSelectedIndex(0);
	    }
	        
	    c.gridx=1;
	    c.gridwidth=2;
	    c.weightx=1.0;
	    c.fill = GridBagConstraints.NONE;
	    c.anchor = GridBagConstraints.WEST;
	    c.insets=new Insets(0,2,2,5);
	    gridbag.setConstraints(m_entryDeleteCB, c);
	    innerPanel.add(m_entryDeleteCB);
	    c.fill = GridBagConstraints.HORIZONTAL;
	    
	    dRadioButton.setSelected(isSelected);
	    if (sortedMap.size() == 0){
	    	dRadioButton.setEnabled(false);
            dRadioButton.setSelected(false);
	         m_entryDeleteCB.setEnabled(false);
	    }
	}
	
	/**
	 * The label is used as given, not looked up through getMessage, and no mnemonic is set. When
	 * instances exist, setSelected(true) moves the group selection here. This section is built
	 * after all others, so exit becomes the default choice.
	 */
	private void addEntryPageExitSection(TreeMap sortedMap, String sExit, GridBagConstraints c, GridBagLayout gridbag, JPanel innerPanel)
	{
		JRadioButton xRadioButton = new JRadioButton(sExit, true);
		xRadioButton.setActionCommand("exit");

		if (showBackground) {
	        xRadioButton.setBackground(Color.green);
	    }
	        
	    c.gridx=0;
	    c.gridy=GridBagConstraints.RELATIVE;
	    c.gridwidth=3;
	    c.weightx=1.0;
	    c.insets=new Insets(10,2,2,5);
	    gridbag.setConstraints(xRadioButton, c);
	    m_entryOPGroup.add(xRadioButton);
	    innerPanel.add(xRadioButton);
	        
	    if (sortedMap.size() != 0){
	        xRadioButton.setSelected(true);
	    }
	}
	
	/**
	 * Picks the first instance in collation order as m_currentPage and shows its name, type and
	 * parameters in a scrolling text block. Ordinary parameters are listed first; action
	 * parameters that have no action object follow after a blank line. Credential and
	 * system-password values are masked.
	 */
	private void addEntryPageCurrentSettingsSection(TreeMap sortedMap, String sCurSettings, GridBagConstraints c, GridBagLayout gridbag,  JPanel innerPanel)
	{
		m_currentPage = null;
	        if (sortedMap.size() != 0) {
	            Iterator instIt=(Iterator)sortedMap.values().iterator();
			if(instIt.hasNext()){
				WizardPageData wPage = (WizardPageData)instIt.next();
				if (wPage != null) {
					m_currentPage = wPage;
				}
			}
	        }
		        
		JLabel curSettingLabel = new JLabel(sCurSettings);
		c.gridx=0;
		c.gridy=GridBagConstraints.RELATIVE;
		c.gridwidth=3;
		c.insets=new Insets(25,2,2,5);
		c.weightx=1.0;
		gridbag.setConstraints(curSettingLabel, c);
		innerPanel.add(curSettingLabel);
		        
		if (showBackground) {
			curSettingLabel.setBorder(new LineBorder(Color.green));
	        }     

		StringBuffer settingsInfo = new StringBuffer();
		StringBuffer actionsInfo = new StringBuffer();
                
                // Print the existing instance's name and type.
                if( m_currentPage != null) {
		    settingsInfo.append(CnfgResource.getMessage("Label.DialogCreateNew.name")).append(": ").append(m_currentPage.getName()).append( "\n" );
		    settingsInfo.append(CnfgResource.getMessage("Label.DialogCreateNew.type")).append(": ").append(m_currentPage.getInstLabel()).append( "\n" );
		    ArrayList curParmList = m_currentPage.getWizardParamList();		    
		        for(int k=0; k<curParmList.size(); k++){
				WizardParameterData wParam = (WizardParameterData)curParmList.get(k);
				Parameter param = wParam.getParam();
				String sParamLabel = param.getLabel() != null ? param.getLabel() : "";
				String sParamValue = param.getValue() != null ? param.getValue().toString() : "";
				if (param.getClass() == CredentialParameter.class || param.getClass() == SystemPasswordParameter.class) {
				    sParamValue = "***************";
				}
				// Action parameters that carry an action object are left out of this listing.
				if(wParam.isActionParam()){
				    if (wParam.getAction() == null) {
					actionsInfo.append(sParamLabel).append(": ").append(sParamValue).append("\n");
				    }
				} else {
				    settingsInfo.append(sParamLabel).append(": ").append(sParamValue).append("\n");
				}
		        }		    
                }

		// For a page with name x, type y and one setting Port = 1, the text reads "Name: x",
		// "Type: y", "Port: 1", then a blank line and any action lines (label texts come from
		// resources).
		addHelpInfo(innerPanel, c, gridbag, settingsInfo.append("\n").append(actionsInfo.toString()).toString());
	}

	
	/**
	 * Builds the entry page from its first parameter named operation. The keys of that parameter's
	 * values map (edit, switch, create, delete, exit) decide which sections appear, and the map
	 * values are their label keys. Sections are added in the order edit, switch, create, delete,
	 * current settings, then exit for loop-style wizards. No operation parameter means no
	 * sections.
	 */
	private void addEntryPageParams(CnfgWizardPage wp, GridBagConstraints pc, GridBagLayout pgridBag, JPanel parentPanel){
		


		// Use another panel to allow this sub table to show without contraint size
		JPanel innerPanel = new JPanel();
	    GridBagLayout gridbag = new GridBagLayout();
	    GridBagConstraints c = new GridBagConstraints();
		innerPanel.setLayout(gridbag);
		c.fill = GridBagConstraints.HORIZONTAL;

		if (showBackground) {
		    innerPanel.setBorder(BorderFactory.createLineBorder(Color.black));
	    }

		m_entryOPGroup = new ButtonGroup();
		
		WizardPageData wPageData = wp.getWizardTPageData();
		ArrayList paramList = wPageData.getWizardParamList();
		int j=0;
		Iterator it;

		String sOperation="";
		while(j<paramList.size()){
			WizardParameterData wParam = (WizardParameterData)paramList.get(j);
			Parameter param = wParam.getParam();
			if (param != null && param.getName().equals("operation")){
				Object obj = param.getValue();
			    sOperation = obj != null? obj.toString() : "";
			    Collator collator = Collator.getInstance();
			    TreeMap sortedMap = new TreeMap();
			    // Existing and new instances go into one map keyed by name collation; a new
			    // instance with the same name as an existing one replaces it.
			    ArrayList al = wp.getWizardTParam().getInstancesList();
			    it=al.iterator();
			    CollationKey keycol;
			    WizardPageData wPage;
			    while(it.hasNext()){
			    	wPage = (WizardPageData)it.next();
			    	if (wPage != null) {
			    		keycol = collator.getCollationKey(wPage.getName());
				    	if (keycol != null)
				            sortedMap.put(keycol, wPage);
			    	}
			    }
			    ArrayList newList = wp.getWizardTParam().getNewInstancesList();
			    it = newList.iterator();
			    while(it.hasNext()){
			    	wPage = (WizardPageData)it.next();
			    	if (wPage != null) {
			    		keycol = collator.getCollationKey(wPage.getName());
				    	if (keycol != null)
				            sortedMap.put(keycol, wPage);
			    	}
			    }
			    		
			    if(param.getValues().get("edit") != null){
			    	boolean isSelected = false;
			    	// Edit is preselected when the saved operation is edit or empty and an
			    	// instance exists.
			    	if ((sOperation.equals("edit") || sOperation.equals("")) && sortedMap.size() > 0) {
		    			isSelected = true;
			    	}
			    	String sEdit = param.getValues().get("edit").toString();
			        addEntryPageEditSection(sortedMap, sEdit, c, gridbag, innerPanel, isSelected);
			    }

                // add the switch settings section on wizard UI
			    if(param.getValues().get("switch") != null){
	                String sSwitch = param.getValues().get("switch").toString();
	                boolean isSelected = false;
	                // Switch and create are each preselected for their own saved operation or when
	                // there are no instances. With no instances and both sections present, create
	                // is set last and so holds the selection.
	                if (sOperation.equals("switch") || sortedMap.size() == 0) {
	                    isSelected = true;
	                }
	                addEntryPageCreateNewSection(wp, sSwitch, c, gridbag, innerPanel, true, isSelected);
			    }

			    if (param.getValues().get("create") != null) {
			        String sCreate = param.getValues().get("create").toString();
	                boolean isSelected = false;
		    			if (sOperation.equals("create") || sortedMap.size() == 0){
		    				isSelected = true;
		    			}
	                addEntryPageCreateNewSection(wp, sCreate, c, gridbag, innerPanel, false, isSelected);
			    }

			    if(param.getValues().get("delete") != null){
					boolean isSelected = false;
		        	// Delete is preselected only when it was the saved operation and an instance
		        	// exists.
		        	if (sOperation.equals("delete") && sortedMap.size() > 0){
		        		isSelected = true;
		        	}
		        	String sDelete = param.getValues().get("delete").toString();
			        addEntryPageDeleteSection(sortedMap, sDelete, c, gridbag, innerPanel, isSelected);
			    }

			    // add the current settings section on wizard UI
			    String sCurSettings=CnfgResource.getMessage("Label.DialogWizard.CurrentSetting");
			    addEntryPageCurrentSettingsSection(sortedMap, sCurSettings, c, gridbag, innerPanel);
			    // Only wizards whose style is loop get the exit choice, and its label comes from
			    // the operation values.
			    String wizStyle = DataManager.getInstance().getWizardStyle(getWizard().getWizardModeName());
			    if(wizStyle != null && wizStyle.equals("loop")){
			    	String sExit = param.getValues().get("exit").toString();
			        addEntryPageExitSection(sortedMap, sExit, c, gridbag, innerPanel);
			    }
			    		    		
			    // The operation parameter is registered with the whole group so the chosen command
			    // can be read back.
			    wParam.addComponent(m_entryOPGroup);
		        break;
		    } else{
		        j++;
		    }	
	    }
	        
		// Second pass: the parameters named newName, newType, editName and delName are bound to
		// the controls just built. The combos are bound together with their parallel choice
		// arrays.
		for(int j1=0; j1<paramList.size(); j1++){
			WizardParameterData wParam = (WizardParameterData)paramList.get(j1);
			Parameter param = wParam.getParam();
	        if(param != null && param.getName().equals("newName")){
	            wParam.addComponent(m_entryNewNameText);
	        }
	        if(param != null && param.getName().equals("newType")){
	            wParam.addComponent(m_entryNewTypeCB, m_entryTypeChoices);
	        }
	        if(param != null && param.getName().equals("editName")){
	        	wParam.addComponent(m_entryEditCB, m_entryEditChoices);
	        }
	        if(param != null && param.getName().equals("delName")){
	        	wParam.addComponent(m_entryDeleteCB, m_entryDeleteChoices);
	        }
	    }
	        
	    // weighty 10 lets the entry sections take most spare height. The later end label asks for
	    // only 0.1, so nearly all extra space lands here.
	    pc.gridx=0;
	    pc.gridy=GridBagConstraints.RELATIVE;
	    pc.weighty=10.0;
	    pc.insets = new Insets(0,0,0,0);
	    pc.fill = GridBagConstraints.BOTH;

	    pgridBag.setConstraints(innerPanel, pc);
		parentPanel.add(innerPanel);
	}
	
	/**
	 * Renders only Boolean parameters, as checkboxes. The window starts at the page's begin index
	 * and covers at most getMaxNumOfParam parameters (5 when that is 0 or less). Non-Boolean
	 * parameters still use up a slot, so begin 3 with no maximum looks at parameters 3 to 7.
	 */
	private void addActionPageParams(CnfgWizardPage wp, GridBagConstraints c, GridBagLayout gridBag, JPanel parentPanel){
		WizardPageData wPageData = wp.getWizardTPageData();
		ArrayList paramList = wPageData.getWizardParamList();
	    int capacity = (wPageData.getMaxNumOfParam() > 0 ? wPageData.getMaxNumOfParam() : 5);
    	for(int j=wp.getParamBeginIndex(); j<paramList.size(); j++){
			WizardParameterData wParam = (WizardParameterData)paramList.get(j);
			if(capacity == 0){
	    		break;
	    	}
	    	capacity--;
	    	Parameter param = wParam.getParam();
			if(BooleanParameter.class.isInstance(param)){
			    Object paramVal = param.getValue();
			    boolean selection = false;

			    if(paramVal != null) {
			        selection = ((Boolean)paramVal).booleanValue();
			    }
		        Object[] args = new Object[]{ param.getLabel(),
	    			        		          selection ? "true" : "false"
				            				};
	    		addPropertyEditor("checkbox", args, c, gridBag, parentPanel, wParam);
			}
		}
	}
	
	/**
	 * Shows a current-settings heading and a scrolling block. A templated page lists its name and
	 * type first. All parameters follow, with non-action ones first and action ones after a blank
	 * line; unlike the entry page, every action parameter is listed. A spacer with a 30-pixel top
	 * inset ends the page.
	 */
	private void addSummaryPageParams(CnfgWizardPage wp, GridBagConstraints c, GridBagLayout gridbag, JPanel parentPanel) {
        JLabel curSettingLabel = new JLabel(CnfgResource.getMessage("Label.DialogWizard.CurrentSetting"));
		c.gridx=0;
		c.gridy=GridBagConstraints.RELATIVE;
		c.gridwidth=1;
		c.insets=new Insets(10,0,6,0);
		c.weightx=1.0;
		gridbag.setConstraints(curSettingLabel, c);
		parentPanel.add(curSettingLabel);
		
		if (showBackground) {
            curSettingLabel.setBorder(new LineBorder(Color.yellow));
	    }
		
		StringBuffer settingsInfo = new StringBuffer();
		StringBuffer actionsInfo = new StringBuffer();

        WizardPageData wPageData = wp.getWizardTPageData();
        // Print the instance's name and type.
		if (wp.isTemplatedPage()) {
		    settingsInfo.append(CnfgResource.getMessage( "Label.DialogCreateNew.name")).append(": ").append(wPageData.getName()).append( "\n" );
		    settingsInfo.append(CnfgResource.getMessage( "Label.DialogCreateNew.type")).append(": ").append(wPageData.getInstLabel()).append( "\n" );
		}

		ArrayList paramList = wPageData.getWizardParamList();
		WizardParameterData wParam;
		for(int j=0; j<paramList.size(); j++){
			wParam = (WizardParameterData)paramList.get(j);
	    	Parameter param = wParam.getParam();
			String sParamLabel = param.getLabel() != null ? param.getLabel() : "";
			String sParamValue = param.getValue() != null ? param.getValue().toString() : "";
			if (param.getClass() == CredentialParameter.class || param.getClass() == SystemPasswordParameter.class) {
			    sParamValue = "***************";
			} 			
			if(wParam.isActionParam()){
			     actionsInfo.append(sParamLabel).append(": ").append(sParamValue).append("\n");
			} else {
			     settingsInfo.append(sParamLabel).append(": ").append(sParamValue).append("\n");
			}
		}

		addHelpInfo(parentPanel, c, gridbag, settingsInfo.append("\n").append(actionsInfo.toString()).toString());
		
        JLabel spaceLabel = new JLabel("");
	    c.gridx=0;
	    c.gridy=GridBagConstraints.RELATIVE;
	    c.gridwidth=1;
	    c.insets=new Insets(30,0,0,0);
	    c.weightx=1.0;
	    gridbag.setConstraints(spaceLabel, c);
	    parentPanel.add(spaceLabel);			        		
	}
	
	/**
	 * Horizontal scrolling is turned off so wrapping text areas wrap to the visible width. The
	 * background is the platform window color on Windows and white elsewhere.
	 */
	private JScrollPane getScrollPane() {
		JScrollPane infoScrollPane = new JScrollPane();
		JViewport cInfoView = infoScrollPane.getViewport();
        infoScrollPane.setViewportBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        infoScrollPane.setOpaque(true);
        infoScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        if (CnfgUtils.isWindowsPlatform()) {
            cInfoView.setBackground(SystemColor.window);
            infoScrollPane.setBackground(SystemColor.window);
        } else {
            cInfoView.setBackground(Color.white);
            infoScrollPane.setBackground(Color.white);
        }
        return infoScrollPane;

	}
	
	/**
	 * Renders the property page from the begin index. Action parameters are skipped; group start
	 * and end markers only switch the target panel and use no capacity. Each other parameter uses
	 * one slot out of getMaxNumOfParam (5 when that is 0 or less). Any capacity left over goes to
	 * templated parameters that are not top level.
	 */
	private void addPropertyPageParams(WizardPageData wPageData, CnfgWizardPage wp, GridBagConstraints c, GridBagLayout gridbag, JPanel wizParentPanel)
	{
		ArrayList paramList = wPageData.getWizardParamList(); 
		int capacity = (wp.getMaxNumOfParam() > 0 ? wp.getMaxNumOfParam() : 5);
		
		JPanel parentPanel = wizParentPanel;
		
		StringBuffer sbReadOnlySummary = null;
		boolean bReadOnlyGroup = false;
		boolean bStyleScroll = false;
	    for(int j=wp.getParamBeginIndex(); j<paramList.size(); j++){
	    	WizardParameterData wParam = (WizardParameterData)paramList.get(j);
	        if(wParam.isActionParam()){
	        	continue;
	        }

	        if (wParam.isGroupParam()) {
	        	if (wParam.isGroupEnd()) { // the end of group
	        		// Only a read-only group or a group styled scroll gets a scroll pane; any
	        		// other group panel is added directly further down.
	        		if (bReadOnlyGroup || bStyleScroll) {
	        			JScrollPane infoScrollPane = getScrollPane();
	        			// The scroll pane is at least 60 pixels tall on Windows and 75 elsewhere.
	        			int height = CnfgUtils.isWindowsPlatform() ? 60: 75; 
	        			infoScrollPane.setMinimumSize(new Dimension(0,height));

	        			c.insets = new Insets(1,0,6,0);
	        			c.gridx=0;
	        			c.gridy=GridBagConstraints.RELATIVE;

	        			c.weightx=1.0;
	        			c.weighty=10.0;
	        			c.fill = GridBagConstraints.BOTH;

	        			gridbag.setConstraints(infoScrollPane, c);
	        			JViewport cInfoView = infoScrollPane.getViewport();
	        			if (showBackground) {
	        				infoScrollPane.setBorder(BorderFactory.createLineBorder(Color.yellow));
	        				parentPanel.setBorder(BorderFactory.createLineBorder(Color.orange));
	        			}
						// Read-only group: its summary goes into a text area inside the scroll
						// pane, which is added to the group panel. The caret is set to 0 so the
						// view opens at the first line.
						if (bReadOnlyGroup) {
							bReadOnlyGroup = false;
				        	I18NTextArea cDesc = new JTextAreaEx();
				        	cDesc.setText(sbReadOnlySummary.toString());
				        	cInfoView.add(cDesc);
			        		parentPanel.add(infoScrollPane);
			        		cDesc.setCaretPosition(0);
			        	} else if (bStyleScroll) {
			        		bStyleScroll = false;
			        		cInfoView.add(parentPanel);
	            			wizParentPanel.add(infoScrollPane);
	            			parentPanel = wizParentPanel;
	            			m_innerScrollPane = infoScrollPane;
			        	}
			        	
				        c.weighty=0;
	        		}
	        		// Adds any group panel not yet placed to the page and routes later editors
	        		// back to the page panel.
	        		if(parentPanel != wizParentPanel) {
	        			c.fill = GridBagConstraints.HORIZONTAL;
	            		c.gridx=0;
	            		c.gridy=GridBagConstraints.RELATIVE;
	            		c.insets = new Insets(0, 0, 0, 0);
	            		c.weightx=1.0;
	                    c.weighty=.0;
	            		gridbag.setConstraints(parentPanel, c);
	            		wizParentPanel.add(parentPanel);
	            		if (showBackground) {
	            		    parentPanel.setBorder(BorderFactory.createLineBorder(Color.green));
	            		}
	            		parentPanel = wizParentPanel;
	        		}
	        	} else { // the start of a group
	        		// A group start begins a fresh summary buffer and titled panel. While
	        		// bReadOnlyGroup is true, addPropertyEditor writes summary lines instead of
	        		// editors. The panel is focusable and named after the title for accessibility.
	        		sbReadOnlySummary = new StringBuffer();
	        		bReadOnlyGroup = wParam.isGroupReadOnly();
	        		bStyleScroll = wParam.getStyle() != null ? wParam.getStyle().equalsIgnoreCase("scroll") : false;
	        		String sTitle = wParam.getParam().getLabel();
	        		JPanel innerPanel = new JPanel();
	    		    innerPanel.setLayout(gridbag);
	    		    Border emptyBorder = BorderFactory.createEmptyBorder(8,8,8,8);
	        		Border titleBorder = BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), " " + sTitle + " ");
	        		innerPanel.setBorder(BorderFactory.createCompoundBorder(titleBorder, emptyBorder));
	        		innerPanel.setFocusable(true);
					innerPanel.getAccessibleContext().setAccessibleName(sTitle);
	        		parentPanel = innerPanel;
	        	}
	        	continue;
	        }
	        
	        // Once capacity is used up the loop stops at once, even inside a group; the open group
	        // is then closed after the loop.
	        if(capacity == 0){
	    		break;
	    	}
	    	capacity--;
	    	
	    	// An empty protected hook called just before each counted parameter is rendered;
	    	// overriding it is where a parameter can be adjusted first.
	    	discoverParamValues(wParam);
	    	
	    	Parameter param = wParam.getParam();
	    	// The order of tests decides the editor. Boolean, credential, system password and
	    	// array types come first, then wizard enums, then path, then the combobox style, then
	    	// a values map (radio buttons or combo), and a text field last. A path parameter with
	    	// wizard enums therefore gets the custom radio group.
	    	if(BooleanParameter.class.isInstance(param)){
			    Object paramVal = param.getValue();
			    boolean selection = false;

			    if(paramVal != null) {
			        selection = ((Boolean)paramVal).booleanValue();
			    }
		        Object[] args = new Object[]{ param.getLabel(),
	    			        		          selection ? "true" : "false"
				            				};
		        addPropertyEditor(param, "checkbox", args, c, gridbag, parentPanel, wParam, bReadOnlyGroup, sbReadOnlySummary);
			} else if(CredentialParameter.class.isInstance(param)){
				Object[] args = new Object[]{ param.getLabel(),
						                      "credential"
								            	};
	    		addPropertyEditor(param, "complexeditor", args, c, gridbag, parentPanel, wParam, bReadOnlyGroup, sbReadOnlySummary);
			} else if(SystemPasswordParameter.class.isInstance(param)){
				Object[] args = new Object[]{ param.getLabel(),
						                      "syspass"
								            	};
	    		addPropertyEditor(param, "complexeditor", args, c, gridbag, parentPanel, wParam, bReadOnlyGroup, sbReadOnlySummary);    		
			} else if(ArrayParameter.class.isInstance(param)){
				Object[] args = new Object[]{ param.getLabel(),
						                      "arrayparam"
								            	};
	    		addPropertyEditor(param, "complexeditor", args, c, gridbag, parentPanel, wParam, bReadOnlyGroup, sbReadOnlySummary);
			// handling the custom enum values for a parameter by a radio button group
			} else if (wParam.hasWizEnums()) {
				Object[] args = new Object[]{ param.getLabel()
				                            };
				addPropertyEditor(param, "customradio", args, c, gridbag, parentPanel, wParam, bReadOnlyGroup, sbReadOnlySummary);

			} else if(PathParameter.class.isInstance(param)) {
				Object[] args = new Object[]{ param.getLabel(),
						                      "pathparam"
										   	};
	    		addPropertyEditor(param, "complexeditor", args, c, gridbag, parentPanel, wParam, bReadOnlyGroup, sbReadOnlySummary);
			}
			// combo box style		
			  else if (wParam.getStyle() != null && wParam.getStyle().equalsIgnoreCase("combobox")) {
				Object[] args = new Object[]{param.getLabel(),
						                     "customizedstringparam"
										  };			
				addPropertyEditor(param, "complexeditor", args, c, gridbag, parentPanel, wParam, bReadOnlyGroup, sbReadOnlySummary);
			} else if(param.getValues() != null){
				String style = wParam.getStyle();
	            if ("radiobutton".equals(style)) {
                    Object[] args = new Object[]{ param.getLabel(),
                                                  param.getValues(),
                                                  (param.getValue())
                                                };
                    addPropertyEditor(param, "radiobutton", args, c, gridbag, parentPanel, wParam, bReadOnlyGroup, sbReadOnlySummary);
	            } else {
	            	Object[] args = new Object[]{ param.getLabel(),
	            			                      param.getValues(),
	            			                      (param.getValue())
	            			                    };
				    addPropertyEditor(param, "combobox", args, c, gridbag, parentPanel, wParam, bReadOnlyGroup, sbReadOnlySummary);
				}
    		} else {
    		    Object obj = param.getValue();
    		    String sValue = obj != null ? obj.toString() : "";

    		    String label=param.getLabel();

    		    Object[] args = new Object[]{label,
    		                                 sValue
    		    };
    		    addPropertyEditor(param, "textfield", args, c, gridbag, parentPanel, wParam, bReadOnlyGroup, sbReadOnlySummary);
    		}
	    }
	    
	    // Closes a group that was still open when the loop ended, with 5-pixel side insets.
	    if(parentPanel != wizParentPanel) {
			c.fill = GridBagConstraints.HORIZONTAL;
    		c.gridx=0;
    		c.gridy=GridBagConstraints.RELATIVE;
    		c.insets = new Insets(5,5,0,5);
    		gridbag.setConstraints(parentPanel, c);
    		wizParentPanel.add(parentPanel);
    		parentPanel = wizParentPanel;
		}
	    
	    // Templated parameters get only the slots left. Top-level ones are skipped without using a
	    // slot, and each is rendered with the editable overload, so read-only groups do not apply
	    // to them.
	    if(capacity > 0){
	        ArrayList tparamList = wPageData.getWizardTParamList();
	        WizardTemplatedParameterData wtParam;
	        for(int k=0; k<tparamList.size(); k++){
			wtParam = (WizardTemplatedParameterData)tparamList.get(k);
			if (wtParam.isTopLevel()) continue;																			                
			if(capacity == 0){
			    break;
			}
			capacity--;
			Parameter param = wtParam.getParam();
			if(TemplatedParameter.class.isInstance(param)){
	        	Object[] args = new Object[]{ param.getLabel(),
						                      "tempparam"
								            	};
				addPropertyEditor("complexeditor", args, c, gridbag, parentPanel, wtParam);
		    }
		}
	    }

	}

	/**
	 * Page help uses the current page's help file; the overview link uses the wizard's. On Windows
	 * the resolved file opens as a file URL in the browser. Elsewhere the wizard help file opens
	 * in the help browser, with the chosen name minus its last five characters as the heading, so
	 * "intro.html" gives "intro". A missing file shows an error dialog, and an empty name only
	 * logs at debug level.
	 */
	private void browseHelpInfo(boolean bPageHelp) {
		String filename = "";
		
		if (!bPageHelp) {
			filename = getWizard().getWizardHelpFileName();
		} else {
			CnfgWizardPage cwp = getWizard().getCurrentWizardPage();
            WizardPageData wp = null;
            if (cwp.isTemplatedPage()) {
                wp = cwp.getWizardTPageData();
            } else {
                wp = cwp.getWizardPageData();
            }
            
			filename = wp != null ? wp.getHelpFile() : "";
		}
		
		if (filename == null || filename.length() == 0) {
			if (CnfgLog.isDebugEnabled()) {
				CnfgLog.debug("The Help file is not specified in the wizard ui doc.");
			}
			return;
		}
		if (CnfgUtils.getPlatform().equalsIgnoreCase("win")) {
			String sHelpFile = CRConfigFrame.getInstance().resolveHelpFilePath(filename);
			boolean helpExistis = (new File(sHelpFile)).exists();
			if (helpExistis) {	
				String helpURL = "file://" + sHelpFile; 
				WebBrowser.displayURL(helpURL);
			} else {
				Object[] args = { sHelpFile };
				String erroMsg = CnfgResource.getMessage("Label.information.notavailable") + " " + CnfgResource.getMessage("Message.errorOnEditPath.filenotexist.notification", args);
				DialogMessage.showDialog(erroMsg, getWizard().getWizardLabel(), DialogMessage.ICON_ERROR, DialogMessage.OPTS_OK, 1);
			}
		} else {
		
			// java help
			String unixHelpfilename = getWizard().getWizardHelpFileName();
			if (unixHelpfilename == null || unixHelpfilename.length() == 0) {
				if (CnfgLog.isDebugEnabled()) {
					CnfgLog.debug("The Unix help file is not specified in the wizard ui doc.");
				}
				return;
			}

			String sHelpFile = CRConfigFrame.getInstance().resolveHelpFilePath(unixHelpfilename);

			boolean helpExistis = (new File(sHelpFile)).exists();
			if (helpExistis) {	
				String pageHeading = filename.substring(0, filename.length() - 5);
				DialogHelpBrowser helpBrowser = new DialogHelpBrowser(sHelpFile, pageHeading);
				helpBrowser.setVisible(true);
			} else {
				Object[] args = { sHelpFile };
				String erroMsg = CnfgResource.getMessage("Label.information.notavailable") + " " + CnfgResource.getMessage("Message.errorOnEditPath.filenotexist.notification", args);
				DialogMessage.showDialog(erroMsg, getWizard().getWizardLabel(), DialogMessage.ICON_ERROR, DialogMessage.OPTS_OK, 1);
			}
		}
	}

	/**
	 * Adds sText followed by a help hyperlink. lPos receives the start and end offsets of the link
	 * text. Placing the caret, or the start of a selection, inside that range opens the wizard
	 * help, so a click on the link acts as activation. With offsets 20 and 29, positions 20 to 28
	 * trigger it and 29 does not.
	 */
	private void addOverViewHelpLink(String sText, GridBagConstraints c, GridBagLayout gridbag, JPanel parentPanel)
	{
	    final ArrayList lPos = new ArrayList();
	    JTextPane linkTextPane = new JTextPane();
	    linkTextPane.setBackground(m_contentPanel.getBackground());
	    CnfgUtils.addHyperlinkText(linkTextPane, sText, CnfgResource.getMessage("Label.DialogWizard.HelpLink"), 50, lPos);
	    final int hypertextBeginPos = ((Integer)lPos.get(0)).intValue();
	    final int hypertextEndPos = ((Integer)lPos.get(1)).intValue();
	    
	    linkTextPane.addCaretListener(new CaretListener() {
	        
	        public void caretUpdate(CaretEvent e) {
	            int beginPos;
	            int dot = e.getDot();
	            int mark = e.getMark();
	            
	            // The smaller of dot and mark is the selection start, so a selection dragged in
	            // either direction is tested the same way.
	            if (dot < mark) {
	                beginPos = dot;
	            } else {
	                beginPos = mark;
	            } 
	            
                if (beginPos >= hypertextBeginPos && beginPos < hypertextEndPos) {
	                browseHelpInfo(false);			          
	            }
	        }
	    });
	    
	    // The scroll pane has no border and no scroll bars; it only hosts the text pane in the
	    // grid.
	    JScrollPane scrollPane = new JScrollPane(linkTextPane);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
	    
	    if (showBackground) {
	        linkTextPane.setBorder(new LineBorder(Color.green));
	    }
	    
		c.gridx=0;
		c.gridy=GridBagConstraints.RELATIVE;
		c.weightx=1.0;
		gridbag.setConstraints(scrollPane, c);
		parentPanel.add(scrollPane);
	}
	
	/**
	 * Rebuilds the content, updates the buttons, then calls updateUI and grabFocus. Gaining focus
	 * runs the listener from generateUI, which moves focus to Next or Finish and scrolls any inner
	 * scroll pane to the top.
	 */
	public void refresh(CnfgWizardPage wp)
	{
		refreshContentPanel(wp);
		refreshBottomPanel(wp);

		updateUI();
		grabFocus();
	}
	
	/**
	 * Clears the content panel and installs a fresh layout and constraints. Templated pages use
	 * their templated page data. Overview items are added first, except bottom and about items,
	 * which go after the body and the end spacer.
	 */
	private void refreshContentPanel(CnfgWizardPage wp)
	{
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		m_contentPanel.removeAll();
		m_contentPanel.setLayout(gridbag);
		c.fill = GridBagConstraints.HORIZONTAL;

		WizardPageData wPageData = null;
		
		if (wp.isTemplatedPage()) {
		    wPageData = wp.getWizardTPageData();
		} else {
		    wPageData = wp.getWizardPageData();
		}
		
		if(wPageData != null){
			ArrayList overViewList = wPageData.getOverViewList();
	        for (int i = 0; i < overViewList.size(); i++) {
	        	WizardPageData.WizardOverView ov = (WizardPageData.WizardOverView)overViewList.get(i);
	        	// Styles are compared with equals on the returned string, so every overview item
	        	// needs a non-null style.
	        	if (ov.getStyle().equals("bottom") || ov.getStyle().equals("about")) continue;
	        	if (ov.getStyle().equals("help")) {
					addOverViewHelpLink(ov.getLabel(), c, gridbag, m_contentPanel);
				} else {
			        I18NTextArea cDesc = new JTextAreaEx();
			        cDesc.setText(ov.getLabel());
			        cDesc.setBackground(m_contentPanel.getBackground());
			        if (ov.getStyle().equals("title")) {
			            // Titles use the admin font, bold and 4 points larger: a 12-point font
			            // gives a 16-point title with 7 pixels above and 8 below. Other overview
			            // text gets a 16-pixel gap below.
			            int size = CnfgFontSetting.getAdminFont().getSize() + 4;
			        	cDesc.setFont(CnfgFontSetting.getAdminFont().deriveFont(Font.BOLD, size));
			        	c.insets = new java.awt.Insets(7,0,8,0);
			        	
			        } else {
			        	c.insets = new java.awt.Insets(0,0,16,0);
			        }
			        
			    	c.gridx=0;
					c.gridy=GridBagConstraints.RELATIVE;
					c.weightx=1.0;

					gridbag.setConstraints(cDesc, c);
					m_contentPanel.add(cDesc);
					
					if (showBackground) {
				        cDesc.setBorder(new LineBorder(Color.blue));
				    }
					
				}
	        }

	        // The page kind is tested in the order entry, action, summary; anything else is
	        // treated as a property page.
	        if  (wp.isEntryPage()) {
				addEntryPageParams(wp, c, gridbag, m_contentPanel);
			} else if  (wp.isActionPage()) {
			    addActionPageParams(wp, c, gridbag, m_contentPanel);
			}else if (wp.isSummaryPage()) {
				addSummaryPageParams(wp, c, gridbag, m_contentPanel);
			} else {
				addPropertyPageParams(wPageData, wp, c, gridbag, m_contentPanel);
			}
							
		}
	        
	    // An empty label with weighty 0.1 takes a small share of spare height and pushes the
	    // bottom text down. Next to a weight of 10 on a help or entry block, it gets about 1
	    // percent of the extra space.
	    JLabel endLabel = new JLabel("");
	    
	    if (showBackground) {
	        endLabel.setBorder(BorderFactory.createLineBorder(Color.black));
	    }
	    
	    c.gridx=0;
	    c.gridy=GridBagConstraints.RELATIVE;
	    c.weighty=0.1;
	    c.insets = new Insets(0,7,0,7);
	    c.anchor = GridBagConstraints.SOUTHEAST;
	    gridbag.setConstraints(endLabel, c);
	    m_contentPanel.add(endLabel);

	    // A second pass adds bottom-style text below the spacer and remembers the about item; when
	    // several exist, the last one is used.
	    ArrayList overViewList = wPageData != null ? wPageData.getOverViewList() : new ArrayList();
	    WizardPageData.WizardOverView aboutOV = null;
	    
	    for (int i = 0; i < overViewList.size(); i++) {
	        WizardPageData.WizardOverView ov = (WizardPageData.WizardOverView)overViewList.get(i);
	        if (ov.getStyle().equals("bottom")) {
                I18NTextArea cDesc = new JTextAreaEx();
                cDesc.setText(ov.getLabel());
                cDesc.setBackground(m_contentPanel.getBackground());
                c.gridx=0;
				c.gridy=GridBagConstraints.RELATIVE;
				c.insets = new Insets(0,7,6,7);
				c.weighty=.0;
				c.weightx=1.0;
				gridbag.setConstraints(cDesc, c);
				m_contentPanel.add(cDesc);
				
				if (showBackground) {
			        cDesc.setBorder(new LineBorder(Color.blue));
			    }         
	        } else if (ov.getStyle().equals("about")) {
	            aboutOV = ov;
	        }
	    }
	    
	    if (aboutOV != null) {
	    	final ArrayList lPos = new ArrayList();
	        JTextPane aboutText = new JTextPane();
	    	aboutText.setBackground(m_contentPanel.getBackground());
	    	// The about link is built with empty leading text, so its offsets cover only the link
	    	// label; putting the caret in that range opens the splash screen.
	    	CnfgUtils.addHyperlinkText(aboutText, "", CnfgResource.getMessage("Label.DialogWizard.About"), 50, lPos);
	    	final int hypertextBeginPos = ((Integer)lPos.get(0)).intValue();
            final int hypertextEndPos = ((Integer)lPos.get(1)).intValue();
            
            aboutText.addCaretListener(new CaretListener() {
                
                public void caretUpdate(CaretEvent e) {
                    int beginPos;
                    int dot = e.getDot();
                    int mark = e.getMark();
                    
                    if (dot < mark) {
                        beginPos = dot;
                    } else {
                        beginPos = mark;
                    } 
                    
                    if (beginPos >= hypertextBeginPos && beginPos < hypertextEndPos) {
                        new CnfgSplashScreen(CRConfigFrame.getInstance(), "cogconfigspl", true);
                    }
                }
            });
	        
            // The about label is placed on the left and the link on the right, with a blank label
            // filling the middle.
            JPanel aboutPane = new JPanel();
            aboutPane.setLayout(new BorderLayout());
            aboutPane.add(new JLabel(aboutOV.getLabel()), BorderLayout.WEST);
            aboutPane.add(new JLabel(" "), BorderLayout.CENTER);
	        aboutPane.add(aboutText, BorderLayout.EAST);
        	
        	if (showBackground) {
                aboutPane.setBorder(new LineBorder(Color.green));
            }     
    
	        c.gridx=0;
	        c.insets = new Insets(0,7,6,7);
	        c.gridy=GridBagConstraints.RELATIVE;
	        c.anchor = GridBagConstraints.EAST;
	        c.weighty=.0;
	        c.weightx=1.0;
	        c.fill = GridBagConstraints.HORIZONTAL;
	        gridbag.setConstraints(aboutPane, c);
	        m_contentPanel.add(aboutPane);
            
            if (showBackground) {
                aboutText.setBorder(new LineBorder(Color.yellow));
            }    

        }
	}
	
	/**
	 * Back is enabled except on the first page and on an entry page shown in a sub-dialog. The
	 * last page disables Back, Cancel and Next and enables Finish; every other page only disables
	 * Finish. Next reads Apply on a templated summary page.
	 */
	private void refreshBottomPanel(CnfgWizardPage wp)
	{
		// en and dis the buttons of the wizards
		if(!wp.isFirstPage() && !(wp.isEntryPage() && m_parentDialog != null && m_parentDialog.isSubDialog()))
		{
			m_buttonBack.setEnabled(true);
		}
		else{
			m_buttonBack.setEnabled(false);	
		}

		if(wp.isLastPage()){
			m_buttonBack.setEnabled(false);
			m_buttonCancel.setEnabled(false);
			m_buttonNext.setEnabled(false);
			m_buttonFinish.setEnabled(true);
		}
		else{
			m_buttonFinish.setEnabled(false);	
		}
		
		// en dis Apply button has new meaning
		if(wp.isTemplatedPage() && wp.isSummaryPage())
		{
			m_buttonNext.setText(CnfgResource.getMessage("Label.ButtonApply"));
		}
		else{
			m_buttonNext.setText(CnfgResource.getMessage("Label.ButtonNext"));	
		}
		
		// en dis the help button
		String sHelpFile = wp.getWizardPageData().getHelpFile();
        if (sHelpFile != null && sHelpFile.length() != 0) {
        	m_buttonHelp.setEnabled(true);
        }
        else {
        	m_buttonHelp.setEnabled(false);     	
        }       
	}

	    // action template rendering method
	    public boolean doAction(CnfgWizardPage wp, ArrayList errorList)
	    {
	    	WizardPageData curPage = null;

	    	// get the wizard page data from the wizard page passed in
	    	if(wp.isTemplatedPage()){
	    		curPage = (WizardPageData)wp.getWizardTPageData();
	    	} else{
	    		curPage = (WizardPageData)wp.getWizardPageData();
	    	}

	    	if(curPage == null){
                // if no current page exists, no action is needed
                // simply return true
	    		return true;
	    	}

			ArrayList taskList = new ArrayList();
			ArrayList dialogActionList = new ArrayList();
			ArrayList silentTaskList = new ArrayList();
			ArrayList silentActionList = new ArrayList();
            m_failedTasks = false;
            startTaskCollecting();
			
	        // deal with the current page for any action param
	        // and render the action for this page
	        ArrayList paramList = curPage.getWizardParamList();
            // Summary pages scan every parameter. Other pages scan the same window the page
            // showed: from the begin index, up to the maximum count (5 by default). Every
            // parameter scanned uses a slot, whether it is an action or not.
            int capacity = paramList.size();
            int beginIndex = 0;
            if(!wp.isSummaryPage()){
                capacity = (wp.getMaxNumOfParam() > 0 ? wp.getMaxNumOfParam() : 5);
            	beginIndex = wp.getParamBeginIndex();
            }
            
    	    for(int j=beginIndex; j<paramList.size() && capacity != 0; j++){
    	    	capacity--;
    			WizardParameterData wParam = (WizardParameterData)paramList.get(j);
    	    	// An action runs only when its parameter holds Boolean true; a null value counts
    	    	// as not checked.
    	    	if(wParam.isActionParam() && wParam.getAction() != null && wParam.getParam() != null){
    	    		Object paramVal = wParam.getParam().getValue();
				    boolean bRunAction = false;
		
				    if(paramVal != null) {
				        bRunAction = ((Boolean)paramVal).booleanValue();
				    }
				    if(bRunAction){
				    	// if this action is set to run
				    	CnfgActionOld action = wParam.getAction();
				    	
				    	// if this action is a CnfgActionSave, we need to set the config node values into the data config tree before the tasks are gathered
						if (CnfgActionSave.class.isInstance(action)) {
							getWizard().setConfigValues();
						}
						
				    	// getTasks receives the page's config parameters after getUpdatedParamList
				    	// has refreshed them from the UI.
				    	ArrayList wizParamList = curPage.getConfigParamList();
				        // In order to collect the latest param values, the value is obtained from the UI
						getWizard().getUpdatedParamList(wizParamList);
						ICnfgTask[] tasks = action.getTasks(wizParamList, null);

					
						List list = null;
						if (action.isSilent()) {
							list = silentTaskList;
							silentActionList.add(action);
						} else {
							list = taskList;
							dialogActionList.add(action);
						}
						
						// append the tasks returned from the action
						for(int i = 0; i < tasks.length; i++) {
							list.add(tasks[i]);
						}
    	    	    }				     
	    	 	}
		 	}
    	    
    	    // deal with the current page for any action targets
    	    // that are pointed to some other page
    	    ArrayList targetList = curPage.getActionTargetList();
    	    // Each target fills two lists kept in step: action targets and their options. An
    	    // action target runs with an empty parameter list. A page target uses that page's
    	    // config parameters and the actions of the option at the same index; a null option
    	    // gives no actions.
    	    for(int i=0; i<targetList.size(); i++){
    	    	WizardActionTarget target = (WizardActionTarget)targetList.get(i);
    			ArrayList actionTargetList = new ArrayList();
    			ArrayList actionTargetOptionList = new ArrayList();
    			target.findActionTargets(actionTargetList, actionTargetOptionList);
    			// Verify if there is an action to take
    			ArrayList pList;
    			Object obj;
    			ArrayList actionList;
    			Option op;
    			
    			for(int j=0; j<actionTargetList.size(); j++){
    				obj = actionTargetList.get(j);
    				actionList = new ArrayList();
    				pList = new ArrayList();

    				if(obj != null){
    					if(CnfgActionOld.class.isInstance(obj)){
    						actionList.add(obj);
    					}
    
    					else if(WizardPageData.class.isInstance(obj)){
    						// if this is para list, do the action for the parm list
    						WizardPageData page = (WizardPageData)obj;
    						pList = page.getConfigParamList();
    						op = (Option)actionTargetOptionList.get(j);
    						if(op != null){
    							actionList = op.getActions();
    						}
    					}
    				}
    				
                    // In order to collect the latest param values, the value is obtained from the UI
    				getWizard().getUpdatedParamList(pList);
					
	    			for(int k=0; k<actionList.size(); k++){
    				    CnfgActionOld action = (CnfgActionOld)actionList.get(k);

						if (CnfgActionSave.class.isInstance(action)) {
							getWizard().setConfigValues();
						}

    	    	    	ICnfgTask[] tasks = action.getTasks(pList, null);
   	        			List list = null;
						if (action != null) {
							if (action.isSilent()) {
								list = silentTaskList;
								silentActionList.add(action);
							} else {
								list = taskList;
								dialogActionList.add(action);
							}
						}
    	        		for(int iTask = 0; iTask < tasks.length; iTask++) {
    	    				list.add(tasks[iTask]);
    	    			}
    	    	    }						     
			    }
	    	}
    	    // The wait cursor set by startTaskCollecting is cleared before any task runs.
    	    endTaskCollecting();
						
    	    // Silent tasks run with this panel as client, so updateTaskStatus records task
    	    // failures. If the engine run fails, the page's action state is set to -1, the silent
    	    // actions are undone into errorList, and false is returned. A successful run with
    	    // failed tasks also sets -1, and otherwise a state of 0 becomes 1.
    	    if (silentTaskList.size() > 0) {
    	    	ICnfgTask[] tasks = new ICnfgTask[silentTaskList.size()];
    	    	for(int i=0; i<silentTaskList.size(); i++) {
    	    		tasks[i] = (ICnfgTask)silentTaskList.get(i);
    	    	}
            	CnfgActionEngine engine = new CnfgActionEngine();
            	m_sTaskOutput.clear();
            	boolean bSuccess = engine.run(new CnfgAction() {
                  // The anonymous action returns the local tasks array, which the inner class can
                  // capture because it is never reassigned.
                  public ICnfgTask[] getTasks() { return tasks; }
    	    	}, this);
            	
            	if (! bSuccess) {
            		curPage.setActionState(-1);
            		int j=0;
                    for(j=0; j<silentActionList.size(); j++){
                    	CnfgActionOld action = (CnfgActionOld)silentActionList.get(j);
                    	action.undo(errorList);
            		}
            		return false;            		
            	} else {
            		if (m_failedTasks) {
            			curPage.setActionState(-1);
            		} else if (curPage.getActionState() == 0) { // updated by action
            			curPage.setActionState(1); // action done.
            		}
            	}
    	    }
    	    
    	    // Cleared again so only messages from the dialog run can reach executeActions.
    	    m_sTaskOutput.clear();
				
    	    // Non-silent tasks run in a modal task dialog titled with the page label, with the
    	    // task panel as client and this panel's frame or dialog passed on as its container.
    	    // Failure handling matches the silent run but undoes the dialog actions.
    	    if(taskList.size() > 0){
                ICnfgTask[] tasks = CnfgTask.createTaskArray(taskList);
	            CnfgActionEngine engine = new CnfgActionEngine();
                CnfgWizardDialog taskDialog = new CnfgWizardDialog(CRConfigFrame.getInstance(),
                             getWizard(), true);
                taskDialog.setTitle(curPage.getLabel());
                
                CnfgWizardTaskPanel taskPage = new CnfgWizardTaskPanel(taskDialog, getWizard());
                taskPage.setLast(curPage.getIsLast());
                taskPage.setWizardContainer(m_parentFrame, m_parentDialog);

                taskPage.setEngine(engine);
                boolean bSuccess = engine.run(new CnfgAction() {
                  public ICnfgTask[] getTasks() { return tasks; }
                }, taskPage);
                if (! bSuccess) {
            		curPage.setActionState(-1);
                    for(int j=0; j<dialogActionList.size(); j++){
                    	CnfgActionOld action = (CnfgActionOld)dialogActionList.get(j);
                    	action.undo(errorList);
            		}
            		return false;            		
            	} else {
            		if (m_failedTasks) {
            			curPage.setActionState(-1);
            		} else if (curPage.getActionState() == 0) { // updated by action
            			curPage.setActionState(1); // action done.
            		}
            	}
    	    }
		    
		    return true;
	    }
	    
		/**
		 * Engine client callbacks for silent runs: begin, end and cancel need no UI.
		 */
		public void begin() {
			// unused
		}
		
		public void end() {
			// unused			
		}
		
		public void cancel() {
			// unused			
		}
		
	    /**
	     * Returning true lets the engine go ahead without asking.
	     */
	    public boolean initialize(ICnfgAction action) {
	    	return true;	
	        }
	    
	    public Object prompt(ICnfgTaskPrompt prompt) {
	        return null;
	    }
	    
	    /**
	     * Prompts return null and confirmations take their default, so a silent run never asks the
	     * user anything.
	     */
	    public boolean confirm(String message, boolean defaultValue) {
	        return defaultValue;
	    }

		/**
		 * The OR keeps the flag set for the rest of the run once any task fails; only doAction
		 * clears it.
		 */
		public void updateTaskStatus(ICnfgTask task, int status){
            if (status == CnfgActionEngine.TASK_STATUS_FAILED) {
            	m_failedTasks |= true;
            }				
		}
	    
		public void setCancellable(boolean cancellable) {
			m_cancellable = cancellable;
		}
		
		private boolean m_cancellable;
	   
		public void lastTaskDisabled() {
			
		}
	    
		/**
		 * Only the five buttons are handled; radio buttons and the type combo's keyboard action
		 * also report here and change nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			if( e.getSource() == m_buttonNext ) {
				actionNext();
			} else if (e.getSource() == m_buttonBack) {
				actionBack();
			} else if (e.getSource() == m_buttonCancel) {
				actionCancel();
			} else if (e.getSource() == m_buttonHelp) {
				browseHelpInfo(true);
			} else if (e.getSource() == m_buttonFinish) {
				finish();
			}
		}

		/**
		 * Handles Next. An entry page first refuses a create or switch name that already exists,
		 * showing a warning and putting focus back on the name field. The page's values are then
		 * stored; if that fails, the page stays. Actions run for non-templated pages and for
		 * templated summary pages, and a failed run keeps the user on the page.
		 */
		public void actionNext()
		{		
			CnfgWizardPage wp = getWizard().getCurrentWizardPage();

			if (wp.isEntryPage() && m_entryOPGroup != null) {
			    String sAction = m_entryOPGroup.getSelection().getActionCommand();
			    
			    if(sAction.equals("create") || sAction.equals("switch")) {
			        String sNewName = m_entryNewNameText.getText();
			        if (wp.findWizardPage(sNewName)) {
                        Object[] arrayOfObjects = new Object[] {
			                CnfgResource.getMessage("Message.errorOnNew.namedup.notification"),
				            CnfgResource.getMessage("Message.errorOnNew.namedup.resolution")
		                };

			            DialogMessage.showDialog(arrayOfObjects, getWizard().getWizardLabel(),
			                    DialogMessage.ICON_WARNING, DialogMessage.OPTS_NOARGS, 0);
			            
                        m_entryNewNameText.requestFocus();
                        return;
			        }
			    }
			}

			if (wp != null){
				if (! wp.setWizardValues()) {
					return;
				}
				// render all action information for the current page
				// if the action is not cancelled
			    	if ((!wp.isTemplatedPage() || (wp.isTemplatedPage() && wp.isSummaryPage()))) {
	        	if (! executeActions(wp)) {
	        		return; 
	        	}
	        }
			}
			
            // In a sub-dialog the summary page ends the dialog with a finished result and never
            // asks for a next page.
            if (wp.isSummaryPage() && m_parentDialog != null && m_parentDialog.isSubDialog()) {
                m_parentDialog.terminate(true);
                return;
            }

			wp = getWizard().generateNextWizardPage(this);
			if(wp != null){
                // An actions-only page is never shown. Its actions run at once, and the button
                // chosen in the sub-dialog (back, next, finish or cancel) decides where to go. If
                // no page results, the wizard finishes.
                if (wp.isActionsOnly()) {
                    executeActions(wp);
                    String sClicked = "";
                    if (m_parentFrame != null) {
                        sClicked = m_parentFrame.getSubDialogAction();
                    } else if (m_parentDialog != null) {
                        sClicked = m_parentDialog.getSubDialogAction();
                    }
                    
                    if (sClicked != null && sClicked.equalsIgnoreCase("back")) {
                        wp = getWizard().getPreviousWizardPage();
                    } else if (sClicked != null && sClicked.equalsIgnoreCase("next")) {
                        wp = getWizard().generateNextWizardPage(this);
                    } else if (sClicked != null && sClicked.equalsIgnoreCase("finish")) {
                        finish();
                        return;
                    } else if (sClicked != null && sClicked.equalsIgnoreCase("cancel")) {
                        terminate(false);
                        return;
                    }
                    if (wp == null) {
                        finish();
                        return;
                    }
                }

                // A transit page first puts a transition panel into the dialog; this branch uses
                // m_parentDialog directly.
                if (wp.getWizardPageData().isTransitPage()) {
                    CnfgWizardTransitionPanel transitPage = new CnfgWizardTransitionPanel(m_parentDialog, getWizard());
                    transitPage.setTransitWizName(wp.getWizardPageData().getTransitWizName());
                    m_parentDialog.updatePanel(transitPage);
                }
                if (m_parentFrame != null) {
                    m_parentFrame.refresh(wp);
                    m_parentFrame.setVisible(true);
                } else if (m_parentDialog != null) {
                    m_parentDialog.refresh(wp);
                    m_parentDialog.setVisible(true);
                }
			} else {
				finish();
			}			
		}
		
		/**
		 * Retries until doAction succeeds. If undo reported errors, they are shown after any task
		 * output and the wizard is terminated. If there is task output, OK runs the actions again
		 * and Cancel goes to the exit confirmation. With no task output, false is returned so the
		 * caller stays on the page.
		 */
		private boolean executeActions(CnfgWizardPage wp) {
			ArrayList errorList = new ArrayList();
    	    boolean actionResult = doAction(wp, errorList);
    	    while (!actionResult) {
    	    	if (errorList.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(CnfgResource.getMessage("Message.action.undo.failed.notification")).append("\n");
                    if (m_sTaskOutput.size() > 0) {
                    	// Task output is put ahead of the undo errors so the message shows what
                    	// failed before what could not be undone.
                    	errorList.addAll(0, m_sTaskOutput);
                    }
                    
                    for (int i = 0; i < errorList.size(); i++) {
                    	String sMsg = (String)errorList.get(i);
                    	buffer.append(sMsg);
                    	buffer.append('\n');
                    }
                    
                    buffer.append("\n").append(CnfgResource.getMessage("Message.action.undo.failed.resolution")).append("\n");
                    
                    DialogMessage.showDialog(buffer.toString(), getWizard().getWizardLabel(),
                                DialogMessage.ICON_ERROR,
                		        DialogMessage.OPTS_OK, 1);
                    terminate(false);
    	    	}
    	    	// cannot undo due failed tasks
    	    	if (m_sTaskOutput.size() > 0) {
    	    		Object[] arrayOfObjects = new Object[m_sTaskOutput.size() + 1];
    	    		for (int i = 0; i < m_sTaskOutput.size(); i++) {
    	    			arrayOfObjects[i] = m_sTaskOutput.get(i);
    	    		}
    	    		// The resolution text takes the slot after the last output line; OK is result
    	    		// 0 and triggers the retry.
    	    		arrayOfObjects[m_sTaskOutput.size()] = CnfgResource.getMessage("Message.silentaction.failed.resolution") + "\n";
    	    		int result = DialogMessage.showDialog(arrayOfObjects, getWizard().getWizardLabel(),
                            DialogMessage.ICON_ERROR, DialogMessage.OPTS_OKCANCEL, 1);
    	    		if (result == 0) {
    	    			actionResult = doAction(wp, errorList);
    	    			continue;
    	    		} else {
    	    			actionCancel();
    	    		}
    	    	} else {
    	    		return false;	
    	    	}
    	    }
    	    return true;
		}

		
		/**
		 * With no previous page nothing changes; otherwise the owning frame or dialog redraws that
		 * page.
		 */
		public void actionBack()
		{
			CnfgWizardPage wp = getWizard().getPreviousWizardPage();
			if(wp != null) {
                if (m_parentFrame != null) {
                    m_parentFrame.refresh(wp);
                } else if (m_parentDialog != null) {
                    m_parentDialog.refresh(wp);
                }
			}
		}

		/**
		 * Only Yes (result 0) ends the wizard, and it ends without a finished result.
		 */
		public void actionCancel(){
		    final Object[] objMsgs = {
		            	new StringBuffer(CnfgResource.getMessage("Message.wizard.exit.notification")).append("\n").toString(),
			                CnfgResource.getMessage("Message.wizard.exit.resolution")
			                };
            
	        if(DialogMessage.showDialog(objMsgs, getWizard().getWizardLabel(),
		                    DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNO, 1) == 0)
		    {
		        terminate(false);
		    }
		}
		
        /**
         * A sub-dialog only passes the result to its dialog. A top-level wizard first calls
         * initWizard and then closes its frame or dialog.
         */
        public void terminate(boolean bFinish) {
     	    if (m_parentDialog != null && m_parentDialog.isSubDialog()) {
         	    m_parentDialog.terminate(bFinish);
     	    } else {
     		    getWizard().initWizard();
     		    
     		    if (m_parentFrame != null) {
     			    m_parentFrame.terminate();
     		    } else if (m_parentDialog != null) {
     			    m_parentDialog.terminate(bFinish);
     		    }
     	    }
        }

		/**
		 * Stores the current page's values and ignores the result. Only a dialog-hosted wizard
		 * pushes config values and calls newConfig before closing with a finished result.
		 */
		public void finish()
		{
			CnfgWizardPage wp = getWizard().getCurrentWizardPage();
            wp.setWizardValues();
            if (m_parentDialog != null) {
                // set the content of the new instance we just added to the data manager
                getWizard().setConfigValues();
                // completed a wizard and added newly created content back to the config tree
                DataManager.getInstance().newConfig();
            }
		    terminate(true);
		}
		
		protected void discoverParamValues(WizardParameterData wparam) {
			
		}
		
		public void setEngine(CnfgActionEngine engine) {
			
		}

		/**
		 * This two-argument initialize returns false, while the one-argument form returns true.
		 */
		public boolean initialize(ICnfgAction action, ICnfgTask[] tasks) {
			return false;	
		}

		public ICnfgFeedback getFeedback() {
			return null;
		}
		
		public void setTasksLeft(int tasksLeftInList) {
			
		}
		
		public void setEnginePaused(boolean value) {

		}
        
        // CellEditorListener implementation
		public void editingCanceled(ChangeEvent ce) {
		}

		/**
		 * Only array editors are handled: the edited list is stored in the parameter, the text
		 * field shows the parameter's new toString, and the panel is repainted.
		 */
		public void editingStopped(ChangeEvent ce) {
			// Store the edited list back into the array parameter and refresh its text field.
		    Object editorObj = ce.getSource();
		    if (editorObj instanceof EditorArrayParameter) {
				EditorArrayParameter editor = (EditorArrayParameter)ce.getSource();
				List newParams = (List)editor.getCellEditorValue();				
				editor.getParam().setValue(newParams);
				editor.setTextFieldText(editor.getParam().getValue().toString());
				repaint();
		    }
		}

		/**
		 * Shows the wait cursor while tasks are collected; doAction calls this, and it also serves
		 * as the DataManager task-collector callback.
		 */
		public void startTaskCollecting() {
 	        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		/**
		 * Restores the normal cursor set aside by startTaskCollecting.
		 */
		public void endTaskCollecting() {
		  	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		/**
		 * Collector errors are received here and ignored; task failures are reported through
		 * updateTaskStatus instead.
		 */
		public void error(TaskCollectorException ex) {
		}
		
}
