/*
 * Shows the description and help text for the selected tree folder or table parameter, with an
 * error or warning strip above it that only appears for parameters carrying an error message. Tree
 * selection, list selection, value-change and focus events all lead into updateContent, which
 * feeds the displayInfo overloads. The last displayInfo step scrolls both text areas to the top
 * and asks the owning frame to resize the info pane. The constructor used decides whether that
 * resize goes through a parent frame or through a split pane and scroll pane pair. resizeWidth
 * measures wrapped text in two hidden text areas whose custom view reports a line width, and
 * widens the visible areas when that width exceeds the one given.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.CnfgValueChangedEvent;
import com.norbevia.crconfig.data.CnfgValueChangedListener;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.i18n.ui.I18NBasicTextAreaUI;
import com.norbevia.i18n.ui.I18NTextArea;
import com.norbevia.i18n.ui.I18NWrappedPlainView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.WrappedPlainView;
import javax.swing.tree.DefaultMutableTreeNode;

public class InformationPanel  extends JPanel implements CnfgValueChangedListener, ListSelectionListener, TreeSelectionListener, FocusListener
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * With this constructor m_parentFrame stays null, so displayInfo resizes through
	 * CRConfigFrame.getInstance() using the panes passed here, and only when both are non-null.
	 */
	public InformationPanel(CnfgTable table, CnfgTableModel tableModel, JSplitPane parentPane, JScrollPane scrollPane) {
		m_parentSplitPane = parentPane;
		m_parentScrollPane = scrollPane;
		m_parentFrame = null;
		
		initUI(table, tableModel);
	}
	
	/**
	 * With this constructor m_parentScrollPane is left null, and resizing uses the frame's own
	 * info split pane, scroll pane and panel.
	 */
	public InformationPanel(CnfgTable table, CnfgTableModel tableModel, CRConfigFrame pframe)
	{
		m_parentFrame = pframe;
		m_parentSplitPane = null;
		
		initUI(table, tableModel );
	}
	
	/**
	 * setInfoPanelColor must run after all four visible components exist, because it sets colours
	 * on each of them. sErrorTmp and sDescTmp are never added to the panel; resizeWidth uses them
	 * only for measuring.
	 */
	private void initUI(CnfgTable table, CnfgTableModel tableModel ) {
		
		m_table = table;
		m_tableModel = tableModel;
		
		setLayout(new BorderLayout());

		m_cInfoDesc = new I18NTextArea(CnfgResource.getLocale());
		m_cInfoDesc.setEditable(false);
		m_cInfoDesc.setRequestFocusEnabled(false);
		m_cInfoDesc.setLineWrap(true);
		m_cInfoDesc.setWrapStyleWord(true);
		
		m_cPanelError = new JPanel(new BorderLayout());
		m_cPanelError.setVisible(false);
		m_cLabelError = new JLabel(" ");
		m_cLabelError.setIcon( errorIcon );
		m_cLabelError.setVerticalAlignment( SwingConstants.TOP );
		m_cLabelError.setIconTextGap(0);
		m_cInfoError = new I18NTextArea(CnfgResource.getLocale());
		m_cInfoError.setEditable(false);
		m_cInfoError.setRequestFocusEnabled(false);
		m_cInfoError.setLineWrap(true);
		m_cInfoError.setWrapStyleWord(true);
		setInfoPanelColor();
	
		m_cPanelError.add( m_cLabelError, BorderLayout.WEST );
		m_cPanelError.add( m_cInfoError, BorderLayout.CENTER );
		add( m_cPanelError, BorderLayout.NORTH );
		add( m_cInfoDesc, BorderLayout.CENTER );

		sErrorTmp = new I18NTextArea("", CnfgResource.getLocale());
		sErrorTmp.setUI( new CnfgBasicTextAreaUI(CnfgResource.getLocale()));	
		sErrorTmp.setLineWrap(true);
		sErrorTmp.setWrapStyleWord(true);
		sDescTmp = new I18NTextArea("", CnfgResource.getLocale());
		sDescTmp.setUI( new CnfgBasicTextAreaUI(CnfgResource.getLocale()));	
		sDescTmp.setLineWrap(true);
		sDescTmp.setWrapStyleWord(true);
	}
	
	/**
	 * High-contrast mode takes the system window colours; otherwise the description gets a pale
	 * yellow background with dark text and the error strip is white.
	 */
	private void setInfoPanelColor() {
		if (CnfgUtils.isHighContrastWin()) {
			m_cInfoDesc.setForeground(SystemColor.windowText);
			m_cInfoDesc.setBackground(SystemColor.window);
			m_cPanelError.setBackground(SystemColor.window);
			m_cPanelError.setForeground(SystemColor.windowText);
			m_cLabelError.setBackground(SystemColor.window);
			m_cInfoError.setBackground(SystemColor.window);
			m_cInfoError.setForeground(SystemColor.windowText);
		} else {
			m_cInfoDesc.setForeground(m_FColor);
			m_cInfoDesc.setBackground(m_BColor);
			m_cPanelError.setBackground(Color.white);
			m_cPanelError.setForeground(Color.black);
			m_cLabelError.setBackground(Color.white);
			m_cInfoError.setBackground(Color.white);
		}
	}
	
	public void setParentPanels(JSplitPane splitPane, JScrollPane scrollPane) {
		m_parentSplitPane = splitPane;
		m_parentScrollPane = scrollPane;
	}
	
	public void valueChanged(TreeSelectionEvent e) {
		// A null path is ignored. The node's user object must be a Folder, or the cast throws
		// ClassCastException.
		if (e.getPath() != null)
		{
			DefaultMutableTreeNode cNode = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
			Folder f = (Folder)cNode.getUserObject();		
			updateContent(f);
		}
	}
	
	public void valueChanged(ListSelectionEvent e) {
		updateContent();
	}
	
	public void valueChanged(CnfgValueChangedEvent e) {
		updateContent();
	}

	/**
	 * The class test uses equals rather than instanceof, so focus from a subclass of CnfgTree or
	 * CnfgTable changes nothing. A tree with no selection leaves the text as it is and only resets
	 * the carets and resizes.
	 */
	public void focusGained(FocusEvent focusEvent) 
	{
		Object obj = focusEvent.getSource();
		
			if (obj  != null)
			{
				if (obj.getClass().equals(com.norbevia.crconfig.CnfgTree.class))
				{
					CnfgTree tree = (CnfgTree)obj;
					if (tree.getSelectionPath() != null)
					{
						DefaultMutableTreeNode cNode = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();
						updateContent((Folder)cNode.getUserObject());
					}
					else
					{
						displayInfo();
					}
				}
				else if (obj.getClass().equals(com.norbevia.crconfig.CnfgTable.class))
				{
					updateContent();
				}
			}
			else
			{
				displayInfo();
			}
		}

	public void focusLost(FocusEvent focusEvent) 
	{
	}
	
	/**
	 * Folders carry no error text here, so the strip is hidden before the folder's text is shown.
	 */
	private void updateContent(Folder f) 
	{
		m_cPanelError.setVisible(false);
		displayInfo(f.getDesc(), f.getHelp());
	}
	
	/**
	 * Uses the lowest selected row and passes it to the model unchanged. With no selection (-1)
	 * the panel is left as it is.
	 */
	public void updateContent() 
	{
		int row = m_table.getSelectionModel().getMinSelectionIndex();
		if (row != -1) 
		{
			Parameter parm = m_tableModel.getItem(row);
			if (parm != null) 
			{
				displayInfo(parm);
			}
			else 
			{
				displayInfo();				
			}
		}
	}

	/**
	 * A null or empty message hides the strip. Otherwise the warning icon is used when
	 * hasWarnings() is true, and the error icon in all other cases.
	 */
	private void displayInfo(Parameter parameter) 
	{
		String error = parameter.getErrorMsgString();
		if (error != null && error.length() > 0) 
		{
			if (parameter.hasWarnings()) 
			{
				m_cLabelError.setIcon( warningIcon );
			}
			else m_cLabelError.setIcon( errorIcon );
			m_cInfoError.setText(error);
			m_cPanelError.setVisible(true);
		}	
		else 
		{
			m_cPanelError.setVisible(false);
		}
		displayInfo(parameter.getDesc(), parameter.getHelp());
	}

	/**
	 * Description and help are joined by a blank line; for example desc "Port" and help "Range
	 * 1-65535" give "Port\n\nRange 1-65535". A missing description is replaced by the
	 * not-available message, and a missing help is simply left out.
	 */
	private void displayInfo(String desc, String help) 
	{
		if( ((desc != null) && (help != null)))
		{
			StringBuffer sb = new StringBuffer(desc);
			sb.append("\n\n").append(help);
			m_cInfoDesc.setText(sb.toString());
		} 
		else if( desc != null && help == null)
		{
			m_cInfoDesc.setText(desc);
		} 
		else if( desc == null && help == null)
		{
			m_cInfoDesc.setText(CnfgResource.getMessage("Label.information.notavailable"));
		} 
		else if( desc == null && help != null)
		{
			StringBuffer sb = new StringBuffer();
			sb.append(CnfgResource.getMessage("Label.information.notavailable")).append("\n\n").append(help);
			m_cInfoDesc.setText(sb.toString());
		}	
		displayInfo();
	}

	/**
	 * Setting the caret to 0 scrolls both areas back to their first line. A parent frame takes
	 * priority over the split pane and scroll pane pair, and if neither is set nothing is resized.
	 */
	private void displayInfo() 
	{	
		m_cInfoDesc.setCaretPosition(0);
		m_cInfoError.setCaretPosition(0);
		
		if (m_parentFrame != null)
		{
			m_parentFrame.resizeInfoPane(m_parentFrame.m_infoTableSplitPane, m_parentFrame.m_infoScrollPane, m_parentFrame.m_infoPanel);
		} 
		else if (null != m_parentSplitPane && m_parentScrollPane != null){
			CRConfigFrame.getInstance().resizeInfoPane(m_parentSplitPane, m_parentScrollPane, this);
		}
	}
	
	/**
	 * The null checks are needed because Swing can call setFont while JPanel is being constructed,
	 * before initUI has created the child components. In that case both parent references are
	 * still null, so the min-size update is skipped too.
	 */
	public void setFont(Font f){
		super.setFont(f);
		if(m_cInfoDesc != null)
			m_cInfoDesc.setFont(f);
		if(m_cLabelError != null)
			m_cLabelError.setFont(f);
		if(m_cInfoError != null)
			m_cInfoError.setFont(f);

		if (m_parentFrame != null) {
			m_parentFrame.setScrollPaneMinSize(m_parentFrame.m_infoPanel, m_parentFrame.m_infoScrollPane);
		} else if ( m_parentSplitPane != null ) {
			CRConfigFrame.getInstance().setScrollPaneMinSize(this, m_parentScrollPane);
		}
	}

	// resize the width of the information panel to fit its wrapped text
	public void resizeWidth(int width){
		int len1, len2;
		len1 = len2 = 0;	
		// The description is always copied into its measuring area. The error text is only
		// measured when the strip is showing, at the given width minus the icon label's width.
		sDescTmp.setText(m_cInfoDesc.getText());
		int labelWidth;
		if(m_cPanelError.isVisible()){
			
			labelWidth  = m_cLabelError.getSize().width;
			sErrorTmp.setText(m_cInfoError.getText());
			sErrorTmp.setSize(width - labelWidth, m_cInfoError.getSize().height);
			len1 = getMinimumWidth((CnfgBasicTextAreaUI)sErrorTmp.getUI());
			sDescTmp.setSize(width, m_cInfoError.getSize().height);
			len2 = getMinimumWidth((CnfgBasicTextAreaUI)sDescTmp.getUI());
			// If the measured width exceeds the target, the visible area takes the measured width;
			// otherwise it takes the target. For example, with width 300 and label 20, an error
			// measurement of 350 sets the error area to 350 wide, while a measurement of 250 sets
			// it to 280.
			if(len2 > width)
				m_cInfoDesc.setSize(len2, m_cInfoDesc.getSize().height);
			else 
				m_cInfoDesc.setSize(width, m_cInfoDesc.getSize().height);
			if(len1 > width)
				m_cInfoError.setSize(len1, m_cInfoError.getSize().height);
			else 
				m_cInfoError.setSize(width - labelWidth, m_cInfoError.getSize().height);
		}else{
			sDescTmp.setSize(width, m_cInfoError.getSize().height);
			len2 = getMinimumWidth((CnfgBasicTextAreaUI)sDescTmp.getUI());
			if(len2 > width)
				m_cInfoDesc.setSize(len2, m_cInfoDesc.getSize().height);
			else 
				m_cInfoDesc.setSize(width, m_cInfoDesc.getSize().height);
		}
	}
	
	/**
	 * The UI creates the view only when a document's element is laid out. Until then getCnfgView
	 * is null and the width reported is 0.
	 */
	protected int getMinimumWidth(CnfgBasicTextAreaUI bui) {

		int min = 0;
		CnfgWrappedPlainView v = (CnfgWrappedPlainView)bui.getCnfgView();
		if(v != null)
			return v.getWrappedLineWidth();
		return min;		
	}	
	
	public void paint(Graphics g) {
		// When the system font setting is active, it is refreshed before every paint so that font
		// changes are picked up.
		if (CnfgFontSetting.useSystemFontAndColor()) {
			CnfgFontSetting.refreshWithSystemFont();
		}
		super.paint(g);
	}
	
	/**
	 * Replaces any WrappedPlainView the parent UI would create with a CnfgWrappedPlainView and
	 * keeps a reference to it so getMinimumWidth can reach it. Other views pass through unchanged,
	 * and only the most recently created view is kept.
	 */
	class CnfgBasicTextAreaUI extends I18NBasicTextAreaUI{
		CnfgWrappedPlainView cnfgView;

		public CnfgBasicTextAreaUI (Locale locale) {
			super (locale);
		}
		
		public View create(Element elem){
			I18NWrappedPlainView i18nView;
			View view = super.create(elem);
			if (view instanceof WrappedPlainView ){
				i18nView = new CnfgWrappedPlainView (elem, true, CnfgResource.getLocale());
				cnfgView = (CnfgWrappedPlainView)i18nView;
				view = (View)i18nView;
				return view;
			}
			return view;
		}
		
		public CnfgWrappedPlainView  getCnfgView(){
			return cnfgView;
		}
	}
	
	public class CnfgWrappedPlainView extends I18NWrappedPlainView{

		Segment lineBuffer;
		FontMetrics metrics;
		
		public CnfgWrappedPlainView(Element elem, boolean wordWrap, Locale locale) {
			super(elem, wordWrap, locale);
		}
		
		/**
		 * Walks the text through successive break positions and returns the pixel width of the
		 * segment with the most characters, which is not always the widest one in pixels. For
		 * example, lines of 10, 25 and 12 characters yield the width of the 25-character line. It
		 * returns 0 when the view has no container.
		 */
		public int getWrappedLineWidth(){
		
		    int min = 0;
		    int lineStart, lineEnd, breakPos;
		    int lineWidth = 0;
		    
			Component host = getContainer();
			if (host == null) {
			   return lineWidth;
			}

			Font f = host.getFont();
			metrics = host.getFontMetrics(f);
			lineEnd = getEndOffset();

			if (lineBuffer == null) {
			    lineBuffer = new Segment();
			}

			for(lineStart = getStartOffset(); lineStart < lineEnd; lineStart = breakPos){
				breakPos = calculateBreakPosition(lineStart, lineEnd);
				// A break position equal to lineStart means the text cannot be split here, so the
				// rest of the text counts as one line and the loop ends.
				if(lineStart == breakPos){
					if(min < lineEnd - lineStart){
						loadText(lineStart, lineEnd);
						lineWidth = Utilities.getTabbedTextWidth(lineBuffer, metrics, getTabSize(), this, lineStart);
						min = lineEnd - lineStart;
					}
					// no break found: the rest is one line
					breakPos = lineEnd;
				}else{
					if(min < breakPos - lineStart){
						loadText(lineStart, breakPos);
						min = breakPos - lineStart;
						lineWidth = Utilities.getTabbedTextWidth(lineBuffer, metrics, getTabSize(), this, lineStart);
					}
				}
			}
			return lineWidth;
		}
		
		/**
		 * Fills the shared lineBuffer segment from the document. If the offsets are rejected it
		 * logs an error and leaves the buffer holding its previous text.
		 */
		final void loadText(int start, int end){
			try {
				Document doc = getDocument();
			    doc.getText(start, end - start, lineBuffer);
			} catch (BadLocationException bl) {
				CnfgLog.error(CnfgResource.getMessage("Message.errorOnWrapping.getDocument"));
			}
		}	
	}
	
	/**
	 * These field initialisers run before the constructor body, so errorIcon is already loaded
	 * when initUI assigns it to the label.
	 */
	Icon errorIcon = CnfgImageLoader.loadIcon( "parameter_error.gif" );
	Icon warningIcon = CnfgImageLoader.loadIcon( "parameter_warning.gif" );
	private I18NTextArea m_cInfoDesc;
	private JLabel m_cLabelError;
	private I18NTextArea m_cInfoError;
	private JPanel m_cPanelError;
	private CRConfigFrame m_parentFrame;
	private JSplitPane m_parentSplitPane;
	private JScrollPane  m_parentScrollPane;
	private CnfgTable m_table;
	private CnfgTableModel m_tableModel;	
    
	/**
	 * Pale yellow background and dark olive text for the description area when high contrast is
	 * off.
	 */
	private static final Color m_BColor = new Color(255, 255, 204);
	private static final Color m_FColor = new Color(66, 66, 0);
	
	/**
	 * Hidden text areas, each with its own CnfgBasicTextAreaUI, used only to measure wrapped
	 * widths without disturbing the visible areas.
	 */
	private I18NTextArea sErrorTmp;
	private I18NTextArea sDescTmp;
	
}
