/*
 * A combo box with a custom list renderer that swaps to a one-pixel empty border while focused and
 * restores its original border on focus loss. initUIandEditor installs a Metal-based UI when the
 * look-and-feel name contains "Metal" and a Basic-based UI otherwise. Both UIs build a popup with
 * a scroller that scrolls both ways and select the first list entry when that scroller is created.
 * On the Windows platform the box reports fixed insets. ESCAPE and ENTER are consumed only while
 * the popup is open.
 */
package com.norbevia.crconfig;

import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * 
 * This is a common ComboBox control
 * 
 */
public class CnfgComboBox extends JComboBox 
{
	private static final long serialVersionUID = -3362163574173985564L;
	/**
	 * Returned by getInsets on Windows in place of the border's insets; top 2, left 4, bottom 2,
	 * right 2.
	 */
	public final Insets m_ins = new Insets(2, 4, 2, 2);
	/**
	 * Border in place right after construction; restored on every focus loss.
	 */
	private Border origBorder;

    public CnfgComboBox()
    {
		super();
		
		setRenderer(new CnfgCBoxListRenderer());
		
		// Captured after the renderer is set and before the focus listener exists, so it is the
		// unfocused border.
		origBorder = getBorder();
		
		FocusAdapter adapter = getFocusAdapter();
		addFocusListener(adapter);
    }

	private FocusAdapter getFocusAdapter()
	{
		FocusAdapter adapter = new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				Border lineBorder = new BorderUIResource.EmptyBorderUIResource(1,1,1,1);
				setBorder(lineBorder);

				requestFocusInWindow();
			}

			public void focusLost(FocusEvent e)
			{
				setBorder(origBorder);
			}
		}; 		
		return adapter;
	}
    
	public void initUIandEditor()
    {
		String lnfName = UIManager.getLookAndFeel().getName();	
		
		// Substring match on the look-and-feel name: every non-Metal look and feel, not only
		// Windows, gets the Basic-based UI.
		if(lnfName.indexOf("Metal")!= -1)
        	setUI(new CnfgMetalComboBoxUI());
		else
        	setUI(new CnfgWindowsComboBoxUI());
    }

	public class CnfgMetalComboBoxUI extends MetalComboBoxUI 
    {
        protected ComboPopup createPopup() 
        {
            MetalComboPopup popup = new MetalComboPopup(comboBox)
            {
				private static final long serialVersionUID = 1029572273066314897L;

				protected JScrollPane createScroller()
                {
                    // Runs when the popup builds its scroller, so it sets the list's selection at
                    // that point only.
                    list.setSelectedIndex(0);
                    return new JScrollPane(list,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                }   
            };
            return popup;
        }
    }
	
    public class CnfgWindowsComboBoxUI extends BasicComboBoxUI 
    {
        protected ComboPopup createPopup() 
        {
            BasicComboPopup popup = new BasicComboPopup(comboBox)
            {
				private static final long serialVersionUID = -2321946736175975742L;

				protected JScrollPane createScroller()
                {
                    list.setSelectedIndex(0);
                    return new JScrollPane(list,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                }
                
                public void show()
                {
                    super.show();
                    // Resizes the popup to its contents' preferred size after it is shown.
                    pack();
                }
            };
            return popup;
        }
    }
    
    public Insets getInsets()
    {
        if(CnfgUtils.isWindowsPlatform())
            return m_ins;
        else
            return super.getInsets();
    }
    
	public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
	{
		// Identity comparison works because KeyStroke.getKeyStroke hands out shared instances;
		// these strings name the key-pressed strokes.
		if (ks == KeyStroke.getKeyStroke("ESCAPE") || ks == KeyStroke.getKeyStroke("ENTER"))
		{
			// ESCAPE and ENTER are only handled here while the popup list is open;
			// otherwise they are left for the containing dialog
			if (isPopupVisible())
			{
				return super.processKeyBinding(ks, e, condition, pressed);
			}
			else
			{
				// Returning false marks the binding as unhandled, so the key goes on to bindings
				// higher in the component tree.
				return false;
			}
		}
		else
		{
			return super.processKeyBinding(ks, e, condition, pressed);
		}
	}    
}
