/*
 * A Swing button that keeps one Dimension, m_dim, and reports it as its preferred, minimum and
 * maximum size. Constructors start from width 80 and a platform height of 24 on Windows or 30
 * elsewhere. setButtonSize then grows the width to fit the text plus padding and the height to fit
 * the font, except where a fixed size was given. setFont reruns that sizing, so a font change
 * resizes the button.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.Parameter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * 
 * This is a common Button control
 * 
 */
public class CnfgButton extends JButton 
{
	private static final long serialVersionUID = 7450459372659537873L;
	public final static int DEFAULT_BUTTON_WIDTH = 80;
	public final static int UNIX_DEFAULT_BUTTON_HEIGHT = 30;
	public final static int WIN_DEFAULT_BUTTON_HEIGHT = 24;
	
	private boolean m_fixedWidth = false;
	private boolean m_fixedHeight = false;
	
	/**
	 * Shared size object: the three size getters return this same instance, so the dimension
	 * setters below take effect at the next layout without calling setPreferredSize.
	 */
	private Dimension m_dim;
	
	public final static Icon m_imageEdit = CnfgImageLoader.loadIcon("action_edit_10.gif");
	
	public CnfgButton() 
	{
		// The Swing constructor can install the look-and-feel font through the overridden setFont
		// before this class's fields are set; m_dim is still null then, which is why setButtonSize
		// returns early on null.
		super();
		
		if(CnfgUtils.isWindowsPlatform())
			m_dim = new Dimension(DEFAULT_BUTTON_WIDTH, WIN_DEFAULT_BUTTON_HEIGHT);
		else
			m_dim = new Dimension(DEFAULT_BUTTON_WIDTH, UNIX_DEFAULT_BUTTON_HEIGHT);
	}
	
	public CnfgButton(String szText)
    {
        super(szText);
        // '*' means no mnemonic, so only the size defaults and text-based sizing are applied.
        Initialize('*');
    }

    public CnfgButton(Icon icon, Parameter parm)
    {
        super(icon);
        String szToolTipText = "";
        // A null parameter leaves the tooltip empty.
        if (parm != null) 
        {
        	szToolTipText = parm.getLabel();
        }
        Initialize( szToolTipText);
    }

    public CnfgButton(Icon icon, String szToolTipText)
    {
        super(icon);
        Initialize( szToolTipText);
    }

    public CnfgButton(String szText, Icon icon)
    {
        super(szText, icon);
        Initialize( szText);
    }

    public CnfgButton(String szText, char mnemonic)
    {
        super(szText);
        Initialize( mnemonic);
    }

    public CnfgButton(String szText, char mnemonic, int mnemonicIndex)
    {
        super(szText);
        Initialize( mnemonic, mnemonicIndex);
    }
    
    /**
     * Both fixed flags make setButtonSize leave m_dim alone, so the given size is reported
     * unchanged whatever the font or text.
     */
    public CnfgButton(String szText, int fixedWidth, int fixedHeight)
    {
        super(szText);
        setMargin(new Insets(1, 1, 1, 1));
        m_dim= new Dimension(fixedWidth, fixedHeight);
        
        m_fixedHeight = true;
        m_fixedWidth = true; 
        
    }
    
    public static CnfgButton createEditButton(Parameter parm) 
	{ 
    	CnfgButton button = new CnfgButton( m_imageEdit, parm);
		return button; 
	}
    
    /**
     * Sets the default size and tooltip only; the width is not fitted to the text until setFont is
     * next called.
     */
    private void Initialize( String szToolTipText)
    {
    	if(CnfgUtils.isWindowsPlatform())
    		m_dim = new Dimension(DEFAULT_BUTTON_WIDTH, WIN_DEFAULT_BUTTON_HEIGHT);
    	else
    		m_dim = new Dimension(DEFAULT_BUTTON_WIDTH, UNIX_DEFAULT_BUTTON_HEIGHT);
        
    	setToolTipText(szToolTipText);
    }
    
    public void Initialize(char mnemonic)
    {
        Initialize( mnemonic, -1, DEFAULT_BUTTON_WIDTH);
    }

    public void Initialize(char mnemonic, int mnemonicIndex)
    {
        Initialize( mnemonic, mnemonicIndex, DEFAULT_BUTTON_WIDTH);
    }

    /**
     * iWidth is only the starting width: setButtonSize replaces it, because the fixed-width flag
     * is false on every path that reaches this method.
     */
    public void Initialize(char mnemonic, int mnemonicIndex, int iWidth)
    {
        setMargin(new Insets(1, 1, 1, 1));
        
    	if(CnfgUtils.isWindowsPlatform())
            m_dim = new Dimension(iWidth, WIN_DEFAULT_BUTTON_HEIGHT);
        else
            m_dim = new Dimension(iWidth, UNIX_DEFAULT_BUTTON_HEIGHT);
        

        setPreferredSize(m_dim);

        if(mnemonic != '*')
        {
            setMnemonic(mnemonic);
            setDisplayedMnemonicIndex(mnemonicIndex);
        }
        
        setButtonSize();

    }

    public void setDefaultStyle()
    {
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(Color.black), BorderFactory.createRaisedBevelBorder()));
    }

    public void setDim(Dimension dim)
    {
        m_dim = dim;
    }
    
    public void setButtonSize()
    {   
        // Example: a font height of 28 on Windows exceeds the default 24, so the height becomes
        // 28; a height of 20 gives 24.
        int height = CnfgFontSetting.getMaxHeight(getFont());

        int DEFAULT_BUTTON_HEIGHT;
        if(CnfgUtils.isWindowsPlatform())
        	DEFAULT_BUTTON_HEIGHT = WIN_DEFAULT_BUTTON_HEIGHT;
        else
        	DEFAULT_BUTTON_HEIGHT = UNIX_DEFAULT_BUTTON_HEIGHT;
        
        
        if(m_dim==null)
        {
        	return;
        }
        
        if(!m_fixedHeight)
        {
	        if(DEFAULT_BUTTON_HEIGHT < height)        
	        {	
	        	//if its greater than the default size,span to the size
	        	m_dim.height = height;
	        }
	        else
	        {	
	        	//otherwise use the default value
	            m_dim.height = DEFAULT_BUTTON_HEIGHT;
	        }
        }
        
        // Example: text measuring 100 pixels gives 110, which beats 80 and becomes the width; 50
        // pixels gives 60, so the width stays 80.
        int stringWidth = getStringWidth();
        if(!m_fixedWidth)
        {
	        if(DEFAULT_BUTTON_WIDTH < stringWidth)
	        {
	            m_dim.width = stringWidth;
	        }
	        else
	        {
	            m_dim.width = DEFAULT_BUTTON_WIDTH;
	        }
        }
        
        // Preferred size is pushed only when at least one side was recomputed.
        if( !m_fixedWidth  || !m_fixedHeight)
        {
        	setPreferredSize(m_dim);
        }
    }
    
    public int getStringWidth()
    {
        // A context with no transform, no antialiasing and no fractional metrics; the measured
        // width is truncated and 5 pixels are added on each side, so 62.7 becomes 72.
        FontRenderContext frc = new FontRenderContext(null,false,false);
	      
        Rectangle2D rect2D = getFont().getStringBounds(getText(), frc);
        
        int spacingWidth = 5;
        int stringWidth = (int)rect2D.getWidth()+ (2 * spacingWidth);

        return stringWidth;
    }
    
    public void setFont(Font f)
    {
        super.setFont(f);
        // Resizes for the new font; see the null guard in setButtonSize for the call made during
        // construction.
        setButtonSize();
    }
    
    public int getDimWidth()
    {
    	return m_dim.width; 
    }
    
    public void setDimWidth(int dimWidth)
    {
    	 // Changes the shared dimension directly, so it is overwritten by the next setButtonSize
    	 // unless that side is fixed.
    	 m_dim.width = dimWidth;
    }
    
    public int getDimHeight()
    {
    	return m_dim.height;
    }
    
    public void setDimHeight(int dimHeight)
    {
    	m_dim.height = dimHeight;
    }

	/**********  the preferred, minimum and maximum sizes
	 *           all report the computed button dimension
	 */
    public Dimension getPreferredSize()
    {
    	return m_dim;
    }
    
    public Dimension getMinimumSize()
    {
    	return m_dim;
	}
    
    public Dimension getMaximumSize()
    {
    	return m_dim;
    }
        
}
