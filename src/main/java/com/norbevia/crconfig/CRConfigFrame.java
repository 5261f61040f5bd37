/*
 * Builds and runs the main window of a configuration editor: a folder tree, a property table with
 * a navigation header and an information pane, menus, a toolbar and an install-path status bar.
 * init prepares the temporary folder, Windows UI defaults, help paths and the Swing actions, and
 * outside wizard mode builds the components and registers them as DataManager listeners. Each
 * command is a CnfgSwingAction from initActions that calls an action_ method. Save, export, test
 * and service actions gather ICnfgTask arrays for runAction, which runs them on the shared
 * CnfgActionEngine inside one reused CnfgTaskDialog. action_Exit chooses per-service start,
 * restart or unregister steps, runs them, stores preferences and ends the JVM.
 */
package com.norbevia.crconfig;

import com.norbevia.accman.jcam.crypto.CAMCryptoException;
import com.norbevia.accman.jcam.crypto.CAMFactory;
import com.norbevia.cclcfgapi.CCLConfigurationException;
import com.norbevia.cclcfgapi.CCLConfigurationFactory;
import com.norbevia.cclcfgapi.ICCLConfiguration;
import com.norbevia.crconfig.data.CnfgAction;
import com.norbevia.crconfig.data.CnfgActionEngine;
import com.norbevia.crconfig.data.CnfgActionGenCrypto;
import com.norbevia.crconfig.data.CnfgActionOld;
import com.norbevia.crconfig.data.CnfgNodeDeletedEvent;
import com.norbevia.crconfig.data.CnfgTask;
import com.norbevia.crconfig.data.ConfigFileNotFoundException;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;
import com.norbevia.crconfig.data.Folder;
import com.norbevia.crconfig.data.ICnfgAction;
import com.norbevia.crconfig.data.Option;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.crconfig.data.StartupFileException;
import com.norbevia.crconfig.data.TemplatedParameter;
import com.norbevia.crconfig.data.service.BootstrapServiceFolder;
import com.norbevia.crconfig.data.service.CnfgServiceFolderChangedEvent;
import com.norbevia.crconfig.data.service.CnfgServiceFolderChangedListener;
import com.norbevia.crconfig.data.service.CnfgServiceUtils;
import com.norbevia.crconfig.data.service.ServiceFolder;
import com.norbevia.crconfig.data.service.ServiceManager;
import com.norbevia.crconfig.test.TestTaskManager;
import com.norbevia.indications.LogIPFControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.BorderUIResource;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The listener roles meet in this class. itemStateChanged fills the two "New" menus when they are
 * selected. serviceFolderChanged re-enables Start, Stop and Restart when a service folder changes.
 * startTaskCollecting, endTaskCollecting and error switch the wait cursor and report collection
 * failures while task lists are being built.
 */
public class CRConfigFrame
    extends JFrame
    implements ItemListener,
        ServiceManager.ServiceManagerListener,
        CnfgServiceFolderChangedListener,
        DataManager.ITaskCollector
{
    private static final long serialVersionUID = -4196025012128484810L;

    /**
     * Returns the instance created when the class is initialised. Its menus, tree and table exist
     * only after init(false) has run, so callers that reach for components before that see null
     * fields.
     */
    public static CRConfigFrame getInstance()
    {
        return INSTANCE;
    }

    /**
     * Holds a splash screen handed in from outside. Nothing in this class reads it except the
     * getter below.
     */
    private CnfgSplashScreen splash = null;

    public void setSplashScreen(CnfgSplashScreen splash)
    {
        this.splash = splash;
    }

    public CnfgSplashScreen getSplashScreeen()
    {
        return splash;
    }
    
    /**
     * Runs the slow Java validation on a worker thread so that the wait dialog can be shown
     * meanwhile. The result status and error list are kept in fields, and checkJava reads them
     * only after join returns.
     */
    private class BusyIndicationThread extends Thread
    {
        /**
         * Validation status. checkJava treats 0 as "no failure", so this default also stands if
         * the worker dies before assigning it.
         */
        int             m_return = 0;
        /**
         * Filled in place by heavyCurrentJavaValidation with the individual problems found.
         * DialogJavaValidation later displays them.
         */
        ArrayList       m_lErrors = new ArrayList();
        /**
         * Status from the quick check. It is passed to the heavy check as its starting point.
         */
        int             m_status = 0;
        DialogMessage   m_dlg   = null;

        public BusyIndicationThread( int status, DialogMessage dlg)
        {
                  this.m_status = status;
                  this.m_dlg    = dlg;
        }

        
        //validate java check.
        //this heavy check needs to be run in the background.
        public void run()
        {
            try
            {
                  // Lets other runnable threads go first, such as the one that queues the wait
                  // dialog. It gives no ordering guarantee.
                  yield();
                  // The long-running step; the return value is the overall failure code, or 0.
                  m_return = DataManager.getInstance().heavyCurrentJavaValidation( m_status, m_lErrors);

                  // Update GUI
                  Runnable disposeDialog = new Runnable()
                  {
                      // Posted to the event thread because Swing components must be hidden and
                      // released there rather than on this worker.
                      public void run()
                      {
                          m_dlg.setVisible(false);
                          m_dlg.Terminate();
                      }
                  };

                  // Run the code which updates the GUI on the event dispatching thread.
                  SwingUtilities.invokeLater( disposeDialog);
            }
            catch( Exception e)
            {
                // On an exception the dialog is terminated directly and m_return keeps 0, so
                // checkJava continues as though validation had passed; only the log records the
                // failure.
                m_dlg.Terminate();
                CnfgLog.error(e);
            }
        }

        /**
         * Meaningful only after the thread has finished, which checkJava ensures with join.
         */
        public int getReturnedStatus()
        {
                return m_return;
        }

        public ArrayList getReturnedErrors()
        {
                return m_lErrors;
        }
    }
    
    
   //runs the light java validation first; if it fails, the heavy java check
   //runs in a separate thread while a progress dialog is shown.

    public void checkJava()
    {
        // Java checks run only when JCAM crypto is in use. The steps are a FIPS support probe that
        // ends the program on failure, then a quick validation whose 0 result saves Java info and
        // returns. Only when the quick check fails does the heavy check run in the background
        // under a wait dialog; its failure offers regenerate, exit or continue.
        if( DataManager.getInstance().useJCAM() )
        {
                int status = 0;
                                
                // Run JCAM diagnostic and display error message, then exit the app immediately
                try
                {	
                        // A CAMCryptoException here means FIPS support is unavailable. The message
                        // is logged and shown, and the process ends before any other validation
                        // runs.
                        CAMFactory.checkFIPSSupport();
                }
                catch(CAMCryptoException e)
                {
                        String msg = e.getMessage();
                        CnfgLog.error( msg);
                        DialogMessage.showDialog(msg,
                                DialogMessage.DEFAULT_CAPTION,
                                DialogMessage.ICON_ERROR,
                                DialogMessage.OPTS_NOARGS,
                                0);
                        // Exit code 55 sets this failure apart from the exit code 1 used
                        // elsewhere, and it bypasses exit(int), so LogIPFControl is not terminated
                        // here.
                        System.exit(55);
                }
                                        
                // A nonzero quick-check status is kept and handed to the background thread, so the
                // heavy check knows which quick test failed.
                if ((status = DataManager.getInstance().lightCurrentJavaValidation()) == 0)
                {
                        // Java validation did not fail here
                    CnfgUtils.saveJavaInfo();
                    return;
                }
                
                                
                // The explanation gets a trailing newline so the wait text appears as a separate
                // paragraph in the dialog.
                Object[] messages = { new StringBuffer(CnfgResource.getMessage("Message.java.check.explanation")).append("\n").toString(),
                                                    CnfgResource.getMessage("Message.request.user.to.wait")
                                    };

                // Final so the anonymous Runnable below can capture it, and the same dialog object
                // is shared with the worker, which hides it when done.
                final DialogMessage dlgProgress  = DialogMessage.getWaitDialog(messages,
                                         DialogMessage.DEFAULT_CAPTION,
                            DialogMessage.ICON_ACTION_RUNNING);

                // The worker starts before the dialog is made visible, so validation may already
                // be running or finished by the time the dialog appears.
                BusyIndicationThread prg = new BusyIndicationThread( status, dlgProgress);
                prg.start();

                // Update GUI
                Runnable showProgressDialog = new Runnable()
                {
                    public void run()
                    {
                        dlgProgress.setVisible( true);
                    }
                };

                // Run the code which updates the GUI on the event dispatching thread.
                SwingUtilities.invokeLater( showProgressDialog);
                // Blocks until validation ends. If interrupted, the values read next may still be
                // the worker's initial 0 and empty list.
                try { prg.join(); } catch (InterruptedException e) { CnfgLog.error(e); }

                // Example: a return equal to JAVA_CRYPTOKEYS_MISMATCH leads to the extended
                // message with regeneration advice below, while any other nonzero value shows only
                // the text from getJavaErrorMessage.
                int ret         = prg.getReturnedStatus();
                ArrayList lErrors       = prg.getReturnedErrors();

                
                //heavy java check failed.
                //asks to run gencrypto and exit or continue to run
                if (ret != 0)
                {
                        // Get error message text
                        String str = DataManager.getJavaErrorMessage(ret);
                        // crypto keys mismatch
                        if( ret == DataManager.JAVA_CRYPTOKEYS_MISMATCH)
                        {
                            // The base error text is extended with a resolution paragraph that
                            // suggests regenerating the crypto keys.
                            StringBuffer sBuf = new StringBuffer( str);

                            sBuf.append("\n\n").append(CnfgResource.getMessage("Message.task.error.cryptokeys.mismatch.regenkey.resolution"));
                            
                            boolean isServiceRunning = false;
                            // All four conditions must hold, namely BTSV installed, a registered
                            // service name present, registration and a running state, before the
                            // message adds the paragraph that names the running service.
                            if( DataManager.getInstance().isBTSVInstalled() &&
                                    ServiceManager.getCBSRegName() != null &&
                                    ServiceManager.isRegistered() &&
                                    ServiceManager.isRunning())
                            {
                                isServiceRunning = true;
                            }
                            
                            if( isServiceRunning)
                            {
                                String serviceName = ServiceManager.getCBSRegName();

                                Object[] arg3 = { serviceName};

                                sBuf.append("\n\n").append( CnfgResource.getMessage("Message.task.error.cryptokeys.mismatch.regenkey.resolution.checkservice", arg3));
                            }
                            
                            str = sBuf.toString();
                        }
                                                
                        
                        // The last argument tells the dialog whether this is the key-mismatch
                        // case, and lErrors supplies the detail list gathered by the worker.
                        DialogJavaValidation dlg = new DialogJavaValidation(this, str, lErrors, ret == DataManager.JAVA_CRYPTOKEYS_MISMATCH);
                        dlg.show();

                        // The exit value is read after show returns and compared against the
                        // dialog's REGENERATE and EXIT constants; any other value means continue.
                        int result = dlg.getExitValue();

                        // Process result
                        if (result == DialogJavaValidation.REGENERATE)
                        {
                            // Run gencrypto
                            runAction(new CnfgAction()
                            {
                                // Builds the gencrypto tasks on demand when the engine asks. An
                                // empty list and a fresh feedback object are passed, and runAction
                                // gets cancellable false so key generation cannot be interrupted.
                                public ICnfgTask[] getTasks()
                                {
                                    return new CnfgActionGenCrypto()
                                        .getTasks(new ArrayList(), new CnfgTestInitializationFeedback());
                                }
                            },
                                    false);
                        }
                        else if (result == DialogJavaValidation.EXIT)
                        {
                            // Exit
                            System.exit(1);
                        }
                        // else - user selected "continue"
                }
                // Reached after regeneration, after "continue", or when the heavy check returned
                // 0, so Java info is saved in every case except exit.
                CnfgUtils.saveJavaInfo();
        }
    }
    
    
    /**
     * Lets the wizard singleton receive data-loaded events; init calls it only outside wizard
     * mode.
     */
    private void addWizardListener() {
        CnfgWizard cCnfgWizard = CnfgWizard.getInstance();
        DataManager.getInstance().addCnfgDataLoadedListener(cCnfgWizard);
    }
    
    /**
     * Order matters: the temp folder and fonts come first, UI defaults must be set before any
     * component is created, and initActions must precede createMenus and createToolbar because
     * they read the action fields. In wizard mode the method stops after the actions, leaving
     * menus, tree, table, size and location unset.
     */
    public void init(boolean isWizardMode)
        throws Exception
    {
        // Redirects java.io.tmpdir to the application's own temp folder before anything else may
        // create temporary files.
        setTempDir();
        
        // Fonts are initialised before any component is built so that CnfgFontSetting heights,
        // such as the status panel height, are available.
        CnfgFontSetting.initializeGUIFont();
        
        try
        {
                // A failure to resolve the log folder is only logged and startup continues.
                DataManager.getInstance().resolveEffectiveFolderPath( CFG_LOGDIR);
        }
        catch( DataManagerException e)
        {
                CnfgLog.error( e);
        }

        // UIManager defaults apply to components created afterwards, so these Windows-only
        // overrides must come before the menus, tables and scroll bars are built.
        if(CnfgUtils.isWindowsPlatform()){

            UIDefaults defaults = UIManager.getDefaults();

    //Use the Look and Feel menu colour for the menu selection instead of blue
        defaults.put("Menu.pressedBackground", defaults.get("Menu.background"));

                //the following is added to ensure that Menu with Child items display their state on the main menu pad
        defaults.put("Menu.borderPainted", new Boolean(true));


                // Set scrollbar background color to a more contrasted one
                Color oldColor = new Color( 240, 240, 240);
                // The scroll bar track colour is overridden with a fixed light grey for more
                // contrast.
                defaults.put( "ScrollBar.track", oldColor);


                // Set focus cell border in table
                Object lineBorder     = new BorderUIResource.EmptyBorderUIResource( 1, 1, 1, 1);
                // One empty border object is shared by tables and lists, so a focused cell gets a
                // one-pixel empty border rather than a drawn outline.
                defaults.put( "Table.focusCellHighlightBorder", lineBorder);
                // Focused table cells take the system highlight colours, which follow the Windows
                // scheme, including high contrast.
                defaults.put("Table.focusCellBackground", SystemColor.textHighlight );
                defaults.put("Table.focusCellForeground", SystemColor.textHighlightText );
                defaults.put( "List.focusCellHighlightBorder", lineBorder);
        }
        

        // On first run the default relative help path is written back to preferences. The stored
        // value stays relative and only the field is resolved to the effective path below.
        m_sHelpPath = (String)CnfgPreferences.getInstance().getProperty("HelpPath", String.class);
        if(m_sHelpPath == null){
            m_sHelpPath = "../webcontent/documentation";
            CnfgPreferences.getInstance().setProperty("HelpPath", m_sHelpPath);
        }
        
        // Resolves the relative help path against the installation through the CCL configuration
        // factory; resolveHelpFilePath builds on this value.
        m_sHelpPath = CCLConfigurationFactory.getInstance().resolveEffectivePath(m_sHelpPath);
        
        // Same read-or-store-default pattern as the help path; this name is the contents page that
        // action_Help opens.
        m_sContentsFileName = (String)CnfgPreferences.getInstance().getProperty("HelpContentsFilename", String.class);
        if(m_sContentsFileName == null){
            m_sContentsFileName = "ug_inst_crn_cnfg_a.html";
            CnfgPreferences.getInstance().setProperty("HelpContentsFilename", m_sContentsFileName);
        }
        
        // Stored with its default on first run like the other help settings; nothing else in this
        // class reads it.
        m_sCopyrightFileName = (String)CnfgPreferences.getInstance().getProperty("HelpCopyrightFilename", String.class);
        if(m_sCopyrightFileName == null){
            m_sCopyrightFileName = "norbevia_copyright";
            CnfgPreferences.getInstance().setProperty("HelpCopyrightFilename", m_sCopyrightFileName);
        }

        // The engine is shared by every runAction call and attached to the task dialog each time
        // an action runs.
        m_actionEngine = new CnfgActionEngine();

        // Closing the window does nothing by itself; the window listener added later routes
        // closing to action_Exit, which can cancel the exit.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        try
        {
            // The title shows the host name when it can be resolved, otherwise the plain title.
            Object[] args = {InetAddress.getLocalHost().getHostName()};
            setTitle(CnfgResource.getMessage("Application.titleWithServerName", args));
        }
        catch (UnknownHostException eee)
        {
            setTitle(CnfgResource.getMessage("Application.title"));
        }
        
        // Windows gets the smaller icon image and other platforms the 32-pixel one.
        setIconImage(CnfgImageLoader.loadImage(CnfgUtils.isWindowsPlatform()? "IBM_Norbevia_Configuration.gif" : "IBM_Norbevia_Configuration_32.gif"));

        // BorderLayout is needed because the toolbar panel, split pane and status panel are added
        // at NORTH, CENTER and SOUTH.
        getContentPane().setLayout(new BorderLayout());

        // Creates the CnfgSwingAction fields that createMenus and createToolbar bind to; if it ran
        // later the menu items would receive null actions.
        initActions();
        
        // Wizard mode needs only the frame shell and actions, so no listeners, menus or components
        // are created.
        if (isWizardMode)
        {
        	return;
        }
        
        // Registers for ServiceManager notifications such as serviceStatusChecking messages.
        ServiceManager.addListener(this);
        
        addWizardListener();

        // createMenus must run before the toolbar and status code below, which read
        // m_menuViewToolbar and m_menuViewInstallPath.
        createMenus();
        setJMenuBar(m_menuBar);

        createToolbar();

        // createTable builds cCnfgTable and m_infoPanel, which createDualPane then wires as
        // listeners, so this order cannot be swapped.
        createTable();

        // Adds the horizontal split pane at CENTER and registers the tree with DataManager.
        createDualPane();

        // The toolbar sits inside its own panel, which fills the NORTH area of the content pane.
        m_topPanel = new JPanel();
        m_topPanel.setLayout(new BorderLayout());


        // Setup keyboard listener
        DevInfoListener dev = new DevInfoListener();
        ((JComponent)getContentPane()).registerKeyboardAction(dev, KeyStroke.getKeyStroke( KeyEvent.VK_F3, KeyEvent.CTRL_MASK), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ((JComponent)getContentPane()).registerKeyboardAction(dev, KeyStroke.getKeyStroke( KeyEvent.VK_F3, KeyEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

        m_topPanel.add(m_toolBar, BorderLayout.CENTER);
        getContentPane().add(m_topPanel, BorderLayout.NORTH);

        // The status label starts empty and later shows the install path or service-status
        // messages.
        m_xcStatusLabel = new JLabel("");
        EmptyBorder aBorder = new EmptyBorder(1,3,1,1)
        {
            // Draws a one-pixel etched frame starting three pixels below the top, gray on the top
            // and left and white on the right and bottom, which gives the status area a sunken
            // look.
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
            {
                g.setColor(Color.gray);
                g.drawLine(x, y + 3, x + width - 1, y + 3);
                g.drawLine(x, y + 3, x, y + height - 1);

                g.setColor(Color.white);
                g.drawLine(x + width - 1, y + 3, x + width -1, y + height -1);
                g.drawLine(x, y + height -1, x + width-1, y + height - 1);
            }
        };
        m_xcStatusLabel.setBorder(aBorder);
        m_xcStatusPanel = new JPanel();
        m_xcStatusPanel.setLayout(new BorderLayout());
        m_xcStatusPanel.add(m_xcStatusLabel);
        // Width 750 is only a preference; the height follows the font-dependent control height so
        // the label fits the current font.
        m_xcStatusPanel.setPreferredSize(new Dimension(750, CnfgFontSetting.getControlHeight()));
        getContentPane().add(m_xcStatusPanel, BorderLayout.SOUTH);
        // Restores the saved install-path choice and keeps the checkbox item and the label in step
        // with it.
        m_bIsInstallPathVisible = getInstallPathState();
        if(m_bIsInstallPathVisible.booleanValue()){
            m_menuViewInstallPath.setSelected(true);
            updateStatusLabel(true);
        } else {
            m_menuViewInstallPath.setSelected(false);
            updateStatusLabel(false);
        }
        // The label's width changes with the window, so each resize re-runs the fit test that
        // chooses between the full and the shortened path.
        m_xcStatusPanel.addComponentListener(new ComponentAdapter(){
            public void componentResized(ComponentEvent e){
                updateStatusLabel(m_bIsInstallPathVisible.booleanValue());
            }
        });

        // Restores toolbar visibility from preferences, falling back to the field's default of
        // true.
        m_bIsToolbarVisible = getToolbarState();
        if(m_bIsToolbarVisible.booleanValue()){
            m_menuViewToolbar.setSelected(true);
            m_toolBar.setVisible(true);
        } else {
            m_menuViewToolbar.setSelected(false);
            m_toolBar.setVisible(false);
        }

        // Sends window closing to action_Exit, which may return without exiting when the user
        // cancels.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt) { action_Exit(); }
        });

        // A saved size is used only when both dimensions are present. Otherwise English gets
        // 800x575 and other languages 900x600, leaving room for longer labels.
        Integer dimX    = (Integer)CnfgPreferences.getInstance().getProperty("MainFrameSize.x", Integer.class);
        Integer dimY    = (Integer)CnfgPreferences.getInstance().getProperty("MainFrameSize.y", Integer.class);
        if (dimX != null && dimY != null)
            setSize(new Dimension(dimX.intValue(), dimY.intValue()));
        else {
        	// adjust the default window size based on the default lang
        	if (CnfgResource.getLocale().getLanguage().compareToIgnoreCase("en") == 0)
        		setSize(800, 575);
        	else
        		setSize(900, 600);
        }
        
        // Centres the window on screen. Example: a 1920x1080 screen and an 800x575 window give the
        // location ((1920-800)/2, (1080-575)/2) = (560, 252) with integer division.
        Dimension dim   = getSize();
        Dimension bounds= Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(new Point((bounds.width - dim.width) / 2, (bounds.height - dim.height) / 2));
        
        // Lays out the content pane once after all components have been added.
        validate();
    }
    
     /**
      * LogIPFControl is terminated only when initDataManager managed to initialise it; afterwards
      * the JVM ends with the given code.
      */
     public void exit(int errorCode)
     {
    	 if (m_bIPFInitialized)
    	 {
    		 LogIPFControl.terminate();
    	 }
    	 System.exit(errorCode);
     }
     
     /**
      * Takes the single-instance lock. When the lock cannot be had, bContinueOnLock chooses
      * between an exit-or-continue dialog and a fatal message that always exits with code 1. On
      * success or after "continue", the lock is set for removal on exit.
      */
     public void getLock(boolean bSkipLockCheck, boolean bContinueOnLock)
     {
        // bSkipLockCheck is passed both here and to deleteOnExit below, so both lock calls use the
        // same mode.
        boolean bGotIt = CnfgLock.getLock(bSkipLockCheck);

        if (!bGotIt)
        {
            if (bContinueOnLock)
            {
                Object[] oMessage = { new StringBuffer(CnfgResource.getMessage("Message.getlock.failed.notification")).append("\n").toString(),
                                      new StringBuffer(CnfgResource.getMessage("Message.getlock.failed.explanation")).append("\n").toString(),
                                      CnfgResource.getMessage("Message.getlock.failed.exit.resolution")
                                    };

                // Answer 0 is the exit choice of OPTS_EXITCONTINUE; any other answer carries on
                // without the lock.
                if (DialogMessage.showDialog(oMessage, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_ERROR, DialogMessage.OPTS_EXITCONTINUE, 0) == 0){
                    exit(1);
                }
            }
            else
            {
                // The fatal variant uses different explanation and resolution texts and offers
                // only OK.
                Object[] oMessage = { new StringBuffer(CnfgResource.getMessage("Message.getlock.failed.notification")).append("\n").toString(),
                                      new StringBuffer(CnfgResource.getMessage("Message.getlock.failedfatal.explanation")).append("\n").toString(),
                                      CnfgResource.getMessage("Message.getlock.failedfatal.resolution")
                                    };

                DialogMessage.showDialog(oMessage, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_ERROR, DialogMessage.OPTS_OK, 0);
                exit(1);
            }
        }
        // Reached after a successful lock or when the user chose to continue, so removal on exit
        // is registered in both cases.
        CnfgLock.deleteOnExit(bSkipLockCheck);
     }
    

    /**
     * Startup loading sequence: notify about a newly created default configuration, upgrade an old
     * configuration file if needed, initialise IPF logging, then load the configuration and start
     * service polling. A failed upgrade is thrown to the caller, a load failure exits with code 1,
     * and a startup-file problem lets the user exit or continue.
     */
    public void initDataManager() throws ConfigFileNotFoundException, DataManagerException
    {
         //generate the cogstartup.xml file if it is not there
        if(DataManager.getInstance().checkConfigurationFiles()){
            // Builds a single string for the debug log, while oMessage below carries the same
            // three texts as separate dialog paragraphs.
            String  dMessage = new StringBuffer(CnfgResource.getMessage("Message.loadConfig.failed.notification")).append("\n")
                                   .append(CnfgResource.getMessage("Message.loadConfig.failed.explanation")).append("\n")
                                   .append(CnfgResource.getMessage("Message.defaultConfig.create.notification")).toString();

            Object[] oMessage = { new StringBuffer(CnfgResource.getMessage("Message.loadConfig.failed.notification")).append("\n").toString(),
                    new StringBuffer(CnfgResource.getMessage("Message.loadConfig.failed.explanation")).append("\n").toString(),
                    new StringBuffer(CnfgResource.getMessage("Message.defaultConfig.create.notification")).append("\n").toString()
            };


            // The string is built even when debug logging is off, but it is logged only when debug
            // is enabled.
            if (CnfgLog.isDebugEnabled()) {
                CnfgLog.debug(dMessage);
            }
            
            DialogMessage.showDialog(oMessage, 
                                     DialogMessage.DEFAULT_CAPTION, 
                                     DialogMessage.ICON_INFORMATION, 
                                     DialogMessage.OPTS_OK, 
                                     0);
        }

        // Remembered so that the service list is merged after the configuration is loaded, and
        // only when an upgrade actually happened.
        boolean bIsUpgraded = false;
        // When no upgrade is needed the block is skipped and bIsUpgraded stays false.
        if (DataManager.getInstance().checkUpgrade()){
            try{
                // Returns whether the file was changed; only a true result shows the success
                // dialog.
                bIsUpgraded = DataManager.getInstance().upgradeConfigFile();
                
                if(bIsUpgraded){
                    String sMessage = new StringBuffer(CnfgResource.getMessage("Message.upgradeConfig.notification")).append("\n")
                        .append(CnfgResource.getMessage("Message.upgradeConfig.success.notification")).toString();

                    if (CnfgLog.isDebugEnabled()) {
                        CnfgLog.debug(sMessage);
                    }

                    Object[] oMessage = { new StringBuffer(CnfgResource.getMessage("Message.upgradeConfig.notification")).append("\n").toString(),
                            new StringBuffer(CnfgResource.getMessage("Message.upgradeConfig.success.notification")).append("\n").toString()
                    };

                    DialogMessage.showDialog(oMessage, 
                                             DialogMessage.DEFAULT_CAPTION, 
                                             DialogMessage.ICON_INFORMATION, 
                                             DialogMessage.OPTS_OK, 
                                             0);
                }
            }
            catch (DataManagerException e){
 		    String sMessage = new StringBuffer(CnfgResource.getMessage("Message.upgradeConfig.notification")).append("\n")
 			.append(CnfgResource.getMessage("Message.upgradeConfig.failed.notification")).append("\n").toString();
 		    // The upgrade failure text is prefixed to the original message, and only the message
 		    // is kept, not the original exception as a cause. Throwing here skips IPF setup and
 		    // configuration loading.
 		    DataManagerException upgradeException = new DataManagerException(sMessage + e.getMessage());
 		    throw upgradeException;
            }
        }

        // read IPF configuration file 
         String sIPFConfigFileName = (String)CnfgPreferences.getInstance().getProperty("IPFConfigFileName", "../configuration/cogconfigipf.xml", String.class);
         // The IPF configuration path comes from preferences with a relative default and is
         // resolved against the installation. The boolean result controls whether exit terminates
         // IPF later.
         m_bIPFInitialized = LogIPFControl.initialize(
        		 com.norbevia.cclcfgapi.CCLConfigurationFactory.getInstance().resolveEffectivePath( sIPFConfigFileName ));
         
        // getConfig must succeed before services are merged or polled; either exception skips the
        // remaining steps of this block.
        try{
            DataManager.getInstance().getConfig();
            if(bIsUpgraded){
                // After an upgrade, every known service is merged into the configuration's service
                // list.
                DataManager.getInstance().mergeServicesList(DataManager.getInstance().getAllServices());
            }
            // Status polling starts only after a successful load, so if the user continues past a
            // StartupFileException, polling is never started here.
            ServiceManager.startCheckServiceStatus();
        } catch (DataManagerException e){
            // A configuration load failure is fatal: the message is shown with no options and the
            // process exits with code 1.
            CnfgLog.error( e);
            String sMessage = new StringBuffer(CnfgResource.getMessage("Message.loadConfig.failed.notification")).append("\n")
                                   .append(e.getMessage()).append("\n")
                                   .append(CnfgResource.getMessage("Message.loadConfig.failed.resolution")).toString();

            DialogMessage.showDialog(sMessage, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_ERROR, DialogMessage.OPTS_NOARGS, 0);
            exit(1);
        } 
        catch (StartupFileException sfe) {
            CnfgLog.error(sfe);
            String sMessage = new StringBuffer(CnfgResource.getMessage("Message.loadConfig.failed.notification")).append("\n")
                                  .append(sfe.getMessage()).append("\n")
                                  .append(CnfgResource.getMessage("Message.startupfile.failed.exit.resolution")).toString();
            // Answer 0 of OPTS_EXITCONTINUE exits, and any other answer continues to newConfig
            // with whatever state DataManager holds.
            if (DialogMessage.showDialog(sMessage, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_ERROR, DialogMessage.OPTS_EXITCONTINUE, 0) == 0) {
                exit(1);
            }
        }
        
         // Reached on success and after "continue", and the final step of startup loading.
         DataManager.getInstance().newConfig();
            
    }



    /**
     * Builds the menu bar and the two popup menus. Items for optional features are added only when
     * DataManager reports the matching component as installed, so some menu item fields stay null.
     * Every item is bound to a shared CnfgSwingAction, so enabling or disabling the action also
     * updates the menu item and toolbar button.
     */
    public void createMenus()
    {
        // Replaced on each call; init installs it with setJMenuBar right after.
        m_menuBar       = new JMenuBar();

        // File menu
        CnfgMenu menuFile    = new CnfgMenu(CnfgResource.getMessage("Menu.file"), null);
        // Adds Ctrl+S in file menu
        m_menuFileSave       = menuFile.addMenuItem(CnfgResource.getMessage("Menu.file.save"), KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK), true, m_actionFileSave);
        // Same save pipeline but through action_SaveUTF8, which first turns off default encoding.
        m_menuFileSaveUTF8   = menuFile.addMenuItem(CnfgResource.getMessage("Menu.file.saveutf8"), null, true, m_actionFileSaveUTF8);        
        menuFile.addSeparator();
        m_menuFileExport     = menuFile.addMenuItem(CnfgResource.getMessage("Menu.file.export"), null, true, m_actionFileExport);
        menuFile.addSeparator();
        // Adds Alt+F4 in file menu
        m_menuFileExit       = menuFile.addMenuItem(CnfgResource.getMessage("Menu.file.exit"), KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK), true, m_actionFileExit);

        // Edit menu
        CnfgMenu menuEdit    = new CnfgMenu(CnfgResource.getMessage("Menu.edit"), null);
        // Shares m_actionEditResetToDefault with the toolbar button and the table popup item.
        m_menuEditResetToDefault = menuEdit.addMenuItem(CnfgResource.getMessage("Menu.edit.resetToDefault"), null, true, m_actionEditResetToDefault);
        menuEdit.addSeparator();
        // Filled lazily: the item listener below lets itemStateChanged build its entries from the
        // folder tree when the menu is selected.
        m_menuEditNew_main   = new CnfgMenu(CnfgResource.getMessage("Menu.edit.new"), (String)null, false);
        m_menuEditNew_main.addItemListener(this);
        menuEdit.add(m_menuEditNew_main);
        //Adds F2 in edit menu
        m_menuEditRename = menuEdit.addMenuItem(CnfgResource.getMessage("Menu.edit.rename"), KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), false, m_actionEditRename);
        // Rename and Delete are created with the flag false, like the service items below, unlike
        // the other items, which pass true.
        m_menuEditDelete = menuEdit.addMenuItem(CnfgResource.getMessage("Menu.edit.delete"), null, false, m_actionEditDelete);

        // View menu
        CnfgMenu menuView               = new CnfgMenu(CnfgResource.getMessage("Menu.view"), null);
        // Checkbox items whose selected state init and the view actions keep in step with the
        // toolbar and status label.
        m_menuViewToolbar               = menuView.addCheckBoxMenuItem(CnfgResource.getMessage("Menu.view.toolbar"), null, true, m_actionViewToolbar);
        m_menuViewInstallPath           = menuView.addCheckBoxMenuItem(CnfgResource.getMessage("Menu.view.installPath"), null, true, m_actionViewInstallPath);
        menuView.addSeparator();
        // The font item is created with the flag set only when the system font and colours are not
        // in use.
        m_menuViewFont                  = menuView.addMenuItem(CnfgResource.getMessage("Menu.view.font"), null, !CnfgFontSetting.useSystemFontAndColor(), m_actionViewFont);

        // Actions menu
        CnfgMenu menuActions = new CnfgMenu(CnfgResource.getMessage("Menu.actions"), (String)null);
        // nf is always false, so the service items are created with the same flag as Rename and
        // Delete; updateRunningActions and serviceFolderChanged later enable the shared actions.
        boolean nf = false;
        // Service items appear only when BTSV or CCD is installed, otherwise these menu fields
        // stay null while the actions still exist.
        if ( DataManager.getInstance().isBTSVInstalled() ||
             DataManager.getInstance().isInstalled( "CCD") )
        {
            m_menuActionsStart    = menuActions.addMenuItem(CnfgResource.getMessage("Menu.actions.start"), null, nf, m_actionActionsStart);
            m_menuActionsStop     = menuActions.addMenuItem(CnfgResource.getMessage("Menu.actions.stop"), null, nf, m_actionActionsStop);
            m_menuActionsRestart  = menuActions.addMenuItem(CnfgResource.getMessage("Menu.actions.restart"), null, nf, m_actionActionsRestart);
            menuActions.addSeparator();
        }
        
        // Global configuration is offered only when CM is installed.
        if( DataManager.getInstance().isInstalled( "CM") )
            m_menuActionsGlobalConfig    = menuActions.addMenuItem(CnfgResource.getMessage("Menu.actions.globalConfig"), null, true, m_actionActionsGlobalConfig);
        
        m_menuActionsTest     = menuActions.addMenuItem(CnfgResource.getMessage("Menu.actions.test"), null, true, m_actionActionsTest);
        
        // The conformance item is left out when conformance checking is disabled in the stored
        // settings.
        if (!DataManager.getInstance().retrieveCNFMCheckingDisabled())
            m_menuActionsVerifyConformance = menuActions.addMenuItem(CnfgResource.getMessage("Menu.actions.verifyConformance"), null, true, m_actionActionsVerifyConformance);

        // Four install checks feed one decision: the generation wizard item appears when any of
        // these components is present.
        boolean bIsDISPInstalled = DataManager.getInstance().isInstalled("DISP");
        boolean bIsGATEInstalled = DataManager.getInstance().isInstalled("GATEWAY");
        boolean bIsDSNETInstalled = DataManager.getInstance().isInstalled("DMNETS");
        boolean bIsPMPSVCInstalled = DataManager.getInstance().isInstalled("PMPSVC");

        if(bIsDISPInstalled || bIsGATEInstalled || bIsDSNETInstalled || bIsPMPSVCInstalled)
        {
                menuActions.addSeparator();
                m_menuActionsGenWar = menuActions.addMenuItem(CnfgResource.getMessage("Menu.actions.genwar"), null, true, m_actionActionsGenWar);
        }

        CnfgMenu menuHelp   = new CnfgMenu(CnfgResource.getMessage("Menu.help"), (String)null);
        m_menuHelpNorbeviaOnTheWeb = menuHelp.addMenuItem(CnfgResource.getMessage("Menu.help.norbeviaOnTheWeb"), null, true, m_actionHelpNorbeviaOnTheWeb);
        menuHelp.addSeparator();
        m_menuHelpAbout      = menuHelp.addMenuItem(CnfgResource.getMessage("Menu.help.about"), null, true, m_actionHelpAbout);


        // Menu order on the bar is the order of these adds.
        m_menuBar.add(menuFile);
        m_menuBar.add(menuEdit);
        m_menuBar.add(menuView);
        m_menuBar.add(menuActions);
        m_menuBar.add(menuHelp);

        // Adds the borders to each popup menu
        EmptyBorder popupBorder = new EmptyBorder(2,2,3,3)
        {
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
            {
                g.setColor(Color.white);

                g.drawLine(x + 1, y, x + width - 1, y);
                g.drawLine(x + 1, y, x + 1, y + height - 2);

                g.setColor(Color.gray);
                g.drawLine(x + width-2, y + 2, x + width-2, y + height-2);
                g.drawLine(x + width-1, y + 1, x + width-1, y + height-1);
                g.drawLine(x + 1, y + height-1, x + width-1, y + height-1);

                g.drawLine(x + 2, y + height-2, x + width-3, y + height-2);
            }
        };

        // The tree popup is created empty here; this method adds no items to it.
        treePopupMenu = new JPopupMenu();
        if(CnfgUtils.isWindowsPlatform())
            treePopupMenu.setBorder(popupBorder);
        // A static Swing setting: popups created from now on are heavyweight, so they can appear
        // over heavyweight components.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);

        // The popup variant of New uses the label without a mnemonic and shares the same
        // itemStateChanged handler, which tells the two menus apart by identity.
        m_menuEditNew_popup  = new CnfgMenu(CnfgResource.getMessage("Menu.edit.new.no.mnemonic"), (String)null, true);
        m_menuEditNew_popup.addItemListener(this);

        tablePopupMenu = new JPopupMenu();
        if(CnfgUtils.isWindowsPlatform())
            tablePopupMenu.setBorder(popupBorder);

        JPopupMenu.setDefaultLightWeightPopupEnabled(false);

        // Uses the static helper to put a reset item into the table popup, bound to the same
        // action as the Edit menu and toolbar.
        m_tableResetToDefault = CnfgMenu.addMenuItem(tablePopupMenu, null, CnfgResource.getMessage("Menu.edit.resetToDefault.no.mnemonic"), false, m_actionEditResetToDefault);

    }

    /**
     * Enables Start when at least one visible, enabled service is stopped, and Stop and Restart
     * when at least one is running. Example: two running and one stopped enables all three; all
     * running disables only Start. Nothing changes when neither BTSV nor any other service is
     * installed.
     */
    public void updateRunningActions()
    {
        // Without any installed service the actions keep whatever state they had.
        if ( DataManager.getInstance().isBTSVInstalled() || ServiceManager.hasOtherServicesInstalled())
        {
            // The argument true is passed on to DataManager; the loop below then skips disabled
            // and hidden folders itself.
            List lServices = DataManager.getInstance().getServiceFolders(true);
            int iRunningServices = 0;
            int iStoppedServices = 0;

            Iterator it = lServices.iterator();
            while(it.hasNext())
            {
                ServiceFolder serviceFolder = (ServiceFolder)it.next();
                // Disabled or hidden service folders count as neither running nor stopped.
                if(!serviceFolder.getDisabled() && serviceFolder.getVisibility()){
                    if (serviceFolder.isRunning())
                        iRunningServices++;
                    else
                        iStoppedServices++;
                }
            }

            // check for self (CBS)
            // running if registry is not empty and service is running
            // need the case for registry but not running , else nothing would show up at all if not installed
            if(DataManager.getInstance().getCBS() == null)
            {
                 // When the CBS has no service folder, ServiceManager is asked directly. A
                 // registered name is required for the CBS to count at all, so an unregistered CBS
                 // adds to neither total.
                 boolean bIsRunning = ServiceManager.isRunning();
                 boolean bIsAvailable = ServiceManager.getCBSRegName() != null;
                 if (bIsAvailable && bIsRunning)
                    iRunningServices++;
                 else if (bIsAvailable && !bIsRunning)
                    iStoppedServices++;
            }

            // check for start
            m_actionActionsStart.setEnabled((iStoppedServices > 0));

            // check for stop
            m_actionActionsStop.setEnabled((iRunningServices > 0));

            // check for restart
            m_actionActionsRestart.setEnabled((iRunningServices > 0));
        }
    }

    /**
     * A non-empty message temporarily replaces the status text; null or empty restores the install
     * path, or a blank label when the path view is off.
     */
    public void serviceStatusChecking(String msg)
    {
        // Both null and "" mean "no status message", so the normal label content comes back.
        if( msg == null || msg.length() == 0)
            updateStatusLabel(m_bIsInstallPathVisible.booleanValue());
        else
            m_xcStatusLabel.setText( msg);
    }

    /**
     * Shortens a path to its first two and last two parts around "...". The result is cached in
     * m_sbInstallPath on the first call, so later calls return it whatever sPath is.
     */
    public String formatInstallPath(String sPath)
    {
        // The cache is built only once and never reset, so a changed install path would not be
        // reflected.
        if (m_sbInstallPath == null)
        {
            // StringTokenizer drops empty tokens, so the leading separator or UNC prefix is lost
            // in the tokens and has to be re-added below.
            m_sbInstallPath = new StringBuffer();
            char[] seps = { java.io.File.separatorChar };
            StringTokenizer parser = new StringTokenizer(sPath,new String(seps));
            // Example on Windows: "C:\Program Files\app\v1\bin\tools" yields 6 tokens: C:, Program
            // Files, app, v1, bin, tools.
            int count = parser.countTokens();
            String[] parts = new String[count];

            for (int i = 0; i < count; i++)
            {
                parts[i] = parser.nextToken();
            }

            // Paths with fewer than five parts are kept whole, since dropping parts would save
            // little.
            if (parts.length >= 5)
            {
                // The Java literal is two backslashes, the UNC prefix. It is checked before the
                // single-separator case because it also starts with one backslash.
                String sUNCPrefix = "\\\\";
                if (sPath.startsWith(sUNCPrefix))
                    m_sbInstallPath.append(sUNCPrefix);
                else
                    if (sPath.startsWith(java.io.File.separator))
                    m_sbInstallPath.append(java.io.File.separatorChar);
                // The 6-token example becomes "C:\Program Files\...\bin\tools"; with Unix
                // "/opt/a/b/c/d" (5 tokens, leading slash kept) the result is "/opt/a/.../c/d".
                m_sbInstallPath.append(parts[0]).append(java.io.File.separatorChar)
                    .append(parts[1]).append(java.io.File.separatorChar)
                    .append("...")
                    .append(java.io.File.separatorChar)
                    .append(parts[parts.length-2]).append(java.io.File.separatorChar)
                    .append(parts[parts.length-1]);
            }
            else
            {
                // Short paths go into the cache unchanged.
                m_sbInstallPath.append(sPath);
            }
        }

        // Returns the cached text, which is the first path seen, shortened or not.
        return m_sbInstallPath.toString();
    }

    /**
     * Chooses what the status label shows: nothing, the full path when it fits, the shortened path
     * when only that fits, or else the full path, which the label then clips. Before layout the
     * label width is 0 so neither form fits; the resize listener re-runs the test once the label
     * has a real width.
     */
    private void updateStatusLabel(boolean bInstallPathIsVisible)
    {
        if(m_xcStatusLabel != null)
        {
            // show blank
            if(!bInstallPathIsVisible){
                m_xcStatusLabel.setText(null);
            } else {
                // With no known install directory the label is blanked whatever the view setting.
                String sPath = DataManager.getPathToInstallDir();

                if(sPath == null) {
                    m_xcStatusLabel.setText(null);
                    return;
                }

                // Measures with an identity transform and no anti-aliasing or fractional metrics,
                // which approximates the label's plain text width.
                Rectangle2D rec = m_xcStatusLabel.getFont().getStringBounds(sPath, new FontRenderContext(null, false, false));
                int availableWidth = m_xcStatusLabel.getWidth();
                // A 10-pixel margin for borders and insets. Example: a label 400 wide takes a full
                // path only when it measures under 390.
                int fudgeFactor = 10;
                // does the path fit?
                if( (rec.getWidth()+fudgeFactor) < availableWidth) {
                    // yes
                    m_xcStatusLabel.setText(sPath);
                } else {
                    // no -- format the path
                    String sFormattedPath = formatInstallPath(sPath);
                    // The width is read again, although it cannot change between the two reads on
                    // the same thread.
                    rec = m_xcStatusLabel.getFont().getStringBounds(sFormattedPath, new FontRenderContext(null, false, false));
                    availableWidth = m_xcStatusLabel.getWidth();
                    // does the formatted path fit?
                    if( (rec.getWidth()+fudgeFactor) < availableWidth) {
                        // yes
                        m_xcStatusLabel.setText(sFormattedPath);
                    } else {
                        // no -- use full path
                        m_xcStatusLabel.setText(sPath);
                    }
                }
            }
        }
    }

    /**
     * Runs when either New menu is selected. The popup menu is rebuilt from the selected folder's
     * templates with mnemonics unique within the menu. The main menu is filled once with every
     * visible template in the tree, all disabled. On each selection only the entries whose label
     * matches a template available in the selected folder are enabled.
     */
    public void itemStateChanged(ItemEvent e)
    {
        // Only CnfgMenu sources are handled; item events from other components are ignored.
        if (CnfgMenu.class.isInstance(e.getSource()))
        {
            CnfgMenu source = (CnfgMenu)e.getSource();

            // The popup menu is cleared on every event, so its entries always reflect the current
            // selection.
            if (!m_menuEditNew_main.equals(source))
            {
                source.removeAll();
            }
            else
            {
                // A main menu holding only the "empty" placeholder is cleared so the tree is
                // searched again, in case templates have appeared since.
                if (source.getMenuComponentCount() == 1 && (source.getMenuComponent(0)).getName().
                        compareTo(CnfgResource.getMessage("Menu.actions.new.empty")) == 0)
                {
                    source.removeAll();
                }
            }

            // The tree's user objects are cast to Folder; with no selection sf stays null.
            DefaultMutableTreeNode sn = (DefaultMutableTreeNode) cCnfgTree.
                                        getLastSelectedPathComponent();
            Folder sf = null;
            if (sn != null)
            {
                sf = (Folder) sn.getUserObject();
            }

            // Local action for popup entries: userObject1 holds the TemplatedParameter and
            // userObject2 the tree node, and activation opens the create dialog for that pair.
            class CreateNewAction
                extends CnfgSwingAction
            {
                public CreateNewAction(String string, Icon toolbarIcon,
                                       Object userObject1, Object userObject2)
                {
                    super(string, toolbarIcon, userObject1, userObject2);
                }

                public void actionPerformed(ActionEvent event)
                {
                    TemplatedParameter tp = (TemplatedParameter) userObject1;
                    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) userObject2;
                    displayCreateNewDialog(tp, treeNode);
                }
            }

            // Popup branch. With a selection its templates become entries, and without a selection
            // only a disabled placeholder is added.
            if(source != m_menuEditNew_main)
            {
                // With a selected folder, the method returns after adding the templates even when
                // there are none, leaving the popup empty without a placeholder.
                if (sf != null) {
                    List al = sf.getAvailableTemplates();

                        // Fresh for each rebuild, so mnemonic uniqueness holds only within this
                        // popup and is case-sensitive.
                        StringBuffer listOfMnemonics = new StringBuffer();

                        // Entries follow the order of getAvailableTemplates.
                        for (int i = 0; i < al.size(); i++)
                        {
                        TemplatedParameter tp =
                        (TemplatedParameter) (al.get(i));
                        CreateNewAction newAction =
                        new CreateNewAction("XXX", null, tp, sn);

                        // Scans the label for the first character that is an ASCII letter or digit
                        // not yet used. Example: with 'D' taken by "Database", "Data source" moves
                        // on to 'a', which is free, and takes it.
                        int j=0;
                        char mnemonicChar= tp.getLabel().charAt(j);

                        while(true)
                        {
                                // A used character moves on to the next position; reaching the end
                                // this way falls back to the first character even though it
                                // duplicates an earlier mnemonic.
                                if(listOfMnemonics.toString().indexOf(mnemonicChar) >= 0)
                                {
                                j++;
                                if(j!=tp.getLabel().length())
                                {
                                        mnemonicChar= tp.getLabel().charAt(j);
                                }
                                else
                                {
                                        // Duplicate fallback: the label's first character is
                                        // reused.
                                        mnemonicChar= tp.getLabel().charAt(0);
                                        break;
                                }
                                }
                                else{
                                         // Only ASCII letters and digits may become mnemonics;
                                         // spaces and punctuation are skipped.
                                         if((mnemonicChar >= 'A' && mnemonicChar <='Z') ||
                                         (mnemonicChar>= 'a' && mnemonicChar<='z') ||
                                         (mnemonicChar>='0' && mnemonicChar<= '9'))
                                         {
                                                 listOfMnemonics.append(mnemonicChar);
                                                 break;
                                         }
                                         else{
                                                 j++;
                                                 if(j!=tp.getLabel().length())
                                                 {
                                                         mnemonicChar= tp.getLabel().charAt(j);
                                                 }
                                                 else{
                                                         // No usable character found, so '\0' is passed,
                                                         // which leaves the entry without a mnemonic.
                                                         mnemonicChar='\0';
                                                         break;
                                                 }
                                          }
                                 }
                        }

                        // Entries show the label with "..." to signal a dialog and are created
                        // enabled, unlike the main menu's entries.
                        JMenuItem menu =
                        source.addMenuItem(tp.getLabel() + "...", mnemonicChar,
                        null, true, newAction);
                        // Refreshes the item's UI so it is displayed correctly in the rebuilt
                        // menu.
                        menu.updateUI();

                }
                    // Skips the placeholder code below.
                    return;
            }

                    // Placeholder whose action does nothing; it is added with the flag false and
                    // named so that the main-menu check can recognise it.
                    CreateNewAction newAction = new CreateNewAction("empty", null,
                                                    null, null)
                    {
                        public void actionPerformed(ActionEvent event)
                        {
                            ;
                        }
                    };

                    // The name equals the visible text, which is what the single-placeholder check
                    // compares against.
                    JMenuItem menu =
                        source.addMenuItem(CnfgResource.getMessage(
                        "Menu.actions.new.empty"), null, false, newAction);
                    menu.setName(CnfgResource.getMessage("Menu.actions.new.empty"));

            }
            else
            {
                // The main menu is filled from the whole tree only once; afterwards its entries
                // are reused and just re-enabled.
                if (source.getMenuComponentCount() == 0)
                {
                    // parseFolders starts at the root and appends each distinct visible template.
                    Folder f = cCnfgTree.getRootFolder();
                    parseFolders(f, source);

                    // An empty tree leaves a disabled placeholder, which the check at the top of
                    // this method clears again on the next selection.
                    if (!(source.getMenuComponentCount() > 0)){

                        CreateNewAction newAction = new CreateNewAction("empty", null,
                                                        null, null)
                        {
                            public void actionPerformed(ActionEvent event)
                            {
                                ;
                            }
                        };

                        JMenuItem menu =
                            source.addMenuItem(CnfgResource.getMessage(
                            "Menu.actions.new.empty"), null, false, newAction);
                        menu.setName(CnfgResource.getMessage("Menu.actions.new.empty"));
                    }
                }
                else
                {
                    // Everything is disabled first, so only templates valid for the current folder
                    // end up enabled below.
                    for (int i = 0; i < source.getMenuComponentCount(); i++)
                    {
                        source.getMenuComponent(i).setEnabled(false);
                    }
                }

                // With no selection every entry stays disabled.
                if (sf != null)
                {
                    List als = sf.getAvailableTemplates();

                    // Pairwise comparison of menu entries with available templates; an entry is
                    // enabled when its name equals a template label followed by "...".
                    for (int l = 0; l < source.getMenuComponentCount(); l++)
                    {
                        for (int m = 0; m < als.size(); m++)
                        {
                            TemplatedParameter tps =
                                (TemplatedParameter) (als.get(m));

                            JMenuItem menu =
                                (JMenuItem) (source.getMenuComponent(l));
                            // Relies on addTemplateToMenu naming each entry label+"..."; a
                            // placeholder name never matches because no template label produces
                            // it.
                            if (menu.getName().compareTo(tps.getLabel() + "...") ==
                                0)
                            {
                                menu.setEnabled(true);
                            }
                        }
                    }


                }

            }

        }

    }

    /**
     * Depth-first walk that hands every enabled, visible templated parameter to addTemplateToMenu.
     * Disabled, hidden and instance folders are skipped together with their entire subtree.
     */
    private void parseFolders(Folder f, CnfgMenu source)
    {
        // The null test comes first so a missing child stops the recursion without an exception.
        if (null != f && f.getDisabled() == false && f.getVisibility() == true && f.isInstanceFolder() == false)
        {
            for (int i = 0; i < f.getTParameters().size(); i++){
                TemplatedParameter tp =
                            (TemplatedParameter) (f.getTParameters().get(i));
                if(null != tp && tp.getDisabled() == false && tp.getVisibility() == true )
                    addTemplateToMenu(tp, source);
            }

            // Child folders are visited after the folder's own parameters, so menu order follows a
            // pre-order walk.
            for(int j = 0; j < f.getFolders().size(); j++){
                Folder cf = (Folder) (f.getFolders().get(j));
                parseFolders(cf, source);
            }
        }
    }

    /**
     * Mnemonics already given to main-menu entries. The buffer is never cleared, so letters stay
     * reserved for the life of the frame.
     */
    private StringBuffer m_listOfMnemonics = new StringBuffer();
    /**
     * Adds one disabled entry per distinct template label, with a mnemonic unique across the main
     * menu, then recurses into the templated parameters of the template's enabled, visible
     * options. The recursion runs even when the template itself was already present.
     */
    private void addTemplateToMenu(TemplatedParameter tp, CnfgMenu source){

        // Duplicate check by entry name, which addTemplateToMenu sets to label+"...".
        boolean found = false;
            for ( int j = 0; j < source.getMenuComponentCount(); j++)
            {
                JMenuItem menu = (JMenuItem) source.getMenuComponent(j);
                if(menu.getName().equals(tp.getLabel() + "..."))
                {
                    found = true;
                    break;
                }
            }

        // Only new labels are added; the option recursion below still runs for duplicates.
        if(!found)
        {
              // Entry action that re-resolves the template at click time against the currently
              // selected folder, matching by template name rather than by the object stored in the
              // menu.
              class CreateNewActionBar
                extends CnfgSwingAction
                {
                    String name = "";
                    public CreateNewActionBar(String string, Icon toolbarIcon,
                                            Object userObject1, Object userObject2)
                    {
                        super(string, toolbarIcon, userObject1, userObject2);
                        name = string;
                    }

                    /**
                     * Needs a selected tree node; without one the click does nothing.
                     */
                    public void actionPerformed(ActionEvent e)
                    {

                            DefaultMutableTreeNode sn = (DefaultMutableTreeNode) cCnfgTree.
                                                                                  getLastSelectedPathComponent();
                            Folder sf = null;
                            if (sn != null)
                            {
                                sf = (Folder) sn.getUserObject();
                                List al = sf.getAvailableTemplates();

                                for(int i=0; i < al.size(); i++)
                                {
                                    TemplatedParameter availableTP = (TemplatedParameter)al.get(i);
                                    // A template matches by equal name, or when both names contain
                                    // "database". Each match opens its own create dialog, one
                                    // after another.
                                    if((availableTP.getName().compareTo(name) == 0) ||
                                       (availableTP.getName().indexOf("database") >= 0 &&
                                       name.indexOf("database") >= 0))
                                    {
                                        displayCreateNewDialog(availableTP, sn);

                                    }
                                }
                            }


                    }
                }

            // The template name, not its label, becomes the action's matching key.
            CreateNewActionBar newAction = new CreateNewActionBar(tp.getName(), null, tp, null);


            // Add tp and associated template to menu system.
            // Keep track of the Mnemonics once assigned.

            int j = 0;
            // Only the first character is lower-cased; later candidates keep their case. Example:
            // "Database" gets 'd' and a later "Data source" takes 'a'.
            char mnemonicChar = Character.toLowerCase(tp.getLabel().charAt(j));

            while(true)
                {
                        // A used character moves on to the next position, falling back to the
                        // first character at the end even if it is a duplicate.
                        if(m_listOfMnemonics.toString().indexOf(mnemonicChar) >= 0)
                                {
                                j++;
                                if(j!=tp.getLabel().length())
                                        {
                                                mnemonicChar= tp.getLabel().charAt(j);
                                        }
                    else
                        {
                                                // The duplicate fallback takes the label's original
                                                // first character, not the lower-cased one.
                                                mnemonicChar= tp.getLabel().charAt(0);
                                                break;
                                        }
                                }
                else
                {
                    if( ! (m_listOfMnemonics.toString().indexOf(mnemonicChar) >=0))
                    {
                                 if((mnemonicChar >= 'A' && mnemonicChar <='Z') ||
                         (mnemonicChar>= 'a' && mnemonicChar<='z') ||
                             (mnemonicChar>='0' && mnemonicChar<= '9'))
                            {
                                                // Reserved across the whole main menu through the
                                                // field.
                                                m_listOfMnemonics.append(mnemonicChar);
                                                break;
                                        }
                                        else
                        {
                                                j++;
                                                if(j!=tp.getLabel().length())
                                                        {
                                                                mnemonicChar= tp.getLabel().charAt(j);
                                                        }
                            else
                            {
                                                                // '\0' means no mnemonic, as in the popup code.
                                                                mnemonicChar='\0';
                                                                break;
                                                        }
                                         }
                    }
                }


                }

            // Created with the flag false; itemStateChanged later enables the entries that suit
            // the selected folder.
            JMenuItem menu = source.addMenuItem(tp.getLabel() + "...",mnemonicChar, null, false, newAction);
            // The name is what both the duplicate check and the enabling loop in itemStateChanged
            // compare.
            menu.setName(tp.getLabel()+"...");
        }

        // Options can carry further templated parameters, which also become entries.
        List aOp = tp.getOptions();

        // Only enabled, visible options and parameters are followed; null entries are skipped.
        for(int w=0; w< aOp.size(); w++){
            Option o = (Option)(aOp.get(w));
            if(null != o && o.getDisabled() == false && o.getVisibility() == true){
                ArrayList param = o.getTParameters();
                for(int t=0; t<param.size(); t++){
                    TemplatedParameter p = (TemplatedParameter) (param.get(t));
                    if(null != p && p.getDisabled() == false && p.getVisibility() == true){
                        addTemplateToMenu(p, source);
                   }
                }
            }
        }
    }



    /**
     * Builds the fixed toolbar with Save, the service buttons when a service component is present,
     * Reset to default and Test. Each button reuses the matching menu action, so enabled state
     * stays in step with the menus.
     */
    public void createToolbar()
    {

        // Returning false from isManagingFocus tells Swing the toolbar does not handle focus
        // traversal keys itself.
        m_toolBar = new JToolBar()
        {
            public boolean isManagingFocus()
            {
               return false;
            }
        };
        // The toolbar cannot be dragged off, so init's visibility toggle is the only way to hide
        // it.
        m_toolBar.setFloatable(false);
        m_toolBar.setMargin(new Insets(0,0,0,0));
        m_toolBar.setRollover(true);


        // Draws a gray frame with a white highlight inside the left edge and below the bottom
        // edge.
        EmptyBorder lineBorder = new EmptyBorder(new Insets(0,2,2,2))
        {
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
            {
                g.setColor(Color.gray);
                g.drawLine(x, y + height - 2, x + width - 2, y + height - 2);
                g.drawLine(x, y, x, y + height - 2);
                g.drawLine(x + width - 2, y, x + width - 2, y + height - 2);

                g.setColor(Color.white);
                g.drawLine(x, y + height - 1, x + width - 2, y + height - 1);
                g.drawLine(x + 1, y, x + 1, y + height - 3);
            }
        };
        m_toolBar.setBorder(lineBorder);

        // Each button carries only an icon, with the tooltip passed here.
        addToolbarButton(CnfgResource.getMessage("Tooltip.file.save"),  m_actionFileSave);
        m_toolBar.addSeparator();

        // The set differs from the Actions menu: BV also brings the service buttons here, but not
        // the menu items.
        if ( DataManager.getInstance().isBTSVInstalled() ||
             DataManager.getInstance().isInstalled( "CCD") ||
             DataManager.getInstance().isInstalled( "BV") )
        {
            addToolbarButton(CnfgResource.getMessage("Tooltip.actions.start"),      m_actionActionsStart);
            addToolbarButton(CnfgResource.getMessage("Tooltip.actions.stop"),       m_actionActionsStop);
            addToolbarButton(CnfgResource.getMessage("Tooltip.actions.restart"),    m_actionActionsRestart);
            m_toolBar.addSeparator();
        }
        // Reset to default shares its action with the Edit menu and the table popup.
        addToolbarButton(CnfgResource.getMessage("Tooltip.actions.resetToDefault"),  m_actionEditResetToDefault);
        addToolbarButton(CnfgResource.getMessage("Tooltip.actions.test"),  m_actionActionsTest);

    }

    /**
     * Turns an action into an icon-only toolbar button with a tooltip, no margin, centred icon and
     * a 4-pixel empty border, and returns it for further changes.
     */
    public JButton addToolbarButton(String szToolHelp, CnfgSwingAction action)
    {
        Insets insets = new Insets(4,4,4,4);
        // JToolBar creates the button bound to the action; the lines below then adjust its look.
        JButton b = m_toolBar.add(action);
        // The text is cleared so only the icon shows.
        b.setText("");
        b.setAction(action);

        // Clicking does not take focus, so the tree or table keeps focus, and any table cell
        // editor stays active until the action itself stops editing.
        b.setRequestFocusEnabled(false);
        // The icon comes from the action's toolbarIcon field, set by the CnfgSwingAction
        // constructor.
        b.setIcon(action.toolbarIcon);

        if ((szToolHelp != null) && (szToolHelp.length() != 0))
        {
            b.setToolTipText(szToolHelp);
        }

        b.setMargin(new Insets(0, 0, 0, 0));
        b.setHorizontalAlignment(SwingConstants.CENTER);
        b.setVerticalAlignment(SwingConstants.CENTER);

        // The 4-pixel empty border replaces the look-and-feel border and sets the button's
        // padding.
        b.setBorder(new javax.swing.border.EmptyBorder(insets));

        return b;
    }

    /**
     * Builds the right-hand side: the navigation header over the property table, split vertically
     * from a scrolling information panel. Divider position, colours and minimum sizes are set, and
     * the table, info panel and navigation label are registered as DataManager listeners.
     * createDualPane relies on the fields created here.
     */
    public void createTable()
    {
        // The model and table are created together, and InformationPanel and the listeners below
        // use both.
        cCnfgTableModel = new CnfgTableModel();
        cCnfgTable = new CnfgTable(this, cCnfgTableModel);

        // On Windows the scroll pane border is replaced by CnfgBorder.
        m_tableScrollPane = new JScrollPane(cCnfgTable);
        if ( CnfgUtils.isWindowsPlatform() ){
           m_tableScrollPane.setBorder(new CnfgBorder());
        }

        // Minimum sizes limit how far the split panes can shrink this area.
        m_tableScrollPane.setMinimumSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));

        // Clicking blank space around the table gives the table focus, which also triggers the
        // header colour change in ColorOnFocusListener.
        m_tableScrollPane.addMouseListener( new MouseAdapter()
               {
                 public void mouseEntered(MouseEvent e)
                 {}

                 public void mouseExited(MouseEvent e)
                 {}

                 public void mouseClicked(MouseEvent e)
                 {
                   cCnfgTable.grabFocus();
                 }

                 public void mouseReleased(MouseEvent e)
                 {}
               }

        );

        // The viewport background is what shows below the last table row.
        JViewport cExploreView = m_tableScrollPane.getViewport();
        cCnfgTable.setMinimumSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));

        // Set table and scrollpane background
        if (CnfgUtils.isWindowsPlatform())
            cExploreView.setBackground(SystemColor.window);
        else
            cExploreView.setBackground(Color.white);
        // Opaque so that the background colour set above is actually painted.
        cExploreView.setOpaque(true);

        cRightContentPanel = new JPanel();
        cRightContentPanel.setLayout(new BorderLayout());

        // Anonymous panel whose minimum size is fixed at 200x200, whatever its contents need.
        cNavPathPanel = new JPanel()
        {
            Dimension d = new Dimension(200, 200);

            public Dimension getMinimumSize()
            {
                return d;
            }
        };
        cNavPathPanel.setLayout(new BorderLayout());
        // A 2-pixel border in the menu background colour separates the header from its
        // surroundings.
        cNavPathPanel.setBorder(new LineBorder(UIManager.getDefaults().getColor("Menu.background"), 2, false));

        // A single space keeps the label's height before any selection supplies a path.
        cNavPathLabel = new NavigationLabel(" ", SwingConstants.LEFT);

        cNavPathLabel.setBorder(new EmptyBorder(new Insets(1, 5, 1, 5)));
        cNavPathLabel.setFont(CnfgFontSetting.getNavPathLabelFont());
        // High contrast uses system colours. Otherwise the colours equal index 0 of
        // ColorOnFocusListener's arrays, the unfocused state.
        if(CnfgUtils.isHighContrastWin()){
            cNavPathLabel.setForeground(SystemColor.windowText);
            cNavPathPanel.setBackground(SystemColor.window);
        } else {
            // Starts in the unfocused gray-on-light-blue scheme; focus changes swap it later.
            cNavPathLabel.setForeground(new Color(130, 130, 130));
            cNavPathPanel.setBackground(new Color(204, 204, 255));
        }
        cNavPathPanel.add(cNavPathLabel, BorderLayout.WEST);

        // Clicking the navigation header also gives focus to the table.
        cNavPathPanel.addMouseListener( new MouseAdapter()
               {
                 public void mouseEntered(MouseEvent e)
                 {}

                 public void mouseExited(MouseEvent e)
                 {}

                 public void mouseClicked(MouseEvent e)
                 {
                   cCnfgTable.grabFocus();
                 }

                 public void mouseReleased(MouseEvent e)
                 {}
               }

        );

        // The panel takes the table and model so it can describe the selected row, and takes the
        // frame for callbacks.
        m_infoPanel = new InformationPanel( cCnfgTable, cCnfgTableModel, this);

        m_infoScrollPane = new JScrollPane();
        JViewport cInfoView = m_infoScrollPane.getViewport();

        // A 4-pixel empty viewport border keeps the info text off the edges.
        m_infoScrollPane.setViewportBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        m_infoScrollPane.setOpaque(true);
        cInfoView.add(m_infoPanel);

        if (CnfgUtils.isWindowsPlatform()){
            m_tableScrollPane.setBorder(new CnfgBorder());
            cInfoView.setBackground(SystemColor.window);
            m_infoScrollPane.setBackground(SystemColor.window);
        }
        else{
            cInfoView.setBackground(Color.white);
            m_infoScrollPane.setBackground(Color.white);
        }
        cInfoView.setOpaque(true);

        // A horizontal scroll bar appears only when the panel is wider than the view;
        // resizeInfoPane normally sizes it to fit.
        m_infoScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        JPanel cTopContentPanel = new JPanel();
        cTopContentPanel.setLayout(new BorderLayout());
        cTopContentPanel.add(cNavPathPanel, BorderLayout.NORTH);
        cTopContentPanel.add(m_tableScrollPane, BorderLayout.CENTER);

        // Vertical split with continuous layout, so both halves are redrawn while the divider is
        // dragged.
        m_infoTableSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, cTopContentPanel, m_infoScrollPane);
        m_infoTableSplitPane.setBorder(new EmptyBorder(new Insets(2, 2, 2, 2)));

        m_infoTableSplitPane.setDividerSize(5);
        // A saved divider position is restored; the default is 375 pixels from the top.
        Integer dividerLocation = (Integer)CnfgPreferences.getInstance().getProperty("HorizontalDividerLocation", Integer.class);
        if (dividerLocation != null)
            m_infoTableSplitPane.setDividerLocation(dividerLocation.intValue());
        else
            m_infoTableSplitPane.setDividerLocation(375);

        // Resizing the info scroll pane refits the panel width. Moved, shown and hidden events are
        // ignored.
        m_infoScrollPane.addComponentListener( new ComponentAdapter()
        {
            public void componentMoved(ComponentEvent e)
            {
            } 
            public void componentResized(ComponentEvent e)
            {
                Object obj = e.getSource();
                if ((obj != null) && (JScrollPane.class.isInstance(obj)))
                {
                    // Calls through the singleton, which is this frame when it is the instance
                    // created by the class.
                    CRConfigFrame.getInstance().resizeInfoPane( m_infoTableSplitPane, m_infoScrollPane, m_infoPanel);
                }
            }
            public void componentShown(ComponentEvent e)
            {
            }
            public void componentHidden(ComponentEvent e)
            {
            }
        });

        // Must run after the info panel exists, since it measures the panel's font.
        setScrollPaneMinSize( m_infoPanel, m_infoScrollPane);
        
        cRightContentPanel.add(m_infoTableSplitPane, BorderLayout.CENTER);

        // The table follows selection and value changes, the info panel follows value changes, and
        // the navigation label follows selection and renames.
        DataManager.getInstance().addCnfgSelectionListener(cCnfgTable);
        DataManager.getInstance().addCnfgValueChangedListener(cCnfgTable);
        DataManager.getInstance().addCnfgValueChangedListener(m_infoPanel);
        DataManager.getInstance().addCnfgSelectionListener(cNavPathLabel);
        DataManager.getInstance().addCnfgNodeRenamedListener(cNavPathLabel);
    }

    
    /**
     * Sets the minimum height to five lines of the info panel font. Example: a maximum height of
     * 13 gives (13+3)*5 = 80, so the minimum is 200x80 with MIN_WIDTH 150 plus 50.
     */
    protected void setScrollPaneMinSize( InformationPanel infoPanel, JScrollPane scrollPane)
    {
        // The font height is stored in the static field that resizeInfoPane also uses as its
        // margin.
        m_maxCharWidth = CnfgFontSetting.getMaxHeight(infoPanel.getFont());
        // Each of the five lines gets 3 extra pixels of spacing.
        Dimension d = new Dimension(MIN_WIDTH + 50, (m_maxCharWidth+3)*5);
        scrollPane.setMinimumSize(d);
        infoPanel.setMinimumSize(d);
    }
    
    
    
    /**
     * Sizes the info panel to the split pane's width minus a margin for the scroll bar, then keeps
     * the divider one pixel short of its maximum. Does nothing without a split pane.
     */
    protected void resizeInfoPane( JSplitPane splitPane, JScrollPane scrollPane, InformationPanel infoPane)
    {
        if ( splitPane == null)
            return;

        // The margin stays 0 when it would be as wide as the split pane, so a very narrow pane is
        // not given a negative width.
        int marginWidth = 0;
        // Example: a 600-pixel split, m_maxCharWidth 13 and a 17-pixel scroll bar give 30 < 600,
        // so the panel gets 570 pixels.
        if( (m_maxCharWidth + scrollPane.getVerticalScrollBar().getSize().width) < 
            splitPane.getSize().width)
        {
            marginWidth = m_maxCharWidth + scrollPane.getVerticalScrollBar().getSize().width;
        }
        
        // The width comes from the split pane, not the scroll pane, since the two share the same
        // width in the vertical split.
        infoPane.resizeWidth( splitPane.getSize().width - marginWidth);
        // updateUI re-installs the scroll pane's UI so it lays out again for the new panel width.
        scrollPane.updateUI();
        
        // A divider at or past its maximum is pulled back one pixel, so the info pane does not end
        // up at its limit.
        if(splitPane.getDividerLocation()>= splitPane.getMaximumDividerLocation())
            splitPane.setDividerLocation(splitPane.getMaximumDividerLocation()-1);
    }
    
    
    
    /**
     * Builds the left-hand tree with its header, joins it to the right-hand content in a
     * horizontal split, and wires selection and focus listeners. It relies on cCnfgTable and
     * m_infoPanel from createTable, so createTable must run first.
     */
    private void createDualPane()
    {
        cTreeScrollPane = new JScrollPane();

        // The tree gets the frame so it can reach the popups and actions.
        cCnfgTree = new CnfgTree(this);

        cTreeScrollPane.getViewport().add(cCnfgTree);

        // DEFAULT_WIDTH is only the preferred width; the split's divider or a saved location can
        // override it.
        cTreeScrollPane.setPreferredSize(new Dimension(DEFAULT_WIDTH, 400));
        cTreeScrollPane.setMinimumSize(new Dimension(MIN_WIDTH, MIN_HEIGHT));
        cTreeScrollPane.setBorder(new CnfgBorder(new Insets(2, 5, 2, 2)));
        if (CnfgUtils.isWindowsPlatform()){
            cTreeScrollPane.getViewport().setBackground(SystemColor.window);
            cTreeScrollPane.setBackground(SystemColor.window);
        }
        else{
            cTreeScrollPane.getViewport().setBackground(Color.white);
            cTreeScrollPane.setBackground(Color.white);
        }

        // The tree rebuilds on data load and follows inserts, deletes and renames.
        DataManager.getInstance().addCnfgDataLoadedListener(cCnfgTree);
        DataManager.getInstance().addCnfgNodeInsertedListener(cCnfgTree);
        DataManager.getInstance().addCnfgNodeDeletedListener(cCnfgTree);
        DataManager.getInstance().addCnfgNodeRenamedListener(cCnfgTree);
        // Makes serviceFolderChanged run when a service folder changes.
        DataManager.getInstance().addServiceFolderListener(this);
        // Both listeners are kept in fields; they receive tree and table selection and focus, plus
        // node insert and delete events, and drive the state of menus, toolbar and the reset
        // action.
        m_mtblL = new MenuToolbarLogicListener(this);
        m_rtdL = new ResetToDefaultListener(this);
        // Tree selection changes are sent to the menu logic, the reset listener and the info
        // panel.
        cCnfgTree.addTreeSelectionListener(m_mtblL);
        cCnfgTree.addTreeSelectionListener(m_rtdL);
        cCnfgTree.addTreeSelectionListener(m_infoPanel);
        cCnfgTree.addFocusListener(m_mtblL);
        cCnfgTree.addFocusListener(m_rtdL);
        cCnfgTree.addFocusListener(m_infoPanel);
        // Focus on the table is reported to the same three listeners as focus on the tree, so they
        // can tell which pane is active.
        cCnfgTable.addFocusListener(m_mtblL);
        cCnfgTable.addFocusListener(m_rtdL);
        cCnfgTable.addFocusListener(m_infoPanel);
        DataManager.getInstance().addCnfgNodeDeletedListener(m_mtblL);
        DataManager.getInstance().addCnfgNodeInsertedListener(m_mtblL);

        cLeftContentPanel = new JPanel();
        cLeftContentPanel.setLayout(new BorderLayout());

        cExplorerPanel = new JPanel();
        cExplorerPanel.setLayout(new BorderLayout());
        // Same 2-pixel menu-coloured border as the navigation header.
        cExplorerPanel.setBorder(new LineBorder(UIManager.getDefaults().getColor("Menu.background"), 2, false));

        cExplorerLabel = new JLabel(CnfgResource.getMessage("Label.treeHeader"));
        cExplorerLabel.setFont(CnfgFontSetting.getExplorerLabelFont());
        // The explorer header starts in the focused colours, index 1 of ColorOnFocusListener's
        // arrays, unless high contrast is on.
        if(CnfgUtils.isHighContrastWin()){
                cExplorerPanel.setBackground( SystemColor.window);
                cExplorerLabel.setForeground( SystemColor.windowText);
        } else {
                cExplorerPanel.setBackground(new Color(102, 102, 153));
                cExplorerLabel.setForeground(Color.white);
        }
        cExplorerLabel.setBorder(new EmptyBorder(new Insets(1, 5, 1, 5)));

        cExplorerPanel.add(cExplorerLabel, BorderLayout.WEST);
        cLeftContentPanel.add(cExplorerPanel, BorderLayout.NORTH);
        cLeftContentPanel.add(cTreeScrollPane, BorderLayout.CENTER);

        // Clicking blank space on the left panel gives the tree focus.
        cLeftContentPanel.addMouseListener( new MouseAdapter()
               {
                 public void mouseEntered(MouseEvent e)
                 {}

                 public void mouseExited(MouseEvent e)
                 {}

                 public void mouseClicked(MouseEvent e)
                 {
                   cCnfgTree.grabFocus();
                 }

                 public void mouseReleased(MouseEvent e)
                 {}
               }

        );

        // Horizontal split with continuous layout, tree on the left and table with info on the
        // right.
        cSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, cLeftContentPanel, cRightContentPanel);

        cSplitPane.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

        cSplitPane.setDividerSize(6);
        // Without a saved location the split pane places the divider itself.
        Integer dividerLocation = (Integer)CnfgPreferences.getInstance().getProperty("VerticalDividerLocation", Integer.class);
        if (dividerLocation != null)
            cSplitPane.setDividerLocation(dividerLocation.intValue());

        // Row selection in the table also updates the menus, the reset action and the info panel.
        ListSelectionModel lsm = cCnfgTable.getSelectionModel();
        lsm.addListSelectionListener(m_mtblL);
        lsm.addListSelectionListener(m_rtdL);
        lsm.addListSelectionListener(m_infoPanel);

        getContentPane().add(cSplitPane, BorderLayout.CENTER);

        // One listener instance serves both panes, so gaining focus in either recolours both
        // headers.
        ColorOnFocusListener currentPaneFocus = new ColorOnFocusListener();

        cCnfgTree.addFocusListener(currentPaneFocus);
        cCnfgTable.addFocusListener(currentPaneFocus);
    }

    /**
     * Reacts to a service folder change. With a service folder selected, Start is enabled only
     * when it is stopped, and Stop and Restart only when it is running. With another folder
     * selected all services are recounted, and with nothing selected the actions stay as they are.
     * The tree root change always fires so icons repaint.
     */
    public void serviceFolderChanged(CnfgServiceFolderChangedEvent e)
    {
        // disable specific action, based on status
        DefaultMutableTreeNode sn = (DefaultMutableTreeNode)cCnfgTree.getLastSelectedPathComponent();
        // With no selection the action states are left unchanged.
        if (sn != null)
        {
            Folder f = (Folder)sn.getUserObject();
            // Any ServiceFolder, including the CBS folder, uses only its own running state.
            if (f instanceof ServiceFolder)
            {
                // if service folder then use specific values
                boolean bIsRunning = ((ServiceFolder)f).isRunning();
                m_actionActionsStart.setEnabled( !bIsRunning);
                m_actionActionsStop.setEnabled( bIsRunning);
                m_actionActionsRestart.setEnabled( bIsRunning);
            }
            else
            {
                // else check for all other services
                updateRunningActions();
            }
        }
        // Fires even with no selection, so service status icons in the tree are redrawn.
        cCnfgTree.fireRootChange();
    }

    /**
     * Commits any open cell edit, then saves through the task engine; returns whether the run
     * succeeded.
     */
    public boolean action_Save()
    {
    	return commonSave();
    }
    
    
    /**
     * Goes straight to commonSave(true) without the stopCellEditing call that action_Save makes,
     * and asks the task dialog to close by itself when no errors occur.
     */
    public boolean action_SaveAndAutoClose()
    {
    	return commonSave( true);
    }
    
    /**
     * Commits the table's editor first so a value still being typed is part of the save.
     */
    private boolean commonSave()
    {
        // Without this, the value in an open editor would not have reached the model when the save
        // tasks are built.
        stopCellEditing();
    	return commonSave( false);
    }

    /**
     * Runs DataManager's save tasks as a cancellable action; the tasks are fetched only when the
     * engine calls getTasks.
     */
    private boolean commonSave( boolean autoCloseOnNoErrors)
    {
        // Clears the test-performed flag so that, after a save, no earlier test counts as done;
        // runTestAction sets it again.
        TestTaskManager.setTestPerformed(false);

        // cancellable is true here, so the user can stop the save from the task dialog.
        boolean ret = runAction(new CnfgAction()
        {
            public ICnfgTask[] getTasks()
            {
            	return DataManager.getInstance().getSaveTasks();
            }
        }, true, autoCloseOnNoErrors);

        return ret;
    }
    
    

    /**
     * Saves with default encoding switched off. The flag stays off afterwards until askToSave or
     * prepareRemoveServiceActionTasks switch it back on; action_Save itself never changes it.
     */
    public boolean action_SaveUTF8()
    {
       	DataManager dm = DataManager.getInstance();
       	// Set before commonSave so the save tasks are built with the flag off.
       	dm.useDefaultEncoding( false);
        return commonSave();
    }


    /**
     * Asks for confirmation, lets the user pick an XML target, appends .xml when missing, asks
     * before overwriting, and runs the export tasks. Returns false when declined, cancelled or
     * refused, otherwise the task run result.
     */
    public boolean action_Export()
    {
        // File filter to only accept xml files
        FileFilter filter = new FileFilter()
        {
            // Only accept xml files
            public boolean accept(File f)
            {
                // Directories are accepted so the chooser can still navigate into folders.
                if (f != null)
                {
                    if (f.isDirectory())
                    {
                        return true;
                    }

                    String extension = CnfgUtils.getFileExtension(f);
                    if (extension != null)
                    {
                        // The comparison is case-sensitive, so "conf.XML" is hidden by this
                        // filter.
                        if (extension.compareTo("xml") == 0)
                        {
                            return true;
                        }
                    }
                }

                return false;
            }

            // Filter description
            public String getDescription()
            {
                return CnfgResource.getMessage("Label.export.xml");
            }
        };

        // Commits an open edit before the chooser appears.
        stopCellEditing();

        // The chooser opens relative to the configuration folder.
        CnfgFileChooser chooser = new CnfgFileChooser("../configuration");
        chooser.setFileFilter(filter);
        chooser.setDialogTitle(CnfgResource.getMessage("Title.DialogExport"));

        Object[] oMessage1 = { new StringBuffer(CnfgResource.getMessage("Message.export.notification")).append("\n").toString(),
                              CnfgResource.getMessage("Message.export.resolution")
                             };

        // Default option 1 preselects "No"; only answer 0 continues to the chooser.
        if (0 == DialogMessage.showDialog(oMessage1, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNO, 1))
        {
            int returnVal = chooser.showSaveDialog(this);

            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File f = chooser.getSelectedFile();

                // Check for xml extension, and perform fixup if necessary
                String sExt = CnfgUtils.getFileExtension(f);
                // Example: "backup" becomes "backup.xml", and "backup.XML" becomes
                // "backup.XML.xml" because the check is case-sensitive.
                if ((sExt == null)||(sExt.compareTo("xml") != 0))
                {
                        f = new File(f.getAbsolutePath() + ".xml");
                }

                // Verify that file doesn't exist
                if (true == f.exists())
                {
                    // The name shown is the adjusted one, including any appended extension.
                    Object[] args = { f.getName()};

                    Object[] oMessage2 = { new StringBuffer(CnfgResource.getMessage("Message.export.duplicate.notification", args)).append("\n").toString(),
                                           CnfgResource.getMessage("Message.export.duplicate.resolution")
                                         };

                    // Prompt for overwrite
                    if (1 == DialogMessage.showDialog(oMessage2, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNO, 1))
                        return false;
                }


                // Perform export
                DataManager.getInstance().setDefaultEncoding(false);

                // Final copy so the anonymous action can capture the chosen file.
                final File fFinal = f;

                // Uses the default runAction, so the export can be cancelled from the task dialog.
                return runAction(new CnfgAction()
                {
                    public ICnfgTask[] getTasks()
                    {
                        return DataManager.getInstance().getExportTasks(fFinal);
                    }
                });
            }
        }

        return false;
    }
    
    /**
     * Hands generation over to the wizard registered under this name.
     */
    public void action_GenWar()
    {
    	CnfgWizard.getInstance().action_Wizard("genwarwizard");
    }



    /**
     * Returns a new list holding srcList's entries followed by those of newList not already
     * present. Example: src [CBS, A] and new [A, B] give [CBS, A, B]. Either argument may be null,
     * and neither input list is changed.
     */
    private ArrayList mergeAndCloneServiceList( ArrayList srcList, ArrayList newList)
    {
        ArrayList resultList = new ArrayList();
        
        // clone copies the list but not its elements, which is enough for String names.
        if ( srcList != null)
            resultList = (ArrayList)srcList.clone();
        
        if ( newList != null && newList.size() > 0)
        {
            for(int i=0; i<newList.size(); i++ )
            {
                String sService = (String) newList.get(i);

                // indexOf uses equals, so names match by value.
                if( resultList.indexOf(sService) < 0)
                {
                    resultList.add( sService);
                }
            }
        }
        
        return resultList;
    }

    /**
     * Gives the name that restart lists use for a service: "CBS" for the CBS folder, the parent
     * folder's name for any other bootstrap service, otherwise the folder's own name.
     */
    private String getServiceNodeName( Folder srvFolder, Folder cbsFolder)
    {
        String serviceNodeName = "";

        // Compared by identity against the folder DataManager returns as the CBS.
        if (srvFolder == cbsFolder)
        {
            serviceNodeName = "CBS";
        }
        else if (srvFolder instanceof BootstrapServiceFolder)
        {
            // all bootstrap services are the same service type: BootstrapService
            // use parent name for the service name
            Folder parentF = srvFolder.getParent();

            // A bootstrap folder without a parent yields "", which matches no restart list entry.
            if (parentF != null)
            {
                serviceNodeName = parentF.getName();
            }
        }
        else
        {
            serviceNodeName = srvFolder.getName();
        }

        return serviceNodeName;
    }

    /**
     * Exit sequence: commit edits, ask about unsaved changes, build for every visible service a
     * start, restart or unregister step, then ask once whether to apply those steps. Yes runs save
     * and service tasks together, No only saves if asked, Cancel stays open. Then preferences are
     * stored, the window is disposed, polling stops, temp files are removed and the JVM exits.
     */
    public void action_Exit()
    {
        stopCellEditing();
        boolean bSave = false;
        boolean bNeedUnreg = false;

        // For unsaved changes, Yes (0) marks a save, No (1) continues without saving, and Cancel
        // (2) aborts the exit.
        if (DataManager.getInstance().isDirty())
        {
            Object[] arrayOfObjects = { CnfgResource.getMessage("Message.exit.dirty.notification"),
                                        CnfgResource.getMessage("Message.exit.dirty.resolution")
                                      };
            // Default option 0 preselects Yes.
            int option = DialogMessage.showDialog(arrayOfObjects,  DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNOCANCEL, 0);

            // No save happens yet; it is combined with the service tasks below or run by
            // action_Save when no service prompt is needed.
            if (option == 0)
            {
                    bSave = true;
            }
            else if (option == 2)
            {
                return;
            }
        }


        // check for CBS reg or not here
        boolean bIsCBSAvaliable;
        // Names of services that need a restart; entries are removed as folders are handled, so
        // the leftovers can include "CBS" for the check after the loop.
        ArrayList lRestartServices = new ArrayList();
        if (bSave)
        {// all services are stopped on save so check current configuration settings
           // When saving, availability follows the configuration about to be written, so it is
           // true when a CBS folder exists.
           bIsCBSAvaliable = (DataManager.getInstance().getCBS() != null);
           lRestartServices = mergeAndCloneServiceList(ServiceManager.getRestartServices(), DataManager.getInstance().getRestartServices());
         }
        else
        {
            // check to see if a service is installer and registered but stopped
            String serviceName = DataManager.getInstance().getCRNServiceName();
            // Without a save, the CBS counts as available when DataManager reports a non-empty
            // service name.
            bIsCBSAvaliable = (serviceName != null && serviceName.length() > 0);
            // Only ServiceManager's list applies when nothing is saved, since DataManager's
            // restart list tracks pending configuration.
            lRestartServices = mergeAndCloneServiceList( ServiceManager.getRestartServices(), null);
        }

        // Collects [action, service name] pairs for the prompt, in the order services are visited.
        ArrayList lErrors = new ArrayList();
        ArrayList serviceTasks = new ArrayList();
        // The loop skips disabled and hidden folders, like updateRunningActions.
        ArrayList lServiceFolders = (ArrayList)DataManager.getInstance().getServiceFolders(true);
        Folder cbsFolder = DataManager.getInstance().getCBS();
        // Ends up holding the last action chosen, which names the whole exit run in the task
        // dialog.
        String sExitActionName = "";
        
        for(int idx = 0; idx < lServiceFolders.size(); idx++)
        {
            ServiceFolder srvFolder = (ServiceFolder)lServiceFolders.get(idx);
            String sAction = "";
            // Null entries are skipped together with disabled and hidden folders.
            if (srvFolder != null && !srvFolder.getDisabled() && srvFolder.getVisibility())
            {
    				// Resolved before the branches because the restart list is checked and pruned
    				// by this name.
    				String serviceNodeName = getServiceNodeName( srvFolder, cbsFolder);

                    // The CBS folder whose service is no longer available but is still registered
                    // is offered for unregistering, and its action is restart or start depending
                    // on its state. An unavailable CBS that is not registered gets no action.
                    if(srvFolder == cbsFolder && !bIsCBSAvaliable)
                    {
                        //  check whether it is registered
                        if (ServiceManager.isRegistered())
                        {
                            // For the CBS, state and registration come from the folder and
                            // ServiceManager, not from the configuration.
                            if (srvFolder.isRunning())
                                sAction = "restart";
                            else
                                sAction = "start";

                            // The prompt records "unregister", while the tasks built below carry
                            // out the restart or start.
                            sExitActionName = sAction;

                            addExitErrorMessages(lErrors, "unregister", srvFolder.getLabel());
                            bNeedUnreg = true;
                        }
                    }
                    else if (srvFolder.isRunning())
                    {
                        // A running service is restarted only when it appears in the restart list;
                        // otherwise it is left alone.
                        if (lRestartServices.indexOf(serviceNodeName) >= 0)
                        {
                            sAction = "restart";
                            sExitActionName = sAction;
                            addExitErrorMessages(lErrors, sAction, srvFolder.getLabel());
                        }
                    }
                    else
                   {
                        //ask if need to start this service
                        sAction = "start";
                        // Any stopped visible service gets a start offer, whatever the restart
                        // list says.
                        sExitActionName = sAction;
                        addExitErrorMessages(lErrors, sAction, srvFolder.getLabel());
                    }

                    // Stays null when the CBS tasks are appended straight to serviceTasks or when
                    // no action applies.
                    ICnfgTask[] listTasks = null;

                    if(sAction.equals("restart"))
                    {
                        // When saving, the CBS is stopped and started by explicit tasks so they
                        // run after the save tasks. Without a save, ready-made CBS tasks are used;
                        // this code passes 3 for restart, 1 for start, and action_Stop passes 2
                        // for stop.
                        if(srvFolder == cbsFolder)
                        {
                            if(bSave)
                            {
                                CnfgServiceUtils.createStopTask( serviceTasks, null);
                                CnfgServiceUtils.createStartTask( serviceTasks, true, null);
                            }
                            else
                            {
                                // Restart without saving uses the stored CBS task list.
                                listTasks = CnfgServiceUtils.getServiceTasks(3);

                            }

                        }
                        else
                        {
                            // Other services build their own restart tasks, told whether a save
                            // comes first.
                            listTasks = srvFolder.createRestartTasks(bSave);
                        }
                    }
                    else if(sAction.equals("start"))
                    {
                        if(srvFolder == cbsFolder)
                        {
                            if(bSave)
                            {
                                CnfgServiceUtils.createStartTask( serviceTasks, true, null);
                            }
                            else
                            {
                                // Start without saving, same source as above.
                                listTasks = CnfgServiceUtils.getServiceTasks(1);
                            }
                        }
                        else
                        {
                            // A folder without a "start" action passes null to createStartTasks.
                            listTasks = srvFolder.createStartTasks( srvFolder.findAction("start"), bSave);
                        }
                    }

                    // Appends per-folder tasks in the order the folders are visited.
                    if (listTasks != null)
                    {
                        for( int j=0; j<listTasks.length; j++)
                        {
                            serviceTasks.add(listTasks[j]);
                        }
                    }

                    // remove it from the list of restart services
                    lRestartServices.remove(serviceNodeName);
            }
        }

        // check the CBS when it has no service folder
        if(cbsFolder == null)
        {

            // Handles a CBS that has no service folder through ServiceManager alone, with the same
            // start, restart and unregister rules as the loop.
            String sAction = "";
            // Same rule as in the loop: an unavailable but registered CBS is offered for
            // unregistering.
            if(!bIsCBSAvaliable)
            {
                if (ServiceManager.isRegistered())                   //  check whether it is registered
                {
                    if (ServiceManager.isRunning())
                        sAction = "restart";
                    else
                        sAction = "start";

                    sExitActionName = sAction;

                    addExitErrorMessages(lErrors, "unregister", ServiceManager.getCBSRegName());
                     bNeedUnreg = true;
                }
            }
            else if (ServiceManager.isRunning())
            {
                // "CBS" is the name getServiceNodeName gives the CBS, so entries added under that
                // name are found here.
                if (lRestartServices.indexOf("CBS") >= 0)
                {
                    sAction = "restart";
                    addExitErrorMessages(lErrors, sAction, DataManager.getInstance().getCRNServiceName());
                    sExitActionName = "restart";
                }
            }
            else
            {
                sAction = "start";
                addExitErrorMessages(lErrors, sAction, DataManager.getInstance().getCRNServiceName());
                sExitActionName = sAction;
            }

            ICnfgTask[] listTasks = null;

            // Same task choice as for the CBS folder: explicit stop and start tasks when saving,
            // otherwise a ready-made list.
            if(sAction.equals("restart"))
            {
                if(bSave)
                {
                    CnfgServiceUtils.createStopTask( serviceTasks, null);
                    CnfgServiceUtils.createStartTask( serviceTasks, true, null);
                }
                else
                {
                    listTasks = CnfgServiceUtils.getServiceTasks(3);
                }
            }
            else if(sAction.equals("start"))
            {
                if(bSave)
                {
                    CnfgServiceUtils.createStartTask( serviceTasks, true, null);
                }
                else
                {
                    listTasks = CnfgServiceUtils.getServiceTasks(1);
                }
            }

            // Appends after every per-folder task.
            if (listTasks != null)
            {
                for( int j=0; j<listTasks.length; j++)
                {
                    serviceTasks.add(listTasks[j]);
                }
            }
        }

        //put up the dialog box
        int option;

        // if we have to unregister then we should have bad cbs and not allow to apply or exit and apply
        if (lErrors != null && lErrors.size() > 0)
        {
            // we want to show the errors and ask if we need to apply
            ArrayList lErrorMessages = new ArrayList();
            // Turns the pairs into dialog paragraphs.
            populateExitErrorMessages(lErrors, lErrorMessages);

            // With an unregister pending, only Yes or Cancel is offered: answer 1 is mapped to 2,
            // so declining cancels the exit instead of leaving a stale registration.
            if (bNeedUnreg)
            {
                option = DialogMessage.showDialog(lErrorMessages, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESCANCEL, 0);
                // Answer 1 here is the second button of OPTS_YESCANCEL.
                if(option == 1) // maps to "no"
                {
                    option = 2; // maps to Cancel
                }
            }
            else
            {
                // Yes applies the service tasks, No exits without them, Cancel stays open.
                option = DialogMessage.showDialog(lErrorMessages, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNOCANCEL, 0);
            }
        }
        else
        {
            // Nothing to ask about, so the run continues as if "No" had been chosen, and any
            // requested save goes through action_Save.
            option = 1;// no need to pop up the dialog
        }

        // Yes: save tasks and service tasks run as one action so the service steps follow the
        // save.
        if (option == 0)
        {
            // need to run the following list of tasks in the case of yes
            // 1, all the save tasks if save
            // 2. appropriate service action tasks

            ICnfgTask[] tasks = null;

            // Offset at which the service tasks are placed after the save tasks.
            int iSaveTasksNum = 0;
            if (bSave)
            {
                // if user chooses to save than collect tasks and run all of the tasks together
                ICnfgTask[] listSaveTasks = DataManager.getInstance().getSaveTasks();
                // When DataManager returns no save tasks, tasks stays null at this point.
                if ( listSaveTasks != null)
                {
                    iSaveTasksNum= listSaveTasks.length;
                    // Example: 4 save tasks and 2 service tasks give an array of 6, with the
                    // service tasks at indexes 4 and 5.
                    tasks = new ICnfgTask[ iSaveTasksNum+serviceTasks.size()];
                    for (int j=0; j<iSaveTasksNum; j++)
                    {
                        tasks[j] = listSaveTasks[j];
                    }
                }
            }
            else
            {
                // Without a save, the array holds only service tasks.
                tasks = new ICnfgTask[ serviceTasks.size()];    
            }

            // Copies the service tasks after any save tasks, in collection order.
            for (int k=0; k<serviceTasks.size(); k++)
            {
                tasks[k+iSaveTasksNum] = (ICnfgTask)serviceTasks.get(k);
            }

            // Final copies for the anonymous action.
            final String sActionName = sExitActionName;
            final ICnfgTask[] exitTasks = tasks;
            // Uses the cancellable default; the name shown is the last action chosen.
            runAction(new CnfgAction()
            {
                public ICnfgTask[] getTasks()
                {
                    return exitTasks;
                }

                public String getName()
                {
                    return sActionName;
                }
            });
            // Configuration still dirty after a save means it failed or was cancelled, so the
            // window stays open.
            if (bSave && DataManager.getInstance().isDirty())
            {
                return;
            }
        }
        else if (option == 1)
        {
            // no, if ths user chooses to not run the service then just save if needed
            if (bSave)
            {
                // A failed or cancelled save keeps the window open.
                if (!action_Save())
                {
                    return;
                }
            }
        }
        else if (option == 2)
        {
            // cancel so don't save or run tasks and just return with the exit cancel
            return;
        }

        // Reached for Yes and No; sizes, toggles, fonts, dividers and the conformance setting are
        // stored before the JVM exits.
        Dimension dim = getSize();
        CnfgPreferences.getInstance().setProperty("MainFrameSize.x",  dim.getWidth());
        CnfgPreferences.getInstance().setProperty("MainFrameSize.y", dim.getHeight());
        // The stored Boolean objects are what getToolbarState and getInstallPathState read at the
        // next start.
        CnfgPreferences.getInstance().setProperty("ToolbarIsVisible", m_bIsToolbarVisible);
        CnfgPreferences.getInstance().setProperty("InstallPathIsVisible", m_bIsInstallPathVisible);
        // Font preferences are kept by CnfgFontSetting itself.
        CnfgFontSetting.setFontPreference();
        // Both divider positions are restored by createDualPane and createTable at the next start.
        CnfgPreferences.getInstance().setProperty("VerticalDividerLocation", cSplitPane.getDividerLocation());
        CnfgPreferences.getInstance().setProperty("HorizontalDividerLocation", m_infoTableSplitPane.getDividerLocation());
        CnfgPreferences.getInstance().setProperty("ConformanceCheckingIsDisabled", DataManager.getInstance().getIsCNFMCheckingDisabled());
        // The table stores its own column preferences.
        cCnfgTable.setPreferences();
        CnfgUtils.saveAdditionalInfo();

        // Writes the collected preferences before disposing, so they are stored before the process
        // ends.
        CnfgPreferences.getInstance().saveSettings();
        // Disposing before polling stops releases the window resources first.
        dispose();
        // Stops background polling before the JVM exits.
        ServiceManager.stopCheckServiceStatus();
        // Removes only the temp files recorded by collectNewCreatedTempFileList.
        cleanTempDir();        
        // Goes through exit(int) so IPF logging is terminated when it was initialised.
        exit(0);
    }


    /**
     * Records one [action, service name] pair for the exit prompt; a null or empty action adds
     * nothing.
     */
    private void addExitErrorMessages( ArrayList lErrors, String sError, String sServiceName)
    {
        // Callers pass fixed action words, so this guard only skips blank input.
        if( sError == null || sError.length() == 0)
            return;

        // The two-slot array is the layout that populateExitErrorMessages unpacks.
        Object[] errObj = new Object[2];

        errObj[0] = sError;
        errObj[1] = sServiceName;

        lErrors.add( errObj);
    }


    /**
     * Turns the recorded pairs into dialog paragraphs. A single entry gets its own "notification1"
     * text and a resolution, then returns. Several entries get one notification each followed by
     * one shared apply line. Example: start A and restart B give two lines plus the apply prompt.
     */
    private void populateExitErrorMessages( ArrayList lErrors, ArrayList lErrorMessages)
    {
        if( lErrors == null || lErrors.size() == 0)
            return;


        for (int i=0; i<lErrors.size(); i++)
        {
            Object[] errObj = (Object[])lErrors.get(i);
            String sError = (String)errObj[0];
            String sServiceName = (String)errObj[1];

            Object[] arg = { sServiceName };

            // Action words are compared ignoring case; unknown words add nothing.
            if(sError.equalsIgnoreCase("unregister"))
            {
                // With exactly one entry the early return leaves out the shared apply line added
                // at the end.
                if (lErrors.size() == 1)
                {
                    lErrorMessages.add(CnfgResource.getMessage("Message.exit.servicedeleted.notification1", arg) + "\n");
                    lErrorMessages.add(CnfgResource.getMessage("Message.exit.servicedeleted.resolution") + "\n");
                    return;
                }
                else 
                    lErrorMessages.add(CnfgResource.getMessage("Message.exit.servicedeleted.notification", arg) + "\n");
            }
            else if(sError.equalsIgnoreCase("restart"))
            {
                if (lErrors.size() == 1)
                {
                    lErrorMessages.add(CnfgResource.getMessage("Message.exit.servicedirty.notification1", arg) + "\n");
                    lErrorMessages.add(CnfgResource.getMessage("Message.exit.servicedirty.resolution"));
                    return;
                }
                else
                    lErrorMessages.add(CnfgResource.getMessage("Message.exit.servicedirty.notification", arg) + "\n");
            }
            else if(sError.equalsIgnoreCase("start"))
            {
                if (lErrors.size() == 1)
                {
                    lErrorMessages.add(CnfgResource.getMessage("Message.exit.servicestopped.notification1", arg) + "\n");
                    lErrorMessages.add(CnfgResource.getMessage("Message.exit.servicestopped.resolution"));
                    return;
                }
                else
                    lErrorMessages.add(CnfgResource.getMessage("Message.exit.servicestopped.notification", arg) + "\n");
            }
        }

        // The apply line is added only in the multi-entry case, since single entries have already
        // returned.
        if (lErrorMessages != null && lErrorMessages.size() > 0)
            lErrorMessages.add(CnfgResource.getMessage("Message.exit.serviceaction.apply.resolution"));

    }

    /**
     * Toggles toolbar visibility together with the checkbox item; the Boolean field is stored in
     * preferences at exit.
     */
    public void action_ViewToolbar()
    {
        stopCellEditing();
        if (m_bIsToolbarVisible.booleanValue() == true)
        {
            m_toolBar.setVisible(false);
            m_menuViewToolbar.setSelected(false);
            m_bIsToolbarVisible = new Boolean(false);
        }
        else
        {
            m_toolBar.setVisible(true);
            m_menuViewToolbar.setSelected(true);
            m_bIsToolbarVisible = new Boolean(true);
        }
    }

    /**
     * Toggles the install path in the status bar; updateStatusLabel runs with the new state before
     * the field changes.
     */
    public void action_ViewInstallPath()
    {
        stopCellEditing();
        if(m_bIsInstallPathVisible.booleanValue()){
            updateStatusLabel(false);
            m_menuViewInstallPath.setSelected(false);
            m_bIsInstallPathVisible = new Boolean(false);
        } else {
            updateStatusLabel(true);
            m_menuViewInstallPath.setSelected(true);
            m_bIsInstallPathVisible = new Boolean(true);
        }
    }

    /**
     * Opens the rename dialog only for instance folders; other folders and an empty selection are
     * ignored.
     */
    public void action_Rename()
    {
            DefaultMutableTreeNode sn = (DefaultMutableTreeNode) cCnfgTree.
                                                getLastSelectedPathComponent();

            if (sn != null)
            {
                    Folder f = (Folder) sn.getUserObject();
                    // The cast assumes every tree node holds a Folder.
                    if (f.isInstanceFolder())
                    {
                            displayRenameDialog(f, sn);
                    }
            }
    }

    /**
     * Reuses the splash screen class as the About box.
     */
    public void action_About()
    {
        stopCellEditing();
        new CnfgSplashScreen(this, "cogconfigspl", true );
    }

    /**
     * Start variant for the CBS, with "start" as the action name.
     */
    private void action_Start(Folder folder)
    {
        action_Start( folder, "start");
    }

    /**
     * Runs start or restart for the CBS, with an optional save and connection tests. Restart with
     * saving clears the list, stops first, saves while stopped, tests and starts. Without saving,
     * an upgrade start replaces the plain start. Test providers are terminated after the run.
     */
    private void action_Start(Folder folder, String sActionName)
    {
        stopCellEditing();
        // Wait cursor while tasks are gathered; each return path below restores it.
        startTaskCollecting();
        List tasklist = new ArrayList();
        // checkSave: 0 = save (tasks already in tasklist), 1 = no save, 2 = cancel.
        int res = checkSave(tasklist);
        if (res == 2)
        {
            endTaskCollecting();
            return;
        }

        Map initializedClasses = null;
        BootstrapServiceFolder cbsFolder = null;
        // Only a BootstrapServiceFolder is passed on as the CBS folder; any other folder leaves
        // cbsFolder null.
        if (folder != null && folder instanceof BootstrapServiceFolder)
            cbsFolder = (BootstrapServiceFolder)folder;
            
        // Only "start" and "restart" build tasks; any other name leaves tasklist as checkSave
        // filled it.
        if ( sActionName.equals("start"))
        {
            // Start with saving: save tasks, then tests, an optional pause, then the start task.
            if(res == 0)
            {
                // The fifth argument, res != 0, is true only when nothing is being saved.
                initializedClasses = TestTaskManager.getTestTasks(this, folder, tasklist, true, res != 0, true, new CnfgTestInitializationFeedback());
                if (initializedClasses != null)
                    tasklist.add(new TestTaskManager.TestActionPauseTask(getTaskDialog()));
                // A start task is added in every path of this branch, after any pause.
                CnfgServiceUtils.createStartTask(tasklist, true, cbsFolder);
            }
            else
            {
                initializedClasses = TestTaskManager.getTestTasks(this, folder, tasklist, true, res != 0, true, new CnfgTestInitializationFeedback());
                if (initializedClasses != null)
                    tasklist.add(new TestTaskManager.TestActionPauseTask(getTaskDialog()));
                // Without a save, the upgrade start task is used in place of the plain start.
                CnfgServiceUtils.createStartUpgradeTask(tasklist);
            }
       }
       else if( sActionName.equals("restart"))
       {
       		// Restart with saving: stop, then save while stopped, then test and start.
       		if(res == 0)
       		{
	            // Drops the save tasks checkSave added, so saving can come after the stop task.
	            tasklist.clear();
	            CnfgServiceUtils.createStopTask(tasklist, cbsFolder);
				// Save tasks are fetched again, now after the stop.
				DataManager.getInstance().getSaveTasks(tasklist);
				initializedClasses = TestTaskManager.getTestTasks(this, folder, tasklist, true, res != 0, true, new CnfgTestInitializationFeedback());
                if (initializedClasses != null)
                    tasklist.add(new TestTaskManager.TestActionPauseTask(getTaskDialog()));
				CnfgServiceUtils.createStartTask(tasklist, true, cbsFolder);
	        }
	        else
	        {
	            // Restart without saving: stop, tests, upgrade start, with no save step.
	            CnfgServiceUtils.createStopTask(tasklist, cbsFolder);

	            initializedClasses = TestTaskManager.getTestTasks(this, folder, tasklist, true, res != 0, true, new CnfgTestInitializationFeedback());
                if (initializedClasses != null)
                    tasklist.add(new TestTaskManager.TestActionPauseTask(getTaskDialog()));
	            // Without saving, restart also ends with the upgrade start task.
	            CnfgServiceUtils.createStartUpgradeTask(tasklist);
	        }
        }
        
        // Stays null when no tasks were gathered, and null is passed on to runServiceAction.
        ICnfgTask[] actionTasks = null;
        if(tasklist.size() > 0)
            actionTasks = CnfgTask.createTaskArray(tasklist);
        // The cursor is restored before the task dialog runs.
        endTaskCollecting();
        runServiceAction( sActionName, actionTasks);
        // Providers opened by getTestTasks are closed only after the tasks have run.
        if (initializedClasses != null)
            TestTaskManager.terminateTestProviders(initializedClasses, new CnfgTestInitializationFeedback());
    }


    // returns 0 = save, 1 = no save, 2= cancel, puts the save task list into the list
    private int checkSave( List list)
    {
        // A clean configuration never prompts and reports 1, no save.
        if (DataManager.getInstance().isDirty())
            return askToSave( list);
        // 1 means no save and no tasks added.
        return 1;
    }

    /**
     * Asks to save unsaved changes. Yes appends save tasks with default encoding on and returns 0,
     * Cancel returns 2, and No or any other answer returns 1.
     */
    public int askToSave( List<ICnfgTask> list)
    {
        // returns 0 = save, 1 = no save, 2= cancel, puts the save task list into the list
        int result = 1;

        Object[] arrayOfObjects = { CnfgResource.getMessage("Message.exit.dirty.notification"),
                                    CnfgResource.getMessage("Message.exit.dirty.resolution")
                                  };
        // Default option 0 preselects Yes.
        int option = DialogMessage.showDialog(arrayOfObjects,  DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNOCANCEL, 0);

        if (option == 0)
        {
            DataManager dm = DataManager.getInstance();
            // Default encoding is switched on before the save tasks are built, undoing a previous
            // UTF-8 save's setting.
            dm.useDefaultEncoding( true);
            dm.getSaveTasks( list);
            result = 0;
        }
        else if (option == 2)
        {
            // 2 tells callers to stop without running anything.
            result = 2;
        }
        // else, there is no save, no task

        return result;
    }




    /**
     * Returns the dialog's answer index as is; other code here treats 0 as Yes.
     */
    public int askToSaveYesNo( Object message)
    {
        return DialogMessage.showDialog( message,  DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNO, 0);
    }


    
    /**
     * Runs start, stop or restart for all services. Stop skips the save prompt and tests. Start
     * and restart may save, then run tests for the root folder and every global configuration
     * folder. Task order: stop does CBS then folders, start does folders then CBS, restart uses a
     * combined list. Polling is paused while the tasks run.
     */
    private void runAllServicesAction(String sAction)
    {
        stopCellEditing();
        startTaskCollecting();
        ArrayList tasklist = new ArrayList();
        Map initializedClasses = null;
        
        // Stays 1 for stop, meaning no save.
        int res = 1;
        // Stopping needs neither a save nor tests.
        if (!sAction.equals("stop"))
        {
            res = checkSave(tasklist);
            if (res == 2)
            {
                endTaskCollecting();
                return;
            }

            // True for the start and restart actions that reach this point.
            boolean  bStartAction = (sAction.equalsIgnoreCase("start") || sAction.equalsIgnoreCase("restart")? true : false);
            
            // One feedback object serves the root tests and every global configuration test.
            CnfgTestInitializationFeedback initFeedback = new CnfgTestInitializationFeedback();
                        
            //check for all installed services.
            initializedClasses = TestTaskManager.getTestTasks(this, DataManager.getInstance().getRootFolder(), tasklist, true, res != 0, bStartAction, initFeedback);
            
            // Global configuration tests are gathered only when root test providers were
            // initialised, and their providers are merged so all are terminated together.
            if (initializedClasses != null) {
                // Get tests in any global configurations that will be started/restarted
                List<Folder> lGlobalConfigurations = DataManager.getInstance().getGlobalConfigFolders();
                // Each global configuration folder contributes tests with its fifth argument
                // false.
                for (Folder f : lGlobalConfigurations) {
                    Map globalClasses = TestTaskManager.getTestTasks(this, f, tasklist, true, false, bStartAction, initFeedback);
                    if (globalClasses != null)
                        initializedClasses.putAll(globalClasses);
                }
                
                // A single pause follows all tests, so results can be reviewed before services
                // change.
                tasklist.add(new TestTaskManager.TestActionPauseTask(getTaskDialog()));
            }
        }

        DataManager dm = DataManager.getInstance();

        // Stop order: CBS tasks before the other service folders.
        if (sAction.equals("stop"))
        {
            CnfgServiceUtils.getCBSServiceActionTasks( dm, sAction, res, tasklist);
            dm.getAllServiceFoldersActions( sAction, tasklist, res==0);
        }
        else if (sAction.equals("start"))
        {
            // Start order: other service folders first, then the CBS.
            dm.getAllServiceFoldersActions( sAction, tasklist, res==0);
            CnfgServiceUtils.getCBSServiceActionTasks( dm, sAction, res, tasklist);
        }
        else if (sAction.equals("restart"))
        {
            // The upgrade-related task is included only when nothing is saved.
            boolean bIncludeCMUpgradeTask = res != 0;

            CnfgServiceUtils.getRestartActionTasks( tasklist, bIncludeCMUpgradeTask);
        }

        // Nothing to do, such as stop with no services; the cursor is restored and nothing runs.
        if (tasklist.size() == 0)
        {
            endTaskCollecting();
            return;
        }

        // Converts the list for the engine before the cursor is restored.
        ICnfgTask[] svtasks             = CnfgTask.createTaskArray(tasklist);
        endTaskCollecting();
        
        // Pausing polling keeps status checks from running alongside the service tasks.
        ServiceManager.pauseCheckServiceStatus();
        
        // The action name labels the run in the task dialog.
        runServiceAction(sAction, svtasks);
        
        if (initializedClasses != null)
            TestTaskManager.terminateTestProviders(initializedClasses, new CnfgTestInitializationFeedback());
        
        ServiceManager.resumeCheckServiceStatus();
        // check all services status when complete restart/start/stop all services
        ServiceManager.checkAllServicesStatus();
    }

    /**
     * Asks before removing a service. Yes builds stop, unregister, delete and save tasks and runs
     * them with status polling paused. The default answer is No.
     */
    private void runRemoveServiceFolderAction( ServiceFolder curServiceFolder, DefaultMutableTreeNode treeNode)
    {
        Object[] args = {curServiceFolder.getName()};

        Object[] oMessage = null;
        oMessage = new Object[1];
        oMessage[0] = CnfgResource.getMessage("Message.delete.unregister.confirmation", args);
        
        // Default option 1 preselects No; only 0 proceeds.
        if (DialogMessage.showDialog(oMessage, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNO, 1) == 0)
        { 
            startTaskCollecting();
            // Task building happens under the wait cursor.
            ICnfgTask[] actionTasks = prepareRemoveServiceActionTasks( curServiceFolder, treeNode);
            endTaskCollecting();

            // Polling pauses only while the tasks run.
            ServiceManager.pauseCheckServiceStatus();
            runServiceAction( "Remove", actionTasks);
            ServiceManager.resumeCheckServiceStatus();

        }
    }
    
    /**
     * Builds the removal tasks in this order: stop if running, unregister, a pause to check
     * results, a mandatory task that removes the folder from its parent and updates the tree, and
     * the save tasks.
     */
    private ICnfgTask[] prepareRemoveServiceActionTasks( ServiceFolder curServiceFolder, DefaultMutableTreeNode treeNode)
    {
        ArrayList tasklist = new ArrayList();

        // Each part stays null when its step does not apply; mergeTaskList joins the parts.
        ICnfgTask[] saveTasks = null;
        ICnfgTask[] unregActionTasks = null;
        ICnfgTask[] stopActionTasks = null;

        // need to add tasks to stop the service

        if (curServiceFolder.isRunning())
        {
            CnfgActionOld svAction = curServiceFolder.findAction("stop");

            if (svAction != null)
            {
                stopActionTasks = curServiceFolder.createStopTasks( svAction);
            }
        }

        // we need to always create the unregister task
        CnfgActionOld unregAction = curServiceFolder.findAction("unregister");
        if(unregAction != null)
        {
            unregActionTasks = curServiceFolder.createUnregisterTasks(unregAction);
        }

        // Stop comes before unregister in the merged list.
        ICnfgTask[] stopUnregTasks = DataManager.getInstance().mergeTaskList( stopActionTasks, unregActionTasks);

        // add a pause task
        tasklist.add(new TestTaskManager.TestActionPauseTask(getTaskDialog(),
                                                             "Message.checkActionResults.label",
                                                             "Message.checkActionResults.label",
                                                             "Message.checkActionResults.prompt"));

        // add a delete task
        final ServiceFolder deletedFolder = curServiceFolder;
        final DefaultMutableTreeNode sn   = treeNode;

        // Runs as a task so the folder is removed only after the stop and unregister steps have
        // run.
        tasklist.add(new CnfgTask()
        {
                    public String getLabel()
                    {
                        return CnfgResource.getMessage("Message.actiondeleteservice.actionlabel");
                    }
            
                    public String getDescription()
                    {
                        return CnfgResource.getMessage("Message.actiondeleteservice.actiondesc");
                    }

                    // Removes the folder from its parent and fires the node-deleted event so the
                    // tree drops the node; always reports success.
                    public boolean run(Object[] args, ICnfgFeedback feedback)
                            throws Exception
                    {
                        deletedFolder.getParent().remove( deletedFolder);
                        CnfgNodeDeletedEvent e = new CnfgNodeDeletedEvent( deletedFolder, sn);
                        DataManager.getInstance().fireNodeDeleted( e);

                        return true;
                    }

                    // Reports itself as mandatory to the engine.
                    public boolean isMandatory()
                    {
                        return true;
                    }
        });

        
        // Add save tasks using the default encoding
        DataManager dm = DataManager.getInstance();
        // Default encoding is switched on so this save matches askToSave's behaviour.
        dm.useDefaultEncoding( true);
        dm.getSaveTasks( tasklist);

        if (tasklist.size() > 0)
            saveTasks = CnfgTask.createTaskArray(tasklist);

        // Final order: stop and unregister first, then pause, delete and save.
        return DataManager.getInstance().mergeTaskList(stopUnregTasks, saveTasks);
    }
    
    /**
     * Runs start, stop or restart for one non-CBS service folder. Non-stop actions may save and
     * run tests first. Polling is paused during the run, the status is checked afterwards, and a
     * successful start or restart removes the service from the restart list that action_Exit
     * consults.
     */
    private void runServiceFolderAction(ServiceFolder innerServiceFolder, String sAction)
    {
        CnfgActionOld action = innerServiceFolder.findAction( sAction);
        boolean bSave = false;
        
        // Restart is built from createRestartTasks and needs no "restart" action; start and stop
        // need their action.
        if ( action != null || sAction.equals("restart"))
        {
            startTaskCollecting();
            ICnfgTask[] savetasks = null;
            Map initializedClasses = null;
            // Stop skips the save prompt and tests.
            if (!sAction.equals("stop"))
            {
                ArrayList tasklist = new ArrayList();

                // A cancel at the save prompt ends here, restoring the cursor.
                int res = checkSave(tasklist);
                if (res == 2)
                {
                    endTaskCollecting();
                    return;
                }
                
                // Passed to the task builders so they know a save comes first.
                if (res == 0)
                    bSave = true;

                // True for start and restart, the only non-stop actions reaching here.
                boolean  bStartAction = (sAction.equalsIgnoreCase("start") || sAction.equalsIgnoreCase("restart")? true : false);

                // Tests are appended to the same list after any save tasks.
                initializedClasses = TestTaskManager.getTestTasks(this, innerServiceFolder, tasklist, true, res != 0, bStartAction, new CnfgTestInitializationFeedback());
                if (initializedClasses != null)
                    tasklist.add(new TestTaskManager.TestActionPauseTask(getTaskDialog()));

                // Save and test tasks form the prefix placed before the service tasks.
                if (tasklist.size() > 0){
                    // Do save action     
                    savetasks = CnfgTask.createTaskArray(tasklist);
                }
            }

            // Stays null for action names other than the three handled.
            ICnfgTask[] actionTasks = null;

            if (sAction.equals("start"))
               actionTasks = DataManager.getInstance().mergeTaskList( savetasks, innerServiceFolder.createStartTasks( action, bSave));
            else if (sAction.equals("stop"))
                actionTasks = DataManager.getInstance().mergeTaskList( savetasks, innerServiceFolder.createStopTasks( action));
            else if (sAction.equals("restart"))
                actionTasks = DataManager.getInstance().mergeTaskList( savetasks, innerServiceFolder.createRestartTasks(bSave));

            // Cursor restored before the dialog runs.
            endTaskCollecting();

            // Polling pauses only during the run and resumes before the status check below.
            ServiceManager.pauseCheckServiceStatus();
            boolean bSucceed = runServiceAction(sAction, actionTasks);
            
            // Providers are closed after the run, whether it succeeded or not.
            if (initializedClasses != null)
                TestTaskManager.terminateTestProviders(initializedClasses, new CnfgTestInitializationFeedback());

            ServiceManager.resumeCheckServiceStatus();

            // try to check on the service status; even if we haven't had error
            // on the actions, it is not garanteed that the service is in the given
            // state.  This make sure the "busy" state of the icon will be removed.
            try
            {
                // Runs even after a failed action, so the folder's status is refreshed.
                innerServiceFolder.checkServiceStatus();
            }
            catch (Exception ex)
            {
                if (CnfgLog.isDebugEnabled())
                    CnfgLog.debug("Exception occurred while checking status for service '" + innerServiceFolder.getLabel() + "'."
                            + ex.getLocalizedMessage());
            }

            // if start/restart actions, remove the service from the restart service list
            if (bSucceed && (sAction.equals("start") || sAction.equals("restart")))
                ServiceManager.removeFromRestartServicesList(innerServiceFolder.getName());
        }
    }


    /**
     * Stops the CBS with its ready-made stop tasks, with no save prompt and no polling pause.
     */
    public void action_Stop()
    {
        stopCellEditing();
        // This is the value this code passes for stop.
        ICnfgTask[] listStopTasks = CnfgServiceUtils.getServiceTasks(2);
        runServiceAction( "stop", listStopTasks);
    }


    /**
     * Restart is start with the action name "restart".
     */
    private void action_Restart(Folder folder)
    {
        action_Start(folder, "restart");
    }


    /**
     * Wraps a task array in a named, cancellable action and returns the engine's success result.
     */
    private boolean runServiceAction(final String sActionName, final ICnfgTask[] tasks)
    {
        // The engine calls getTasks and getName; tasks may be null when callers gathered nothing.
        boolean ret = runAction(new CnfgAction()
        {
            public ICnfgTask[] getTasks()
            {
                return tasks;
            }

            // The name labels the run in the task dialog.
            public String getName()
            {
                return sActionName;
            }
        });

        return ret;
    }


    /**
     * Opens the global configuration editor; a DataManagerException while building its model is
     * logged and shown instead.
     */
    private void action_GlobalConfig()
    {
        stopCellEditing();

        try
        {
            // The model is built before the dialog, and both are created on each use.
            GlobalConfigModel dataModel = new GlobalConfigModel();
            DialogEditGlobalConfig dlg = new DialogEditGlobalConfig( this, dataModel);
            dlg.setVisible( true);
        }
        catch(DataManagerException e)
        {
            CnfgLog.error( e);
            DialogMessage.showDialog(e.getMessage(),
                                     DialogMessage.DEFAULT_CAPTION,
                                     DialogMessage.ICON_ERROR,
                                     DialogMessage.OPTS_NOARGS,
                                     0);
        }
    }


    /**
     * Tests whatever object the selected tree node holds; with no selection nothing happens.
     */
    private void action_Test()
    {
        stopCellEditing();
        // Commits edits first so tests see current values.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)cCnfgTree.getLastSelectedPathComponent();
        if (null != node)
            runTestAction(node.getUserObject());
    }

    private void action_VerifyConformance()
    {
        stopCellEditing();
    	CnfgWizard.getInstance().action_Wizard("verifyConfWizard");
    }

    
    
    /**
     * Runs the connection tests for obj. The run is named "localTest" when obj is a folder without
     * subfolders, otherwise "test". When test providers were initialised, the test-performed flag
     * is set and the providers are closed, even if no task ran.
     */
    public void runTestAction(Object obj)
    {
        startTaskCollecting();

        List<ICnfgTask> listTasks = new ArrayList<ICnfgTask>();
        // The flag arguments here differ from the service paths, where the fourth is true and the
        // sixth reflects start.
        Map<String, ICnfgTest> initializedClasses = TestTaskManager.getTestTasks(this, obj, listTasks, false, true, false, new CnfgTestInitializationFeedback());
        // With no tasks only the cursor is restored, though providers may still have been
        // initialised.
        if ( listTasks.size() > 0)
        {
            ICnfgTask[] tasks = new ICnfgTask[ listTasks.size()];
            tasks = (ICnfgTask[]) listTasks.<ICnfgTask>toArray( tasks);
            endTaskCollecting();
            
            List<Folder> folders = null;
           
            // Non-folder objects leave folders null, which selects "test".
            if(Folder.class.isAssignableFrom(obj.getClass()))
            	folders = ((Folder) obj).getFolders();

            String actionName = "";
            // Example: a leaf folder with no child folders gives "localTest"; a folder with
            // children gives "test".
            if (folders != null && folders.size() == 0)
            	actionName = "localTest";
            else
            	actionName = "test";

            runServiceAction(actionName, tasks);
        }
        else
        {
            endTaskCollecting();
        }
        // Marks tests as done for the current configuration; commonSave clears this again.
        if (initializedClasses != null)
        {
            TestTaskManager.setTestPerformed(true);
            TestTaskManager.terminateTestProviders(initializedClasses, new CnfgTestInitializationFeedback());
        }
    }


    /**
     * Builds helpPath/locale/file, adding a separator only when the help path lacks one. Example,
     * for a normalized locale L and "index.html": "/h/doc" gives "/h/doc/L/index.html". If that
     * file does not exist, the "en" folder is used without checking it.
     */
    public String resolveHelpFilePath( String contentsFileName)
    {
      // Ensure locale is a two-part format.
        String sNormalizedLocale = null;
        try {
            // If normalisation fails the locale stays null and the path contains "null", which
            // usually does not exist, so English is chosen.
            ICCLConfiguration cfg = CCLConfigurationFactory.getInstance();
            sNormalizedLocale = cfg.normalizeLocale(CnfgResource.getLocale().toString());
        } catch (CCLConfigurationException e) {
            CnfgLog.error(e);
        }
        
        // The trailing-separator test avoids a doubled separator such as "doc//L".
        String sFileName = null;
        // Append path separator if necessary
        if(m_sHelpPath.charAt(m_sHelpPath.length() - 1) == File.separatorChar){
            sFileName = m_sHelpPath + sNormalizedLocale + File.separatorChar + contentsFileName;
        } else {
            sFileName = m_sHelpPath + File.separatorChar + sNormalizedLocale + File.separatorChar + contentsFileName;
        }
        // Only the localized file's existence is checked; the fallback path is returned unchecked.
        File f = new File(sFileName);

        if (!f.exists())
        {
            if (CnfgLog.isDebugEnabled()) {
                CnfgLog.debug("Could not find the localized documentation (" + sFileName + ") falling back to the English.");
            }
          // Same separator handling for the English fallback.
          if(m_sHelpPath.charAt(m_sHelpPath.length() - 1) == File.separatorChar){
            sFileName = m_sHelpPath + "en" + File.separatorChar + contentsFileName;
          } else {
            sFileName = m_sHelpPath + File.separatorChar + "en" + File.separatorChar + contentsFileName;
          }
        }
        return sFileName;
    }
    
    /**
     * Opens help content in a web browser. The contents item leads to a file URL for the localized
     * contents page, and the web item to a fixed address. Components other than these two open
     * nothing.
     */
    public void action_Help(JComponent component)
    {
        stopCellEditing();

        String szURL = null;

        // Compared by identity with the menu item fields.
        if (component == m_menuHelpContents)
        {
            if (m_sHelpPath != null)
            {
                String sFileName = resolveHelpFilePath(m_sContentsFileName);
                szURL = "file://" + sFileName;
            }
        }
        else if (component == m_menuHelpNorbeviaOnTheWeb)
        {
            szURL = "http://vendor.example/software/analytics/";
        }


       // No URL means nothing is opened.
       if (szURL != null)
            WebBrowser.displayURL(szURL);
    }

    /**
     * Returns the resolved path set by init, or null before init.
     */
    public String getHelpPath(){
        return m_sHelpPath;
    }
    
    

    /**
     * Commits the table's active editor so pending input reaches the model; the boolean result is
     * ignored.
     */
    public void stopCellEditing()
    {
        TableCellEditor ed = cCnfgTable.getCellEditor();
        // No editor means no edit in progress.
        if (ed != null)
            ed.stopCellEditing();
    }

    /**
     * Creates the task dialog on first use; every action and pause task then shares this one
     * dialog.
     */
    protected CnfgTaskDialog getTaskDialog()
    {
        // Lazy creation, so wizard mode and early code get the dialog when it is first needed.
        if (null == m_taskDialog)
            m_taskDialog = new CnfgTaskDialog(this);
        return m_taskDialog;
    }

    /**
     * Runs without auto-closing the task dialog.
     */
    public boolean runAction(ICnfgAction action, boolean cancellable)
    {
        return runAction(action, cancellable, false);
    }
    
    /**
     * Runs an action on the shared engine inside the task dialog; all runAction overloads end
     * here.
     */
    public boolean runAction(ICnfgAction action, boolean cancellable, boolean autoCloseOnNoErrors)
    {
        CnfgTaskDialog taskDialog = getTaskDialog();
        // The engine is attached on every call, before the run starts.
        taskDialog.setEngine(m_actionEngine);
        // The auto-close flag is reset on every run, so an earlier true does not carry over.
        taskDialog.setAutoCloseOnNoError(autoCloseOnNoErrors);
        
        // cancellable controls whether the user can stop the run from the dialog.
        boolean isSuccess = m_actionEngine.run(action, taskDialog, cancellable);
        return isSuccess;
    }


    /**
     * The short form is cancellable and does not auto-close.
     */
    public boolean runAction(ICnfgAction action)
    {
        return runAction(action, true);
    }


    /**
     * Package-visible helper that lets an old-style action build its tasks with fresh feedback.
     */
    ICnfgTask[] getActionTasks(CnfgActionOld action, ArrayList list)
    {
        return action.getTasks(list, new CnfgTestInitializationFeedback());
    }


    /**
     * Reads the stored toolbar setting, defaulting to "true". A null result keeps the field's
     * current value, which starts as true.
     */
    private Boolean getToolbarState()
    {
        // true or false
        Boolean bToolbar = (Boolean)CnfgPreferences.getInstance().getProperty("ToolbarIsVisible", "true", Boolean.class);
        // A null from the preferences means neither a stored value nor the default could be used.
        if ( bToolbar != null )
        {
            return bToolbar;
        }
        return m_bIsToolbarVisible;
    }

    /**
     * Same as the toolbar setting, but defaults to "false", so the path is hidden on first run.
     */
    private Boolean getInstallPathState()
    {
        // true or false
        Boolean bInstallPath = (Boolean)CnfgPreferences.getInstance().getProperty("InstallPathIsVisible", "false", Boolean.class);
        if (bInstallPath != null )
        {
            return bInstallPath;
        }
        return m_bIsInstallPathVisible;
    }
    
    /**
     * Reports the enabled state of the shared rename action.
     */
    public boolean isActionRenameEnabled(){
        return m_actionEditRename.isEnabled();
    }


    /**
     * Creates every shared CnfgSwingAction. Each forwards to an action_ method or a helper, and
     * menus and toolbar bind to these objects, so enabling an action updates every control bound
     * to it.
     */
    private void initActions()
    {
        // Save uses action_Save, which stops cell editing first.
        m_actionFileSave        = new CnfgSwingAction("FileSave", CnfgImageLoader.loadIcon("action_save.gif"))
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        action_Save();
                                                    }
                                        };
                                        
        // UTF-8 save leaves default encoding off after it runs.
        m_actionFileSaveUTF8    = new CnfgSwingAction("FileSaveUTF8")
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        action_SaveUTF8();
                                                    }
                                        };                                                    
            
        m_actionFileExport      = new CnfgSwingAction("FileExport")
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        action_Export();
                                                    }
                                        };
        m_actionFileExit        = new CnfgSwingAction("FileExit")
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        action_Exit();
                                                    }
                                        };
        m_actionViewToolbar     = new CnfgSwingAction("ViewToolbar")
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        action_ViewToolbar();
                                                    }
                                        };
        m_actionViewInstallPath = new CnfgSwingAction("ViewInstallPath")
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        action_ViewInstallPath();
                                                    }
                                        };
        // Relies on setFontChooser having supplied the chooser. Fonts change only when the dialog
        // reports true and a font was chosen.
        m_actionViewFont        = new CnfgSwingAction("ActionsViewFont")
                                   {
                                        public void actionPerformed(ActionEvent e)
                                        {
                                            // Both conditions must hold; closing the dialog or
                                            // choosing no font changes nothing.
                                            if ( m_fontChooser.showDialog() && m_fontChooser.getSelectedFont() != null)
                                                CnfgFontSetting.updateFonts( m_fontChooser.getSelectedFont());
                                        }
                                    };         
        m_actionEditRename      = new CnfgSwingAction("ActionsRename")
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        action_Rename();
                                                    }
                                        };
        // Deletes the selected instance folder. On Windows a service folder flagged to unregister
        // on delete goes through the removal tasks; anything else gets the plain delete
        // confirmation.
        m_actionEditDelete      = new CnfgSwingAction("ActionsDelete")
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        DefaultMutableTreeNode sn = (DefaultMutableTreeNode) cCnfgTree.
                                                                                            getLastSelectedPathComponent();
                                                        if (sn != null)
                                                        {
                                                            Folder f = (Folder) sn.getUserObject();
                                                            // Only instance folders can be deleted; other
                                                            // selections are ignored.
                                                            if (f.isInstanceFolder())
                                                            {
                                                                boolean bUnreg = false;
                                                                
                                                                // if delete of a service for unregister flag; for Windows
                                                                if (f instanceof ServiceFolder && CnfgUtils.isWindowsPlatform())
                                                                {
                                                                    // run unregister instead of delete
                                                                    ServiceFolder sf = (ServiceFolder)f;
    
                                                                    // bUnreg makes sure the plain delete dialog is not
                                                                    // also shown after the removal path.
                                                                    if (sf.getUnregisterOnDelete())
                                                                    {
                                                                        bUnreg = true;
                                                                        runRemoveServiceFolderAction( sf, sn);
                                                                    }
                                                                }
                                                                
                                                                // Plain deletion also covers service folders on
                                                                // other platforms.
                                                                if( !bUnreg)
                                                                    displayDeleteDialog(f, sn);
                                                            }
                                                        }
                                                    }
                                        };
        // Start acts on the selection: the CBS folder takes the start path with save and tests,
        // another service folder runs alone, and any other folder starts all services. With
        // nothing selected nothing happens.
        m_actionActionsStart    = new CnfgSwingAction("ActionsStart", CnfgImageLoader.loadIcon("action_start.gif"))
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        DefaultMutableTreeNode sn = (DefaultMutableTreeNode) cCnfgTree.
                                                                                            getLastSelectedPathComponent();
                                                        if (sn != null)
                                                        {
                                                            Folder f = (Folder)sn.getUserObject();

                                                            // The type check comes before the CBS identity test.
                                                            if (f instanceof ServiceFolder)
                                                            {
                                                                // Identity comparison with DataManager's CBS folder.
                                                                if (f == DataManager.getInstance().getCBS())
                                                                    action_Start(f);
                                    								else
                                    								    runServiceFolderAction( (ServiceFolder)f, "start");
                                                            }
                                                            else
                                                            {
                                                                // A non-service selection such as the root starts
                                                                // every service.
                                                                runAllServicesAction("start");
                                                            }
                                                        }

                                                    }
                                        };
        // Stop follows the same dispatch as start, but the CBS path is action_Stop, which neither
        // saves nor pauses polling.
        m_actionActionsStop     = new CnfgSwingAction("ActionsStop", CnfgImageLoader.loadIcon("action_stop.gif"))
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        DefaultMutableTreeNode sn = (DefaultMutableTreeNode) cCnfgTree.
                                                                                            getLastSelectedPathComponent();
                                                        if (sn != null)
                                                        {
                                                            Folder f = (Folder)sn.getUserObject();

                                                            if (f instanceof ServiceFolder)
                                                            {
                                                                // CBS stop uses the ready-made stop tasks.
                                                                if (f == DataManager.getInstance().getCBS())
                                                                    action_Stop();
                                                                else
                                    								runServiceFolderAction( (ServiceFolder)f, "stop");
                                                            }
                                                            else
                                                            {
                                                                // A non-service selection stops every service.
                                                                runAllServicesAction("stop");
                                                            }
                                                        }
                                                    }
                                        };
        // Restart follows the same dispatch; the CBS path goes through action_Start with
        // "restart".
        m_actionActionsRestart  = new CnfgSwingAction("ActionsRestart", CnfgImageLoader.loadIcon("action_restart.gif"))
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        DefaultMutableTreeNode sn = (DefaultMutableTreeNode) cCnfgTree.
                                                                                            getLastSelectedPathComponent();
                                                        if (sn != null)
                                                        {
                                                            Folder f = (Folder)sn.getUserObject();

                                                            if (f instanceof ServiceFolder)
                                                            {
                                                                // The CBS restart can save while the service is
                                                                // stopped.
                                                                if (f == DataManager.getInstance().getCBS())
                                                                    action_Restart(f);
                                    							else
                                    								runServiceFolderAction( (ServiceFolder)f, "restart");
                                                            }
                                                            else
                                                            {
                                                                runAllServicesAction("restart");
                                                            }
                                                        }
                                                    }
                                        };
        // Opens the global configuration dialog.
        m_actionActionsGlobalConfig     = new CnfgSwingAction("ActionsGlobalConfig")
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        action_GlobalConfig();
                                                    }
                                        };

        // Test runs on the selected tree node's object.
        m_actionActionsTest     = new CnfgSwingAction("ActionsTest", CnfgImageLoader.loadIcon("icon_test_connection.gif"))
                                        {
                                                    public void actionPerformed(ActionEvent event)
                                                    {
                                                        action_Test();
                                                    }
                                        };   
        
        m_actionActionsVerifyConformance = new CnfgSwingAction("ActionsVerifyConformance",CnfgImageLoader.loadIcon("icon_test_connection.gif"))
        {
                public void actionPerformed(ActionEvent event)
                {
                    action_VerifyConformance();
                }
        };   
        
        m_actionActionsGenWar = new CnfgSwingAction("ActionsGenWar")
        {
                public void actionPerformed(ActionEvent e)
                    {
                        action_GenWar();
                    }
        };
        
        // Resets whatever userObject1 holds when triggered: a Folder resets as a folder and a
        // Parameter as a parameter. Null or any other type does nothing.
        m_actionEditResetToDefault     = new CnfgSwingAction("ActionsResetToDefault", CnfgImageLoader.loadIcon("action_reset_default.gif"))
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        // userObject1 is not set by this code, so the action
                                                        // does nothing until something assigns it.
                                                        if (userObject1 != null)
                                                        {
                                                            // Folder is checked first, so an object that is both
                                                            // uses the folder reset.
                                                            if (Folder.class.isInstance(userObject1))
                                                            {
                                                                Folder f = (Folder)userObject1;
                                                                f.setToDefault();
                                                            }
                                                            else if (Parameter.class.isInstance(userObject1))
                                                            {
                                                                Parameter p = (Parameter)userObject1;
                                                                p.setToDefault();
                                                            }
                                                        }
                                                    }
                                        };
        // Passes the menu item so action_Help can pick the web address by identity.
        m_actionHelpNorbeviaOnTheWeb   = new CnfgSwingAction("HelpNorbeviaOnTheWeb")
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        action_Help(m_menuHelpNorbeviaOnTheWeb);
                                                    }
                                        };
        m_actionHelpAbout       = new CnfgSwingAction("HelpAbout")
                                        {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        action_About();
                                                    }
                                        };
    }


    /**
     * Opens the create dialog for one template under the given tree node, titled with the
     * template's label.
     */
    private void displayCreateNewDialog(TemplatedParameter tp,
                                         DefaultMutableTreeNode treeNode)
    {
        Object[] args = {tp.getLabel()};

        // The second argument is an empty string.
        DialogCreateNew dlg = new DialogCreateNew(this, "",tp, treeNode, CnfgResource.getMessage("Title.DialogCreateNew", args));
        dlg.show();
    }


    /**
     * Confirms and deletes a folder. Parents named "AAA" or "CRYPTO" get an extra warning
     * paragraph first. Yes removes the folder from its parent and fires the node-deleted event;
     * the default is No.
     */
    private void displayDeleteDialog(Folder deletedFolder, DefaultMutableTreeNode treeNode)
    {
        Folder fp = deletedFolder.getParent();

        Object[] args = {deletedFolder.getName()};

        Object[] oMessage = null;
        // Matching is by the parent's exact name.
        if (fp.getName().compareTo("AAA") == 0)
        {
            oMessage = new Object[2];
            oMessage[0] = new StringBuffer(CnfgResource.getMessage("Message.delete.aaa.confirmation", args)).append("\n").toString();
            oMessage[1] = CnfgResource.getMessage("Message.delete.confirmation", args);
        }
        else if (fp.getName().compareTo("CRYPTO") == 0)
        {
            oMessage = new Object[2];
            oMessage[0] = new StringBuffer(CnfgResource.getMessage("Message.delete.crypto.confirmation", args)).append("\n").toString();
            oMessage[1] = CnfgResource.getMessage("Message.delete.confirmation", args);
        }
        else
        {
            oMessage = new Object[1];
            oMessage[0] = CnfgResource.getMessage("Message.delete.confirmation", args);
        }
        // Default option 1 preselects No.
        if (DialogMessage.showDialog(oMessage, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNO, 1) == 0)
        {
            // The folder leaves the model first, then the event lets listeners such as the tree
            // drop the node.
            deletedFolder.getParent().remove(deletedFolder);
            CnfgNodeDeletedEvent e = new CnfgNodeDeletedEvent(deletedFolder, treeNode);
            DataManager.getInstance().fireNodeDeleted(e);
        }
    }

    /**
     * Opens the rename dialog seeded with the folder's current label.
     */
    private void displayRenameDialog(Folder renamedFolder, DefaultMutableTreeNode treeNode)
    {
        String sLabel  = renamedFolder.getLabel();
        DialogRename dlg = new DialogRename(this, sLabel, renamedFolder, treeNode, 300);
        dlg.show();
    }

    /**
     * Offers to save unsaved changes. Returns true when the configuration was clean, the user
     * chose No, or the save succeeded; returns false on Cancel or a failed save.
     */
    public boolean saveConfiguration()
    {

            // A clean configuration returns true without a prompt.
            if (DataManager.getInstance().isDirty())
            {
                Object[] arrayOfObjects = { CnfgResource.getMessage("Message.exit.dirty.notification"),
                                            CnfgResource.getMessage("Message.exit.dirty.resolution")
                                            };
                int option = DialogMessage.showDialog(arrayOfObjects, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNOCANCEL, 0);
                // Yes saves through action_Save, which commits cell edits first.
                if (option == 0)
                {
                    if (!action_Save())
                    {
                        return false; // Error occurred
                    }
                }
                else if (option == 2)
                {
                    // cancelled
                    return false;
                }
            }

        // Also reached when the user chose No, so true does not mean anything was saved.
        return true;
    }


    /**
     * Hides both popups and repaints the root pane at once rather than waiting for a queued
     * repaint.
     */
    public void closePopups()
    {
        treePopupMenu.setVisible(false);
        tablePopupMenu.setVisible(false);
        // Painting immediately with the root pane's own Graphics clears popup remains before the
        // next paint event.
        getRootPane().update(getRootPane().getGraphics());
    }

    public JPopupMenu getTablePopupMenu()
    {
        return tablePopupMenu;
    }


    public JPopupMenu getTreePopupMenu()
    {
        return treePopupMenu;
    }
    
    public DialogFontChooser getFontChooser(){
        return m_fontChooser; 
    }
    
    public void setFontChooser(DialogFontChooser diagFont){
        m_fontChooser = diagFont;
    }
    

    /**
     * Created during class initialisation, so loading this class builds a JFrame, which needs a
     * graphical environment.
     */
    private static final CRConfigFrame INSTANCE = new CRConfigFrame();
    /**
     * Relative log folder that init resolves through DataManager.
     */
    private static final String CFG_LOGDIR = "../logs";

    private JPanel m_topPanel;

    /**
     * Shared by every runAction; created in init.
     */
    public CnfgActionEngine m_actionEngine;
    /**
     * Created by getTaskDialog on first use.
     */
    private CnfgTaskDialog m_taskDialog;
    
    // cogconfig temporary folder
    private java.io.File m_tmpDir;
    /**
     * Temp files created after a snapshot; collectNewCreatedTempFileList replaces it and
     * cleanTempDir deletes its entries.
     */
    private java.util.ArrayList m_tempFiles;

    /**
     * Resolved help folder; null until init runs.
     */
    private String m_sHelpPath;
    private String m_sContentsFileName;
    private String m_sCopyrightFileName;

    /**
     * Preferred width of the tree pane.
     */
    public static final int DEFAULT_WIDTH = 200;

    /**
     * Minimum sizes for the tree, table and scroll panes, and the base of the info pane's minimum
     * width.
     */
    private static final int MIN_WIDTH = 150;
    private static final int MIN_HEIGHT = 20;
    
    private JPanel cLeftContentPanel;
    private JScrollPane cTreeScrollPane;
    private JPanel cExplorerPanel;
    private JLabel cExplorerLabel;
    protected CnfgTree cCnfgTree;

    private JPanel cRightContentPanel;
    private JScrollPane m_tableScrollPane;
    protected JScrollPane m_infoScrollPane;

    private JPanel cNavPathPanel;

    protected InformationPanel m_infoPanel;

    private NavigationLabel cNavPathLabel;

    private JSplitPane cSplitPane;
    protected JSplitPane m_infoTableSplitPane;
    
    /**
     * Static, holding the font height from setScrollPaneMinSize, which resizeInfoPane uses as part
     * of its margin.
     */
    protected static int m_maxCharWidth = 0;

    protected CnfgTable cCnfgTable;

    protected CnfgTableModel cCnfgTableModel;

    private JPanel m_xcStatusPanel;
    private JLabel m_xcStatusLabel;

    protected CnfgSwingAction  m_actionFileSave;
    protected CnfgSwingAction  m_actionFileSaveUTF8;
    protected CnfgSwingAction  m_actionFileExport;
    protected CnfgSwingAction  m_actionActionsGenWar;
    protected CnfgSwingAction  m_actionFileExit;
    protected CnfgSwingAction  m_actionViewToolbar;
    protected CnfgSwingAction  m_actionViewInstallPath;
    protected CnfgSwingAction  m_actionViewFont;
    protected CnfgSwingAction  m_actionEditRename;
    protected CnfgSwingAction  m_actionEditDelete;
    protected CnfgSwingAction  m_actionActionsStart;
    protected CnfgSwingAction  m_actionActionsStop;
    protected CnfgSwingAction  m_actionActionsRestart;
    protected CnfgSwingAction  m_actionActionsGlobalConfig;
    protected CnfgSwingAction  m_actionActionsTest;
    protected CnfgSwingAction  m_actionActionsVerifyConformance; //CNFM 
    protected CnfgSwingAction m_actionEditResetToDefault;
    protected CnfgSwingAction  m_actionHelpNorbeviaOnTheWeb;
    protected CnfgSwingAction  m_actionHelpAbout;

    private JMenuBar        m_menuBar;
    private JMenuItem        m_menuFileSave;
    private JMenuItem        m_menuFileSaveUTF8;
    private JMenuItem        m_menuFileExport;
    private JMenuItem        m_menuActionsGenWar;
    private JMenuItem        m_menuFileExit;
    private JCheckBoxMenuItem        m_menuViewToolbar;
    private JCheckBoxMenuItem        m_menuViewInstallPath;
    private JMenuItem        m_menuViewFont;
    protected JMenu m_menuEditNew_main;
    protected JMenu m_menuEditNew_popup;
    private JMenuItem            m_menuEditRename;
    private JMenuItem            m_menuEditDelete;
    private JMenuItem            m_menuActionsStart;
    private JMenuItem            m_menuActionsStop;
    private JMenuItem            m_menuActionsRestart;
    private JMenuItem            m_menuActionsTest;
    private JMenuItem            m_menuActionsVerifyConformance;//CNFM 
    private JMenuItem            m_menuEditResetToDefault;
    private JMenuItem            m_menuHelpContents;
    private JMenuItem            m_menuHelpNorbeviaOnTheWeb;
    private JMenuItem            m_menuHelpAbout;

    private JToolBar        m_toolBar;
    /**
     * Defaults used before preferences load, and fallbacks when a stored value is null.
     */
    private Boolean         m_bIsToolbarVisible = new Boolean(true);
    private Boolean         m_bIsInstallPathVisible = new Boolean(false);
    protected javax.swing.JPopupMenu treePopupMenu;
    protected javax.swing.JPopupMenu tablePopupMenu;
    protected JMenuItem m_tableResetToDefault;
    
    protected MenuToolbarLogicListener      m_mtblL;
    private ResetToDefaultListener          m_rtdL;
    
    protected static final Insets ins = new Insets(0,2,0,0);
    private JMenuItem m_menuActionsGlobalConfig;
    
    private DialogFontChooser m_fontChooser;
    
    /**
     * Set by initDataManager; exit terminates IPF logging only when this is true.
     */
    private boolean m_bIPFInitialized;
    
    //reuse buffer at real execution
    private StringBuffer    m_sbInstallPath;

    
    // accessors for the frame's components, for use by external clients
    public CnfgTable getCnfgTable()
    {
        return cCnfgTable;
    }

    public CnfgTableModel getCnfgTableModel()
    {
        return cCnfgTableModel;
    }
        public JMenuBar getCnfgMenuBar()
        {
        return m_menuBar;
        }
        public JLabel getExploreLabel()
        {
       	    return cExplorerLabel;
        }
        public JLabel getNavPathLabel()
        {
                return cNavPathLabel;
                }
        public JPanel getNavPathPanel()
        {
                return cNavPathPanel;
                }
                public InformationPanel getInfoPanel()
                {
                        return m_infoPanel;
                        }
                        public JMenu getMenuEditNewPopup()
                        {
                                return m_menuEditNew_popup;
        }
        public JMenuItem getTableResetToDefault()
    {
        return m_tableResetToDefault;
    }
    
    public CnfgTree getCnfgTree()
    {
        return cCnfgTree;
    }
    
    public JLabel getStatusLabel()
    {
        return m_xcStatusLabel;
    }
    
    public JPanel getStatusPanel()
    {
        return m_xcStatusPanel;
    }
    
    /**
     * Points java.io.tmpdir at a "cogconfig" folder under the resolved "../temp". The previous
     * value is saved in preferences as "preTmpDir" first. Example: a resolved "C:\app\temp"
     * becomes "C:/app/temp/cogconfig". The property stays unchanged if resolution,
     * canonicalisation or folder creation fails.
     */
    private void setTempDir() {
        // A missing property is stored as an empty string.
        String sPreTmpDir = System.getProperty("java.io.tmpdir");        
        CnfgPreferences.getInstance().setProperty("preTmpDir", (sPreTmpDir != null) ? sPreTmpDir : "");
        
        // Resolved against the installation, the same way as other relative paths here.
        String sTmpDir = CCLConfigurationFactory.getInstance().resolveEffectivePath("../temp");
        if ((sTmpDir != null) && (sTmpDir.length() != 0)) {
            try {
                // Canonical form with forward slashes and a trailing slash before the folder name
                // is appended.
                sTmpDir = new File(sTmpDir).getCanonicalPath().replace('\\','/');
                
                if (!sTmpDir.endsWith("/")) {
                    sTmpDir += '/';
                }                
            } catch (IOException e) {
                if (CnfgLog.isDebugEnabled()) {
                    CnfgLog.debug("CRConfigFrame::setTempDir() : IOException occured " + e);
                }
                return;
            }
            
            // m_tmpDir is assigned even if creation fails below, so later calls see a folder that
            // does not exist and skip their work.
            sTmpDir += "cogconfig";
            
            m_tmpDir = new File(sTmpDir);
            
            // An existing folder is reused; a failed mkdirs leaves the property untouched.
            if (!m_tmpDir.exists()) {
                if (!m_tmpDir.mkdirs()) {
                    if (CnfgLog.isDebugEnabled()) {
                        CnfgLog.debug("CRConfigFrame::setTempDir() : mkdir() failed for " + m_tmpDir + ". Did not set the java.io.tmpdir.");
                    }
                    return;
                }
            }
            
            // Only set once the folder exists.
            System.setProperty("java.io.tmpdir",sTmpDir);
        } else {
            if (CnfgLog.isDebugEnabled()) {
                CnfgLog.debug("CRConfigFrame::setTempDir() : resolveEffectivePath returned " + sTmpDir + ". Did not set the java.io.tmpdir.");
            }
        }
    }
    
    /**
     * Deletes the recorded temp files that are still in the folder at exit; other files in the
     * folder are left alone. With no recorded files it does nothing.
     */
    public void cleanTempDir() {
        // Needs a folder and a non-empty recorded list.
        if ((m_tmpDir != null) && (m_tempFiles != null) && (m_tempFiles.size() != 0)) {        
            if (m_tmpDir.exists()) {
                File[] postTempFiles = m_tmpDir.listFiles();
                
                for (int i = 0;i < m_tempFiles.size();i++) {
                    File tmpFile = (File)m_tempFiles.get(i);
                    for (int j = 0;j < postTempFiles.length;j++) {
                        // File.compareTo compares abstract pathnames, so a recorded file matches
                        // only the same path in the listing.
                        if (tmpFile.compareTo(postTempFiles[j]) == 0) {
                            tmpFile.delete();
                        }                    
                    }
                }
            }
        }          
    }
    
    /**
     * Snapshot of the temp folder before an operation; null when the folder is unset or missing,
     * which makes collectNewCreatedTempFileList do nothing.
     */
    protected File[] getTempFileList() {
        File[] preTempFiles = null;
        
        if ((m_tmpDir != null) && (m_tmpDir.exists())) {
            preTempFiles = m_tmpDir.listFiles();
        }
        
        return preTempFiles;
    }
    
    /**
     * Keeps the temp files that appeared since the snapshot. Example: before [a, b], after [a, b,
     * c] gives [c]. Each call replaces the previous list, so only the latest difference is kept
     * for cleanTempDir.
     */
    protected void collectNewCreatedTempFileList(File[] preTempFiles) {
        if ((m_tmpDir != null) && (preTempFiles != null) && (m_tmpDir.exists())) {
            // Wrapped in a new ArrayList because Arrays.asList returns a fixed-size list that
            // remove would reject.
            m_tempFiles = new ArrayList(Arrays.asList(m_tmpDir.listFiles()));
            for (int i = 0;i < m_tempFiles.size();i++) {
                File tmpFile = (File)m_tempFiles.get(i);
                for (int j = 0;j < preTempFiles.length;j++) {
                    if (tmpFile.compareTo(preTempFiles[j]) == 0) {
                         // Decrementing i after removal keeps the next element from being skipped
                         // when the list shifts left.
                         m_tempFiles.remove(i--);
                         break;
                    }
               }
           }  
        }
    }

    /**
     * Opens the properties dialog when the Ctrl+F3 keystroke registered in init is pressed.
     */
    private class DevInfoListener implements ActionListener{

        public DevInfoListener()
        {
                // Nothing to do
        }



        /**
         * Uses the singleton as the dialog's owner frame.
         */
        public void actionPerformed( ActionEvent ee)
        {
                // Open developer information
                DialogProperties dlg = new DialogProperties(CRConfigFrame.getInstance());
                dlg.show();
        }


    }

    /**
     * Highlights the header of the pane that has focus: focus on the tree lights the explorer
     * header and focus on the table lights the navigation header. Any other source dims both. High
     * contrast uses system colours. Losing focus changes nothing, so the last highlight stays.
     */
    class ColorOnFocusListener implements FocusListener {

        /**
         * Index 0 holds the dimmed colours and index 1 the highlighted ones, matching the start
         * colours set in createTable and createDualPane.
         */
        Color m_backColor[] = {
                new Color(204, 204, 255),
                new Color(102, 102, 153)
                };

        Color m_foreColor[] = {
                new Color(130, 130, 130),
                new Color(255, 255, 255)
                };

        /**
         * Picks an index per header, 1 for the focused pane's header and 0 for the other.
         */
        public void focusGained(FocusEvent e)
        {
            Object obj = e.getSource();
            // Both indexes start at 0, so a null source changes nothing and an unknown source dims
            // both.
            int explorer = 0, navigation = 0;
            if (obj != null) {
                // isInstance also accepts subclasses of CnfgTree and CnfgTable.
                if (CnfgTree.class.isInstance(obj)) {
                    explorer = 1;
                    navigation = 0;
                } else if (CnfgTable.class.isInstance(obj)) {
                    explorer = 0;
                    navigation = 1;
                } else {
                    explorer = 0;
                    navigation = 0;
                }
                // High contrast swaps in system text and highlight colours, built at each focus
                // event so scheme changes are followed.
                if (CnfgUtils.isHighContrastWin()) {
                    Color highContrastBackColor[] = {
                            SystemColor.text,
                            SystemColor.textHighlight
                            };

                            Color highContrastForeColor[] = {
                            SystemColor.textText,
                            SystemColor.textHighlightText
                            };
                            cExplorerLabel.setForeground(highContrastForeColor[explorer]);
                            cExplorerPanel.setBackground(highContrastBackColor[explorer]);
                            cNavPathLabel.setForeground(highContrastForeColor[navigation]);
                            cNavPathPanel.setBackground(highContrastBackColor[navigation]);
                } else {
                            cExplorerLabel.setForeground(m_foreColor[explorer]);
                            cExplorerPanel.setBackground(m_backColor[explorer]);
                            cNavPathLabel.setForeground(m_foreColor[navigation]);
                            cNavPathPanel.setBackground(m_backColor[navigation]);
                }
            }
        }

        /**
         * Empty on purpose for this listener: the highlight moves only when the other pane gains
         * focus.
         */
        public void focusLost(FocusEvent e) {
        }


    }
    
    /**
     * Shows the wait cursor while tasks are being gathered; each caller pairs it with
     * endTaskCollecting on every return path.
     */
    public void startTaskCollecting(){
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    
    /**
     * Restores the default cursor.
     */
    public void endTaskCollecting(){
        setCursor(Cursor.getDefaultCursor());
    }
    
    /**
     * Reports a task collection failure. The cause's message is shown when there is a cause,
     * otherwise the exception's own message.
     */
    public void error(TaskCollectorException e){
        Throwable t = e.getCause();
        String msg = null;
                
        // Without a cause the exception's own message is used.
        if(t == null){
            msg = e.getMessage();
        }
        else{
            msg = t.getMessage();
        }
        
        DialogMessage.showDialog(msg, 
                DialogMessage.DEFAULT_CAPTION, 
                DialogMessage.ICON_ERROR, 
                DialogMessage.OPTS_OK, 
                0);
     }
 }
