/*
 * Shows an undecorated window, centred on the screen, that displays a locale-specific PNG image.
 * The constructor loads the image and waits for it, then sizes the window to the image and shows
 * it. When asked to close on input, it disables the owner frame, and any key or mouse press hides
 * and disposes the window, which re-enables the frame. The image width and height set during
 * loading drive both the window bounds and painting, so loading must finish before the window is
 * shown.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.DataManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

public class CnfgSplashScreen extends Window
{
	private int m_imgWidth;
	private int m_imgHeight;
    private Image m_splashImage;
    private String m_imgName;
    
    private static final int BORDERSIZE = 0;
    private static final Color BORDERCOLOR = Color.white;
    private Toolkit m_tk;

    public CnfgSplashScreen( Frame frame, String imgName, boolean closeOnKeyOrMouse)
    {
    	super(frame);
    	m_imgName = imgName;
        m_tk = Toolkit.getDefaultToolkit();
        this.setBackground(BORDERCOLOR);
        loadSplashImage();
        this.setFocusable(true);
        this.requestFocus();
        toFront();
        showSplashScreen();
        
        if (closeOnKeyOrMouse)
        {
	        this.addWindowListener(new WindowAdapter()
	        {
	        	public void windowClosed(WindowEvent e)
	        	{
	        		// The owner is the frame passed to the constructor, which was disabled below;
	        		// this fires after dispose() runs.
	        		getOwner().setEnabled(true);
	        	}
	        });
	        
	        // Blocks input to the owner frame while the splash is up, so a key or click must land
	        // on this window to dismiss it.
	        frame.setEnabled(false);
	        
	        this.addKeyListener(new KeyAdapter()
		        {
		        	public void keyPressed(KeyEvent e) 
		        	{
		        		setVisible(false);
		        		dispose();
		        	}
		        }
	        );

	        this.addMouseListener(new MouseAdapter()
	        {
	        	public void mousePressed(MouseEvent e)
	        	{
	        		setVisible(false);
	        		dispose();
	        	}
	        }
	        );
	        
	        this.addFocusListener(new FocusAdapter()
	        {
	        	public void focusLost(FocusEvent e)
	        	{	
	        		// Takes focus back whenever it is lost, so key presses keep reaching this
	        		// window's listener.
	        		requestFocus();
	        	}
	        }
	        );
        }
    }

    //---------------------------------------------------------------------------------------
    // Load the splash image, preferring a locale-specific file over the English one.
    public void loadSplashImage()
    {
        MediaTracker tracker = new MediaTracker(this);
        
        getClass().getClassLoader();
        Locale defLocale = CnfgResource.getLocale();
        String localeLess = m_imgName + "_en.png";
        // Lookup order is language-country, then language only, then English. For image name
        // "splash" and locale fr_CA this tries splash_fr-CA.png, then splash_fr.png, and otherwise
        // uses splash_en.png.
        String localeSpecificName = m_imgName + "_" + defLocale.getLanguage() + "-" + defLocale.getCountry() + ".png";
        
        File f = new File(DataManager.getInstance().getCfgApi().resolveEffectivePath(localeSpecificName));
        String absName = "";
        
        absName = DataManager.getInstance().getCfgApi().resolveEffectivePath(localeLess);
        if(f.exists()){
            absName = f.getPath();
        }else{
        	localeSpecificName = m_imgName + "_" + defLocale.getLanguage() + ".png";
        	f = new File(DataManager.getInstance().getCfgApi().resolveEffectivePath(localeSpecificName));
        	if(f.exists()){
        		absName = f.getPath();
        	}
        }
            
        // getImage loads in the background, so the tracker wait below is what lets getWidth and
        // getHeight return real sizes.
        m_splashImage = m_tk.getImage(absName);
        tracker.addImage( m_splashImage, 0 );
        
        try
        {
            tracker.waitForAll();
        }
        catch (Exception e)
        {
        	// If the wait is interrupted, loading carries on and the sizes read below may not be
        	// known yet.
        	CnfgLog.error(e);
        }
        
        m_imgWidth = m_splashImage.getWidth(this);
        m_imgHeight = m_splashImage.getHeight(this);
    }

    //---------------------------------------------------------------------------------------
    // Show the splash screen.
    public void showSplashScreen()
    {
        final Dimension screenSize = m_tk.getScreenSize();
        final int w = m_imgWidth + BORDERSIZE;
        final int h = m_imgHeight + BORDERSIZE;
        // Centres the window, e.g. a 1920-pixel-wide screen and a 600-pixel image give x =
        // (1920-600)/2 = 660.
        int x = (screenSize.width-w)/2;
        int y = (screenSize.height-h)/2;
        setBounds( x, y, w, h );
        setVisible(true);
    }

    //---------------------------------------------------------------------------------------
    // Paint the image
    public void paint(Graphics g)
    {
        g.drawImage(m_splashImage, 0, 0, m_imgWidth, m_imgHeight, this );
    }
    
    public void update(Graphics g)
    {
        // Calls paint directly instead of letting the default update clear the background first.
        paint(g);
    }
    
    public void toFront()
    {
    	super.toFront();
    }
}
