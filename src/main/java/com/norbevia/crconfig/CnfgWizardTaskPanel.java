/*
 * Shows a configuration action's progress as one label per task, plus a read-only details area,
 * inside the wizard's parent dialog. The caller supplies the engine and wizard window through the
 * setters, then calls initialize(action, tasks) to build the labels, then begin() to hide the
 * wizard window and show the dialog. While the action runs, updateTaskStatus changes each label's
 * icon and font, and getFeedback hands the engine the current label, the label list and the
 * details area. end() reads the action's final status to set the buttons, and exit() records the
 * chosen navigation on the wizard window.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.CnfgActionEngine;
import com.norbevia.crconfig.data.ICnfgAction;
import com.norbevia.i18n.ui.I18NTextArea;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/** 
 * This panel displays the tasks of the config process along with their
 * corresponding status.
 */
public class CnfgWizardTaskPanel extends CnfgWizardPanel
	implements ICnfgActionClient
	{

   /**
    * Set by setWizardContainer. begin() hides the frame if it is set and otherwise the dialog, and
    * exit() records the navigation action on whichever is set, again checking the frame first.
    */
   CnfgWizardDialog m_wizardDialog;
   CnfgWizardFrame m_wizardFrame; 

   /**
    * Used only by actionCancel, to stop a running action after the user confirms.
    */
   private CnfgActionEngine	m_engine;
   private CnfgTaskFeedback m_feedback;
   /**
    * Set only by initialize when its action is non-null. end() reads its status without a null
    * check, so initialize must have received an action before end() runs, unless a cancel is
    * pending.
    */
   private ICnfgAction m_currentAction;
   /**
    * Label of the task that is running or cancelled. It is cleared when that same label moves to
    * failed, succeeded or an unknown status, and it is passed to the feedback object.
    */
   private CnfgTaskLabel		m_currentTask;
   /**
    * Holds the CnfgTaskLabel objects in the same order as the tasks array given to initialize.
    * getFeedback casts it to ArrayList, which holds because the field is created as one and is
    * only ever cleared.
    */
   private java.util.List    	m_taskList = new ArrayList(); 
   private JLabel				m_icon;    
   private JPanel				m_detailsPanel;
   private I18NTextArea				m_detailsView;
   private JPanel				m_taskPanel;
   /**
    * Read once here. updateFonts re-reads both fonts, but existing task labels pick up a new font
    * only at their next status update.
    */
   private java.awt.Font     m_normalFont = CnfgFontSetting.getAdminFont();
   private java.awt.Font     m_boldFont = CnfgFontSetting.getAdminBoldFont();
   
   private JLabel m_message;

   /**
    * Decides three things: whether Cancel is enabled in begin(), whether actionCancel may
    * interrupt a running action, and whether a cancel request before the action finishes is
    * ignored.
    */
   private boolean m_cancellable;

   /**
    * Set by cancel(). end() consumes it by resetting it and disposing the dialog instead of
    * updating the buttons, and actionCancel ignores repeat requests while it is set.
    */
   private boolean m_bIsCancelled;
   /**
    * When true, end() enables Finish and disables Next and Cancel, whatever the action's status.
    */
   private boolean m_bIsLastPage;

   public void setLast( boolean bIsLast )
   {
 	   m_bIsLastPage = bIsLast;
   }

    /**
     * initUI relies on m_contentPanel and m_parentDialog inherited from CnfgWizardPanel, so it
     * must follow super(...).
     */
    public CnfgWizardTaskPanel(CnfgWizardFrame parent,CnfgWizard cw) {
        super(parent, cw);
        initUI();
		parent.setContentPane(this);
    }
    
    public CnfgWizardTaskPanel(CnfgWizardDialog parent,CnfgWizard cw) {
        super(parent, cw);
        initUI();
		parent.setContentPane(this);
    }

    public void setEngine(CnfgActionEngine engine) {
        m_engine = engine;
    }
   
    public void setWizardContainer(CnfgWizardFrame wizFrame, CnfgWizardDialog wizDialog){
	    m_wizardFrame = wizFrame;
	    m_wizardDialog = wizDialog;
    }

    /**
     * Grid layout: column 0 holds the icon across rows 0–1. Column 1 holds the message in row 0
     * and the task list in row 1. Row 2 holds the details area across both columns and takes all
     * extra height (weighty 1.0).
     */
    private void initUI() {
	   // Remove existing panels/labels from content panel to use the one on task panel
	   m_contentPanel.removeAll();
       m_contentPanel.setLayout(new GridBagLayout());

       // A fixed 68x68 preferred size keeps the icon column the same width whichever status icon
       // is set, and even before any icon is set.
       m_icon = new JLabel() {
		  public Dimension getPreferredSize() {
		     return new Dimension(68, 68);
			 }
	   };

	   m_icon.setBorder(new EmptyBorder(10, 10, 10, 10));
	   m_contentPanel.add( m_icon,
               new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
                                      GridBagConstraints.NORTHWEST, 
									  GridBagConstraints.NONE,
									  new Insets(10, 10, 10, 10), 0, 0));

       JLabel messageLabel = new JLabel( CnfgResource.getMessage("Label.DialogSave.message"));
       messageLabel.setBorder(new EmptyBorder(10, 0, 10, 10));
       m_contentPanel.add(messageLabel,
               new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
									  new Insets(10, 0, 0, 10), 0, 0));

	   m_taskPanel = new JPanel(new GridBagLayout());
       m_contentPanel.add(m_taskPanel,
               new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.NORTHWEST,
									  GridBagConstraints.BOTH,
									  new Insets(0, 10, 10, 10), 0, 0));



	   m_detailsPanel = new javax.swing.JPanel( new java.awt.BorderLayout() );

     // Eight rows with zero columns, so the width comes from the layout. Word wrapping keeps long
     // feedback text from needing horizontal scrolling.
     m_detailsView = new I18NTextArea( 8, 0, CnfgResource.getLocale());
     m_detailsView.setLineWrap(true);
     m_detailsView.setWrapStyleWord(true);


	   m_detailsView.setEditable( false );

	   JScrollPane detailsScrollPane = new JScrollPane( m_detailsView );
	   m_detailsPanel.add(detailsScrollPane, java.awt.BorderLayout.CENTER );
	   m_detailsPanel.setVisible( true );

       // The 50-pixel top inset puts space between the task list and the details area.
       m_contentPanel.add(m_detailsPanel,
               new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
			                          GridBagConstraints.CENTER,
									  GridBagConstraints.BOTH,
									  new Insets(50, 10, 10, 10), 0, 0));

	   // Closing the window must not simply dispose it. The listener below routes the close to
	   // finish() on the finish page and otherwise to actionCancel, which may ask for confirmation
	   // or ignore the request while the action is running.
	   m_parentDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

	   m_parentDialog.addWindowListener(new WindowAdapter() {
           public void windowClosing(WindowEvent e) {
				if (isFinishPage()){
					finish();
				} else {
					actionCancel();
				}
           }
        });
    }


	/** Handler for when the wizard panel is to be activated */
	public void begin() {
       // All navigation is locked while the action runs. Cancel stays enabled only when
       // m_cancellable is true.
       m_buttonNext.setEnabled(false); 
       m_buttonFinish.setEnabled(false); 
       m_buttonBack.setEnabled(false);
       m_buttonCancel.setEnabled(true); 
	   if(!m_cancellable)
		   m_buttonCancel.setEnabled(false);

			if (getWizard() != null)
			{
				// Help is hidden when the current page names no help file; nothing here shows it
				// again.
				CnfgWizardPage wp = getWizard().getCurrentWizardPage();
				if ( wp != null )
				{
					String sHelpFile = wp.getWizardPageData().getHelpFile();
					if( sHelpFile == null || sHelpFile.length() == 0){
						m_buttonHelp.setVisible(false);
					}
				}
			}
	   

	   m_icon.setIcon( (javax.swing.Icon) CnfgTaskLabel.getIconMap().get("progress.gif") );

	   // Hides the wizard window so that only the task dialog is visible while the action runs.
	   if(m_wizardFrame != null)
		   m_wizardFrame.setVisible(false);
	   else if(m_wizardDialog != null)
		   m_wizardDialog.setVisible(false);
       // Cleared before showing so that a cancel left over from an earlier run does not make end()
       // dispose the dialog at once.
       m_bIsCancelled = false;

	   m_parentDialog.show();

	}

	// check action status
	// if it is failed, enable "Back" and disable "Next" buttons
	public void end() {
		if( m_bIsCancelled )
		{
			m_bIsCancelled = false;
			m_parentDialog.dispose();
			return;
		}
		// Status 3 (failed) enables Back and disables Next; any other status enables Next and
		// disables Back. Example: status 2 on the last page first enables Next, then the
		// m_bIsLastPage block turns Next off and Finish on.
		int actionStatus = m_currentAction.getStatus();
		// status 3: failed
		if ( (3 == actionStatus) )
		{
			m_icon.setIcon( (javax.swing.Icon) CnfgTaskLabel.getIconMap().get("dialog.failed") );
			m_buttonNext.setEnabled(false);
			m_buttonBack.setEnabled(true);
		}
		else
		{
			m_icon.setIcon( (javax.swing.Icon) CnfgTaskLabel.getIconMap().get("dialog.information") );
			m_buttonBack.setEnabled(false);
			m_buttonNext.setEnabled(true);
		}

		m_buttonCancel.setEnabled(true);

		if( m_bIsLastPage )
		{
			m_buttonFinish.setEnabled(true);
			m_buttonNext.setEnabled(false);
			m_buttonCancel.setEnabled(false);
		}
		else
		{
			m_buttonFinish.setEnabled(false);
		}
		
		if ( (!m_cancellable) && (3 == actionStatus) )
		 m_buttonNext.setEnabled(false);
		
		// Refreshes the panel's look after the icon and button changes, then moves keyboard focus
		// here.
		updateUI();
		grabFocus();
	}

	public void cancel()
    {
        m_bIsCancelled = true;
    }
    
  /**
   * Finds a task labels (display label) based on the task.
   *
   * @param task the task to find
   *
   * @return the label for the task
   */

   private CnfgTaskLabel findTaskLabel(ICnfgTask task)
   {
      // Linear search that compares the task with each label's m_task using equals. A null task,
      // or a task that matches no label, returns null, and updateTaskStatus then ignores the
      // update.
      CnfgTaskLabel tl = null;
      if (null != task)
      {
          for (int i = 0; i < m_taskList.size(); i++)
		  {
		     tl = (CnfgTaskLabel) m_taskList.get(i);
			 if (task.equals(tl.m_task))
			 {
			    return tl;
			 }
		  }
       }
	   return null;
   }
   /**
    * Updates the status of a particular task.
    *
    * @param task   the task to update
    * @param status the new status
    */
   public void updateTaskStatus(ICnfgTask task, int status)
   {
      CnfgTaskLabel tl = findTaskLabel(task);

	   // Status codes: 3 failed, 2 succeeded, 1 running, 4 cancelled; any other value shows the
	   // "none" icon. A failed mandatory task shows an error icon, and an optional one shows a
	   // warning. Running and cancelled labels turn bold and become m_currentTask. The other
	   // statuses restore the normal font and clear m_currentTask only if this label held it.
	   if (null != tl)
	   {

	       // 3: failed
	       if (3 == status )
	       {
		       if(tl.m_task.isMandatory())
		            tl.setIcon( (javax.swing.Icon) CnfgTaskLabel.getIconMap().get("symbol_error.gif"));
		      else
		            tl.setIcon( (javax.swing.Icon) CnfgTaskLabel.getIconMap().get("symbol_warning.gif"));
		       tl.setFont(m_normalFont);
		       if (m_currentTask == tl)
		           m_currentTask = null;
	       }
	       // 2: succeeded
	       else if (2 == status)
	       {
 		       tl.setIcon( (javax.swing.Icon) CnfgTaskLabel.getIconMap().get("symbol_success.gif"));
	           tl.setFont(m_normalFont);
	           if (m_currentTask == tl)
		           m_currentTask = null;
	       }
	       // 1: running
	       else if (1 == status)
	       {
 		       tl.setIcon( (javax.swing.Icon) CnfgTaskLabel.getIconMap().get("current.gif"));
	           tl.setFont(m_boldFont);
	           m_currentTask = tl;
	       }
	       // 4: cancelled
	       else if (4 == status)
	       {
 		       tl.setIcon( (javax.swing.Icon) CnfgTaskLabel.getIconMap().get("cancelled.gif"));
	           tl.setFont(m_boldFont);
	           m_currentTask = tl;
	       }
	       else
	       {
 		       tl.setIcon( (javax.swing.Icon) CnfgTaskLabel.getIconMap().get("none.gif"));
	           tl.setFont(m_normalFont);
	           if (m_currentTask == tl)
		           m_currentTask = null;
          }
      }
   }
   
   /**
    * Re-reads the admin fonts and applies them to the panel, the details area and the four
    * navigation buttons. Task labels are left unchanged here.
    */
   void updateFonts()
   {
       m_normalFont = CnfgFontSetting.getAdminFont();
       m_boldFont = CnfgFontSetting.getAdminBoldFont();
       this.setFont(m_normalFont);
       if (m_message != null)
           m_message.setFont(m_normalFont);
       m_detailsView.setFont(m_normalFont);
       m_buttonCancel.setFont(m_normalFont);
       m_buttonBack.setFont(m_normalFont);
       m_buttonNext.setFont(m_normalFont);
       m_buttonFinish.setFont(m_normalFont);
   }
   /**
    * Initializes the task list with an action and its tasks.
    *
    * @param action the action to do
    * @param tasks the list of tasks the action will do
    *
    * @return true on successful initialization
    */
   public boolean initialize(ICnfgAction action, ICnfgTask[] tasks)   {
   
        // Old labels and details text are cleared even when action is null. In that case
        // m_currentAction keeps its previous value and the panel stays empty. The method always
        // returns true.
        m_taskList.clear();
        m_taskPanel.removeAll();
		m_detailsView.setText(null);
	
        if (null != action)
        {
	   m_currentAction = action;
           if (null != tasks)
           {
              for (int i=0; i < tasks.length; i++)
              {
                  CnfgTaskLabel tl = new CnfgTaskLabel(tasks[i]);
                  m_taskList.add( tl );
                  // Each task goes in row i of the task panel, with a 5-pixel gap above it.
                  m_taskPanel.add( tl,
                          new GridBagConstraints(0, i, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 0, 0, 0), 0, 0));
              }
              validate();
           }
        }
        return true;
    }

    /** Returns the feedback object to the engine */
    public ICnfgFeedback getFeedback() {
      // A single feedback object is created on first use and reused afterwards. Its values are
      // reset on each call, so it carries whichever task is current at that moment.
      if (null == m_feedback)
	  {
	    m_feedback = new CnfgTaskFeedback();
	  }
      m_feedback.setValues( m_currentTask, (ArrayList) this.m_taskList, m_detailsView, null );
      return m_feedback;
    }

	/**
	 * Sets whether the running action can be cancelled.
	 */
	public void setCancellable(boolean cancellable) 
	{
		m_cancellable = cancellable;
	}

    public void actionCancel() {
         Object objMsgs[] = new Object[2];

        objMsgs[0] = new StringBuffer(CnfgResource.getMessage("Message.wizard.exit.notification")).append("\n").toString();
        objMsgs[1] = CnfgResource.getMessage("Message.wizard.exit.resolution");

		// status 1: running
		if (!m_cancellable && m_currentAction != null)
		{
			if (m_currentAction.getStatus() <= 1)
			{
				return;
			}
		}
		else if (m_currentAction != null && m_currentAction.getStatus() == 1)
		{
			if ( m_bIsCancelled )
				return;

		   	if (DialogMessage.showDialog(objMsgs, getWizard().getWizardLabel(), DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNO, 1) == 0)
		   	{
                exit("cancelTask");
				
				m_buttonCancel.setEnabled(false);
				m_engine.cancel();
			}
				return;
		}
	   	if (DialogMessage.showDialog(objMsgs, getWizard().getWizardLabel(), DialogMessage.ICON_WARNING, DialogMessage.OPTS_YESNO, 1) == 0)
	   	{

            exit("cancel");	
		}
	}

    /**
     * "cancelTask" is reported to the wizard window as "cancel" but does not dispose the dialog,
     * so it stays open while the engine stops. end() disposes it once cancel() has set
     * m_bIsCancelled. Every other action disposes the dialog at once.
     */
    private void exit(String action){
        if (m_wizardFrame != null)
           m_wizardFrame.setSubDialogAction(action.equals("cancelTask")?"cancel":action);
        else if (m_wizardDialog != null)
           m_wizardDialog.setSubDialogAction(action.equals("cancelTask")?"cancel":action);

        if (!action.equalsIgnoreCase("cancelTask"))
           m_parentDialog.dispose();

    }

    public void actionNext() {
        exit("next");
    }

    public void actionBack() {
        exit("back");
    }

    public void finish(){
        exit("finish");
    }

}
