/*
 * Runs a modal Swing progress dialog for one configuration action and its task list.
 * initialize(action, tasks) builds one CnfgTaskLabel per task and, for start, stop or restart,
 * binds a UDP feedback socket. begin() starts the log-watching threads and shows the dialog,
 * updateTaskStatus changes each label's icon and font, and end() sets the final icon and
 * close-button text. The engine's pause, scroll and current-task changes arrive as property-change
 * events on three boolean flags, and listeners added in dialogInit turn them into UI updates.
 * Close, Escape and the window close box all go through Terminate, which picks between ignoring
 * the request, cancelling the engine, hiding the dialog and exiting the process.
 */
package com.norbevia.crconfig;

import com.norbevia.crconfig.data.CnfgActionEngine;
import com.norbevia.crconfig.data.DataManager;
import com.norbevia.crconfig.data.DataManagerException;
import com.norbevia.crconfig.data.ICnfgAction;
import com.norbevia.crconfig.data.Parameter;
import com.norbevia.i18n.ui.I18NTextArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigInteger;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class CnfgTaskDialog extends JDialog implements CnfgActionClient
{
	private static final long serialVersionUID = 1L;

	/**
	 * Two-entry tables for the Details button: index 0 holds the caption shown while details are
	 * hidden, and index 1 the caption shown while they are visible. Each accelerator and its index
	 * are read right after the getMessage call for the same caption, which pairs them by position.
	 */
	private static String[] m_detailsCaption;
	private static char[] m_detailsAccel;
	private static int[] m_detailsAccelIndex;
	static
	{
		m_detailsCaption = new String[2];
		m_detailsAccel = new char[2];
		m_detailsAccelIndex = new int[2];
		m_detailsCaption[0] = CnfgResource.getMessage("Label.ButtonDetails");
		m_detailsAccel[0] = CnfgResource.getLastAccelerator();
		m_detailsAccelIndex[0] = CnfgResource.getLastAcceleratorIndex();
		
		m_detailsCaption[1] = CnfgResource.getMessage("Label.ButtonDetailsHide");
		m_detailsAccel[1] = CnfgResource.getLastAccelerator();
		m_detailsAccelIndex[1] = CnfgResource.getLastAcceleratorIndex();
	}

	/**
	 * Preferred size of the task scroll pane and the details panel. initialize lowers the task
	 * pane to 144-50 = 94 pixels high when there are fewer than 5 tasks.
	 */
	private static final int PREFERRED_WIDTH = 290;
	private static final int PREFERRED_HEIGHT = 144;
	
	/**
	 * Set through setEngine. The pause, continue and cancel paths call it without a null check, so
	 * it must be set before the dialog is used.
	 */
	private CnfgActionEngine m_engine;
	private CnfgTaskFeedback m_feedback;
	private ICnfgAction m_currentAction;
	/**
	 * Label most recently given status 1 or 4. It is cleared when that same label moves to any
	 * other status, and getFeedback passes it on.
	 */
	private CnfgTaskLabel m_currentTask;
	private List<CnfgTaskLabel> m_taskList;
	private JLabel m_icon;
	private JPanel m_detailsPanel;
	private I18NTextArea m_detailsView;
		
	private JPanel m_taskPanel;
	private JScrollPane m_scrollTaskPane;
	
	private CnfgButton m_closeButton;
	private CnfgButton m_continueButton;
	private CnfgButton m_detailsButton;
	
	private CnfgCheckLogsThread m_viewThread;
	private CnfgCheckLogsFromTomcat m_viewTomcat;
	
	private JLabel m_messageLabel;
	
	private Font m_normalFont;
	private Font m_boldFont;
	private boolean m_cancellable;
	private boolean m_bIsCancelled;

	/**
	 * Set by lastTaskDisabled and cleared by end. While it is true, Terminate ignores a cancel
	 * request for a running action.
	 */
	private boolean m_isLastTaskRunning;
	private JPanel upperPanel;
	
	private int DEFAULT_FEEDBACK_PORT = 9363;
	private DatagramSocket m_ds = null;
	private boolean m_bFoundFeedBackPort = false;
	protected int m_port = DEFAULT_FEEDBACK_PORT;
	
	private int m_numFailedTasks = 0;
	/**
	 * Incremented once per label in initialize and overwritten by setTasksLeft. The
	 * updatedCurrentTask listener treats list size minus this value as the current task's row.
	 */
	private int m_tasksLeft = 0;
	
	private boolean m_engineIsPaused = false;

	/**
	 * These two flags back property events. Their listeners reset them to false without firing, so
	 * the next set(true) changes the value again. firePropertyChange sends nothing when the old
	 * and new values are equal.
	 */
	private boolean m_scrollDetailsNeeded = false;
	private boolean m_updatedCurrentTask = false;
	
	private boolean autoCloseOnNoError;
	
	public boolean isAutoCloseOnNoError()
	{
		return autoCloseOnNoError;
	}

	public void setAutoCloseOnNoError(boolean autoCloseOnNoError)
	{
		this.autoCloseOnNoError = autoCloseOnNoError;
	}
	
	@Override
	public void setEnginePaused(boolean value)
	{
		// Fires only on a real change. The listener registered in dialogInit does the UI work and
		// pauses the engine.
		boolean old = m_engineIsPaused;
		m_engineIsPaused = value;
		firePropertyChange("enginePaused", old, value);
	}
	
	public void setScrollDetailsNeeded(boolean value)
	{
		boolean old = m_scrollDetailsNeeded;
		m_scrollDetailsNeeded = value;
		firePropertyChange("scrollDetailsNeeded", old, value);
	}
	
	public void setUpdatedCurrentTask(boolean value)
	{
		boolean old = m_updatedCurrentTask;
		m_updatedCurrentTask = value;
		firePropertyChange("updatedCurrentTask", old, value);
	}
	
	/**
	 * The JDialog constructor is modal and calls dialogInit before the rest of this body runs. The
	 * components therefore exist before m_taskList and the fonts are assigned. Fields assigned in
	 * dialogInit have no initializer, so the field-initialization step that follows super does not
	 * reset them.
	 */
	public CnfgTaskDialog(Frame parent)
	{	
		super(parent,CnfgResource.getMessage("Application.title"),true);
		m_taskList = new ArrayList<CnfgTaskLabel>();
		m_normalFont = CnfgFontSetting.getAdminFont();
		m_boldFont = CnfgFontSetting.getAdminBoldFont();
	}
	
	@Override
	public void setEngine(CnfgActionEngine engine)
	{
		m_engine = engine;
	}
	
	/**
	 * Builds the whole component tree. It is called from the JDialog constructor, before this
	 * class's field initializers run.
	 */
	protected void dialogInit()
	{
		super.dialogInit();
		setResizable(true);
		getContentPane().setLayout(new BorderLayout());
		
		this.addPropertyChangeListener("enginePaused", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				Boolean newValue = (Boolean) e.getNewValue();
				if(newValue.booleanValue())
				{
					// The UI switches to the paused state first, then the engine is told to pause.
					pauseToCloseOrContinue();
					m_engine.pause();
				}
				else
				{
					continueRunning();
					// Assigns the field directly instead of calling setEnginePaused, so no second
					// event is fired.
					m_engineIsPaused = false;
				}
			}
		});
		
		this.addPropertyChangeListener("scrollDetailsNeeded", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				Boolean newValue = (Boolean)e.getNewValue();
				// Scrolls only while the details area is visible. updateUI refreshes the text
				// first, then the bar is moved to its maximum so the newest output shows. The text
				// area's parent is the viewport, and the viewport's parent is the scroll pane.
				if(newValue.booleanValue() && m_detailsView.isVisible())
				{
					m_detailsView.updateUI();
					Component c = m_detailsView.getParent();
					JScrollPane scrollPane = (JScrollPane)c.getParent();
					JScrollBar sb = scrollPane.getVerticalScrollBar();
					int sbMax = sb.getMaximum();
					if(sbMax > 0)
					{
						sb.setValue(sbMax);
					}
					scrollPane.repaint();
				}
				m_scrollDetailsNeeded = false;
			}
		});
		
		this.addPropertyChangeListener("updatedCurrentTask", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				int listSize = m_taskList.size();
				// Example: with 10 labels and 4 left, the index is 6. With a bar maximum of 300,
				// the value is set to 300/10*6 = 180 (integer division). Rows 0 to 4 need no
				// scrolling.
				int index = listSize - m_tasksLeft;
				if(index >= 5)
				{
					JScrollBar js = m_scrollTaskPane.getVerticalScrollBar();
					js.setValue(js.getMaximum()/(listSize) * index);
					m_scrollTaskPane.getParent().repaint();
				}
				m_updatedCurrentTask = false;
			}
		});
		
		upperPanel = new JPanel();
		upperPanel.setLayout(new GridBagLayout());
		upperPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		m_icon = new JLabel()
		{
			// Fixed 68x68 size whatever icon is set, so the layout does not shift when the
			// progress, failed or information icon is swapped in.
			public Dimension getPreferredSize()
			{
				return new Dimension(68, 68);
			}
		};
		m_icon.setBorder(new EmptyBorder(10, 10, 10, 10));
		// The icon spans rows 0 and 1 of column 0, beside both the message label and the task
		// list.
		upperPanel.add(m_icon, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
		
		m_messageLabel = new JLabel(CnfgResource.getMessage("Label.DialogSave.message"));
		m_messageLabel.setBorder(new EmptyBorder(10, 0, 10, 10));
		// make message label focusable as well
		m_messageLabel.setFocusable(true);
		upperPanel.add(m_messageLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(10, 0, 0, 10), 0, 0));
		
		m_taskPanel = new JPanel(new GridBagLayout());
		m_taskPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		m_scrollTaskPane = new JScrollPane(m_taskPanel);
		m_scrollTaskPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		m_scrollTaskPane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
		m_scrollTaskPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		m_scrollTaskPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		m_scrollTaskPane.setPreferredSize(new Dimension(PREFERRED_WIDTH,PREFERRED_HEIGHT));
		
		upperPanel.add(m_scrollTaskPane, new GridBagConstraints(1,1,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,new Insets(0, 10, 10, 10),0,0));
		
		m_closeButton = new CnfgButton(CnfgResource.getMessage("Label.ButtonCancel.NoAccelerator"));
		m_closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Terminate();
			}
		});
		
		m_continueButton = new CnfgButton(CnfgResource.getMessage("Label.ButtonContinue"));
		m_continueButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Disabled before resuming so that a second click cannot call continueRunning
				// again. pauseToCloseOrContinue re-enables it on the next pause.
				m_continueButton.setEnabled(false);
				m_engine.continueRunning();
			}
		});
		m_continueButton.setVisible(false);

		m_detailsButton = new CnfgButton(m_detailsCaption[0],m_detailsAccel[0]);
		m_detailsButton.setDisplayedMnemonicIndex(m_detailsAccelIndex[0]);
		m_detailsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Toggles the details panel and swaps caption, mnemonic and mnemonic index
				// together. The dialog is then repacked so its height follows the panel.
				if (m_detailsPanel.isVisible())
				{
					m_detailsPanel.setVisible(false);
					m_detailsButton.setText(m_detailsCaption[0]);
					m_detailsButton.setMnemonic(m_detailsAccel[0]);
					m_detailsButton.setDisplayedMnemonicIndex(m_detailsAccelIndex[0]);
					packIt();
					nudgeDialog(-1);
				}
				else
				{
					m_detailsPanel.setVisible(true);
					m_detailsButton.setText(m_detailsCaption[1]);
					m_detailsButton.setMnemonic(m_detailsAccel[1]);
					m_detailsButton.setDisplayedMnemonicIndex(m_detailsAccelIndex[1]);
					packIt();
					nudgeDialog(1);
				}
			}
		});
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		buttonPanel.add(m_continueButton);
		buttonPanel.add(m_closeButton);
		buttonPanel.add(m_detailsButton);
		buttonPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		upperPanel.add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 5), 0, 0));
		
		m_detailsPanel = new JPanel(new BorderLayout());
		// Starts hidden. reset hides it again on every show, and Terminate and
		// pauseToCloseOrContinue open it.
		m_detailsPanel.setVisible(false);
		
		// Eight visible rows, word-wrapped and read-only. Progress text appears here through the
		// feedback object returned by getFeedback.
		m_detailsView = new I18NTextArea(8, 0, CnfgResource.getLocale());
		m_detailsView.setLineWrap(true);
		m_detailsView.setWrapStyleWord(true);
		m_detailsView.setEditable(false);
		JScrollPane detailsScrollPane = new JScrollPane(m_detailsView);
		m_detailsPanel.add(detailsScrollPane, BorderLayout.CENTER);
		m_detailsPanel.setBorder(new EmptyBorder(0, 10, 10, 10));
		
		getContentPane().add(upperPanel, BorderLayout.NORTH);
		getContentPane().add(m_detailsPanel, BorderLayout.CENTER);

		((JComponent) getContentPane()).registerKeyboardAction(new CancelListener(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// The close box does nothing by itself; the listener below routes it to Terminate, which
		// decides whether to hide.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{		
				Terminate();
			}
		});
		
		packIt();
	}
	
	/**
	 * One-shot listener: the first text inserted into the details view enables the Details button,
	 * and then the listener removes itself. reset registers a fresh one before each show, so the
	 * button is enabled again only once output arrives.
	 */
	private class DetailsViewListener implements DocumentListener
	{
		public void insertUpdate(DocumentEvent e)
		{
			if(!m_detailsButton.isEnabled())
			{
				m_detailsButton.setEnabled(true);
			}
			m_detailsView.getDocument().removeDocumentListener(this);
		}
		
		public void removeUpdate(DocumentEvent e)
		{
		
		}
		
		public void changedUpdate(DocumentEvent e)
		{
		
		}
	}
	
	// -----------------------------------------------------------------------
	private void reset()
	{
		// Returns the details area to its hidden, disabled state before the dialog is shown.
		m_detailsButton.setEnabled(false);
		m_detailsPanel.setVisible(false);
		m_detailsButton.setText(m_detailsCaption[0]);
		m_detailsButton.setMnemonic(m_detailsAccel[0]);
		m_detailsButton.setDisplayedMnemonicIndex(m_detailsAccelIndex[0]);
		packIt();
		nudgeDialog(-1);
		m_detailsView.getDocument().addDocumentListener(new DetailsViewListener());
	}
	
	private void packIt()
	{
		CnfgUtils.pack(this);
	}
	
	/**
	 * With a non-cancellable action whose status is not 2, the request is ignored at status 1 or
	 * below and the JVM exits with code 1 at status 3. In every other case, a running action
	 * (status 1) gets an engine cancel, with the details opened, unless it is already cancelled or
	 * on its last task. Anything else stops the log threads, cancels the engine and hides the
	 * dialog.
	 */
	public void Terminate()
	{
		m_continueButton.setVisible(false);
		// not cancellable and the action has not completed: wait, or exit on failure
		if (!m_cancellable && m_currentAction != null && m_currentAction.getStatus() != 2)
		{
			if (m_currentAction.getStatus() <= 1)
			{
				return;
			}
			else if (m_currentAction.getStatus() == 3)
			{
				System.exit(1);
			}
		}
		else
		{
			if (m_currentAction != null && m_currentAction.getStatus() == 1)
			{
				// m_bIsCancelled is set by cancel(), not here, so repeated clicks before that call
				// can each reach m_engine.cancel().
				if (m_bIsCancelled || m_isLastTaskRunning)
				{
					return;
				}
				// Disabled so the running action cannot be cancelled twice from the button. end()
				// re-enables it.
				m_closeButton.setEnabled(false);
				m_engine.cancel();
				if (!m_detailsPanel.isVisible())
				{
					m_detailsPanel.setVisible(true);
					m_detailsButton.setText(m_detailsCaption[1]);
					m_detailsButton.setMnemonic(m_detailsAccel[1]);
					m_detailsButton.setDisplayedMnemonicIndex(m_detailsAccelIndex[1]);
					packIt();
					nudgeDialog(1);
				}
				return;
			}
			stopViewLogs();
			m_engine.cancel();
			setVisible(false);
		}
	}
	
	public void show()
	{
		// make sure the dialog will not show when there's no work to do
		if (m_taskList.size() > 0)
		{
			packIt();
			setLocationRelativeTo(getParent());
			// reset runs after positioning, so its repack and nudge apply to the final location.
			reset();
			super.show();
		}
	}

	// Shifts the dialog vertically on Java 1.3 VMs on HP-UX and Solaris
	private void nudgeDialog(int value)
	{
		if (CnfgPlatform.isJava13VM() && (CnfgPlatform.isHPUXPlatform() || CnfgPlatform.isSolarisPlatform()))
		{
			Point p = this.getLocation();
			p.translate(0, value);
			this.setLocation(p);
		}
	}

	public Dimension getPreferredSize()
	{
		//Minimum dialog width is 450
		Dimension d = super.getPreferredSize();
		// Example: a packed width of 380 is raised to 450, while 520 is kept.
		d.width = (d.width < 450) ? 450 : d.width;
		return d;
	}

	public void begin()
	{
		if (CnfgLog.isDebugEnabled())
		{
			CnfgLog.debug("CnfgTaskDialog::begin()");
		}
		
		m_closeButton.setText(CnfgResource.getMessage("Label.ButtonCancel.NoAccelerator"));
		m_closeButton.setMnemonic(0);
		// The close button is enabled only for cancellable actions until end() re-enables it.
		m_closeButton.setEnabled(m_cancellable);
		// disable close from the dialog
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		m_icon.setIcon((Icon) CnfgTaskLabel.getIconMap().get("progress.gif"));
		
		// if tomcat is restarting, view logs directly from tomcat.
		String sActionName = (m_currentAction != null ? m_currentAction.getName() : "");	
		// m_currentAction is null only before the first non-null initialize, in which case neither
		// watcher thread starts.
		if (sActionName.equalsIgnoreCase("start") || sActionName.equalsIgnoreCase("restart"))
		{
			m_viewTomcat = new CnfgCheckLogsFromTomcat(getFeedback(),sActionName);
			m_viewTomcat.start();
			if (CnfgLog.isDebugEnabled())
			{
				CnfgLog.debug("Calling m_viewTomcat start..");
			}
		}
		
		if (m_bFoundFeedBackPort && sActionName.equalsIgnoreCase("start") ||
				sActionName.equalsIgnoreCase("stop") || sActionName.equalsIgnoreCase("restart"))
		{
			m_viewThread = new CnfgCheckLogsThread(getFeedback(),sActionName,m_ds);
			m_viewThread.start();
			if (CnfgLog.isDebugEnabled())
			{
				CnfgLog.debug("Calling m_viewThread start..");
			}
		}
		// Reset before show because, for a modal dialog, show blocks this call until the dialog is
		// hidden.
		m_bIsCancelled = false;
		m_numFailedTasks = 0;
		this.show();
	}
	
	public void stopViewLogs()
	{
		if (CnfgLog.isDebugEnabled())
		{
			CnfgLog.debug("CnfgTaskDialog::stopViewLogs()");
		}
		
		// Each watcher is interrupted, then joined so this call waits for the thread to finish. It
		// is then nulled, so calling this again is a no-op.
		if (m_viewTomcat != null)
		{
			m_viewTomcat.interrupt();
			try
			{
				m_viewTomcat.join();
			}
			catch (InterruptedException e)
			{
				if (CnfgLog.isDebugEnabled())
				{
					CnfgLog.debug(e);
				}
			}
			
			m_viewTomcat = null;
		}
		if (m_viewThread != null)
		{
			m_viewThread.interrupt(); // also need an interrupt for the join to
										// work
			try
			{
				m_viewThread.join();
			}
			catch (InterruptedException e)
			{
				if (CnfgLog.isDebugEnabled())
				{
					CnfgLog.debug(e);
				}
			}

			m_viewThread = null;
		}
	}
	
	public void end()
	{
		m_isLastTaskRunning = false;	

		if (CnfgLog.isDebugEnabled())
		{
			CnfgLog.debug("CnfgTaskDialog::end()");
		}
		
		//Either the user closes the dialog or the backend process finishes
		if (m_bIsCancelled)
		{
			m_bIsCancelled = false;
			setVisible(false);
			stopViewLogs();
		}
		else
		{
			int actionStatus = m_currentAction.getStatus();
			
			if(ICnfgAction.ACTION_STATUS_FAILED == actionStatus)
			{
				m_icon.setIcon((Icon)CnfgTaskLabel.getIconMap().get("dialog.failed"));
			}
			else
			{
				m_icon.setIcon((Icon)CnfgTaskLabel.getIconMap().get("dialog.information"));
			}
			
			// The flag is cleared before Terminate so that auto-close applies once per
			// setAutoCloseOnNoError(true). Execution then carries on to relabel the close button.
			if (isAutoCloseOnNoError() && actionStatus != ICnfgAction.ACTION_STATUS_FAILED)
			{
				setAutoCloseOnNoError(false);
				Terminate();
			}
			
			if (!m_cancellable)
			{
				if (ICnfgAction.ACTION_STATUS_FAILED == actionStatus)
				{
					m_closeButton.setText(CnfgResource.getMessage("Label.ButtonExit"));
					m_closeButton.setMnemonic(CnfgResource.getLastAccelerator());
					m_closeButton.setDisplayedMnemonicIndex(CnfgResource.getLastAcceleratorIndex());
				}
				else
				{
					m_closeButton.setText(CnfgResource.getMessage("Label.ButtonContinue"));
					m_closeButton.setMnemonic(CnfgResource.getLastAccelerator());
					m_closeButton.setDisplayedMnemonicIndex(CnfgResource.getLastAcceleratorIndex());
				}
			}
			else
			{
				m_closeButton.setText(CnfgResource.getMessage("Label.ButtonClose"));
				m_closeButton.setMnemonic(CnfgResource.getLastAccelerator());
				m_closeButton.setDisplayedMnemonicIndex(CnfgResource.getLastAcceleratorIndex());
			}

			m_closeButton.setEnabled(true);
			// re-enable close from the dialog
			setDefaultCloseOperation(HIDE_ON_CLOSE);
		}
	}
	
	/**
	 * Linear search comparing each label's task with equals. It returns null for a null task or
	 * one not in the list, and updateTaskStatus then does nothing.
	 */
	private CnfgTaskLabel findTaskLabel(ICnfgTask task)
	{
		if (null != task)
		{
			for (int i = 0; i < m_taskList.size(); i++)
			{
				CnfgTaskLabel tl = m_taskList.get(i);
				if (task.equals(tl.m_task))
				{
					return tl;
				}
			}
		}
		return null;
	}
	
	public void updateTaskStatus(ICnfgTask task, int status)
	{
		if (CnfgLog.isDebugEnabled())
		{
			CnfgLog.debug("CnfgTaskDialog::updateTaskStatus(), status is " + status);
		}
		CnfgTaskLabel tl = findTaskLabel(task);
		if (null != tl)
		{
			// Status 3 counts a failure for getNumberOfFailedTasks and shows an error icon for a
			// mandatory task, otherwise a warning icon.
			if (3 == status)
			{
				m_numFailedTasks++;
				tl.setFont(m_normalFont);
				if(m_currentTask.m_task.isMandatory())
					tl.setIcon((Icon)CnfgTaskLabel.getIconMap().get("symbol_error.gif"));
				else
					tl.setIcon((Icon)CnfgTaskLabel.getIconMap().get("symbol_warning.gif"));
				if (m_currentTask == tl)
					m_currentTask = null;
			}
			else if (2 == status)
			{
				tl.setIcon((Icon) CnfgTaskLabel.getIconMap().get("symbol_success.gif"));
				tl.setFont(m_normalFont);
				if (m_currentTask == tl)
					m_currentTask = null;
			}
			else if (1 == status)
			{
				tl.setIcon((Icon) CnfgTaskLabel.getIconMap().get("current.gif"));
				tl.setFont(m_boldFont);
				// Fires the auto-scroll event. The listener works from m_tasksLeft, so the engine
				// should have updated it through setTasksLeft.
				setUpdatedCurrentTask(true);
				m_currentTask = tl;
			}
			else if (4 == status)
			{
				tl.setIcon((Icon) CnfgTaskLabel.getIconMap().get("cancelled.gif"));
				tl.setFont(m_boldFont);
				m_currentTask = tl;
			}
			else
			{
				tl.setIcon((Icon) CnfgTaskLabel.getIconMap().get("none.gif"));
				tl.setFont(m_normalFont);
				if (m_currentTask == tl)
					m_currentTask = null;
			}
		}
	}
	
	void updateFonts()
	{
		// Re-reads the cached fonts. Task labels keep their current font until their next status
		// update.
		m_normalFont = CnfgFontSetting.getAdminFont();
		m_boldFont = CnfgFontSetting.getAdminBoldFont();
		setFont(m_normalFont);
		m_messageLabel.setFont(m_normalFont);
		m_detailsView.setFont(m_normalFont);
		m_closeButton.setFont(m_normalFont);
		m_detailsButton.setFont(m_normalFont);
	}
	
	public boolean initialize(ICnfgAction action, ICnfgTask[] tasks)
	{
		if (CnfgLog.isDebugEnabled())
		{
			CnfgLog.debug("CnfgTaskDialog::initialize()");
		}
		// The list, panel and details text are cleared even when action is null. In that case
		// m_currentAction keeps its previous value.
		m_taskList.clear();
		m_taskPanel.removeAll();
		m_detailsView.setText(null);
		m_detailsPanel.setPreferredSize(new Dimension(PREFERRED_WIDTH,PREFERRED_HEIGHT));
		
		if (null != action)
		{
			m_currentAction = action;
			if (null != tasks)
			{
				if(tasks.length < 5)
				{
					// Fewer than 5 rows fit without scrolling, so the pane is made 50 pixels
					// shorter.
					m_scrollTaskPane.setPreferredSize(new Dimension(PREFERRED_WIDTH,PREFERRED_HEIGHT-50));
				}
				else
				{
					m_scrollTaskPane.setPreferredSize(new Dimension(PREFERRED_WIDTH,PREFERRED_HEIGHT));
				}
				for (int i = 0; i < tasks.length; i++)
				{
					CnfgTaskLabel tl = new CnfgTaskLabel(tasks[i]);
					m_taskList.add(tl);
					m_tasksLeft++;
					// One grid row per task in input order, stretched horizontally with a 5-pixel
					// top gap. The row number matches the label's index in m_taskList.
					m_taskPanel.add(tl,	new GridBagConstraints(0, i, 1, 1, 1.0, 0.0,
							GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
					// make the task label focusable
					tl.setFocusable(true);
				}
				// Lays out the newly added labels before packIt or show measures the dialog.
				validate();
			}
			
			// get the port for UDP datagram packets if action Name is START,
			// STOP, or RESTART.
			String sActionName = m_currentAction.getName();	
			if (sActionName.equalsIgnoreCase("start") || sActionName.equalsIgnoreCase("stop")
					|| sActionName.equalsIgnoreCase("restart"))
				grabUDPPort(sActionName);
		}

		// Always returns true.
		return true;
	}

	public ICnfgFeedback getFeedback()
	{
		// A single feedback object is created lazily. Every call refreshes it with the current
		// label, the list, the details view and this dialog, so callers should fetch it again
		// after status changes.
		if (null == m_feedback)
		{
			m_feedback = new CnfgTaskFeedback();
		}
		m_feedback.setValues(m_currentTask, (ArrayList) m_taskList, m_detailsView, this);
		return m_feedback;
	}

	public void setCancellable(boolean cancellable)
	{
		m_cancellable = cancellable;
	}

	public void lastTaskDisabled()
	{
		// Blocks closing while the final task runs. end() clears the flag and re-enables the
		// button.
		m_closeButton.setEnabled(false);
		m_isLastTaskRunning = true;
	}
	

	public void pauseToCloseOrContinue()
	{
		// show the "none64.gif" icon while paused
		m_icon.setIcon((Icon) CnfgTaskLabel.getIconMap().get("none64.gif"));
		m_continueButton.setVisible(true);
		m_continueButton.setEnabled(true);
		// A scroll to the end of the details is requested only when the panel had to be opened
		// here.
		if (!m_detailsPanel.isVisible())
		{
			m_detailsPanel.setVisible(true);
			m_detailsButton.setText(m_detailsCaption[1]);
			m_detailsButton.setMnemonic(m_detailsAccel[1]);
			m_detailsButton.setDisplayedMnemonicIndex(m_detailsAccelIndex[1]);
			packIt();
			nudgeDialog(1);
			this.setScrollDetailsNeeded(true);
		}
	}
	
	private class CancelListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Escape counts only when dispatched from the content pane, the action's status is 1
			// and the close button is enabled. This keeps Escape from closing a finished or
			// non-cancellable run.
			if (e.getSource() == (JComponent) getContentPane())
			{
				if (m_currentAction != null && 
					m_currentAction.getStatus() == 1 && 								
					m_closeButton.isEnabled())
				{
					Terminate();
				}
			}
		}
	}

	public void setTasksLeft(int tasksLeftInList)
	{
		m_tasksLeft = tasksLeftInList;
		
	}
	
	public void continueRunning()
	{
		//reset the icon
		m_icon.setIcon((Icon) CnfgTaskLabel.getIconMap().get("progress.gif"));
	}
	
	public void cancel()
	{
		// Only records the cancel. end() reads it to hide the dialog without showing results.
		m_bIsCancelled = true;
	}
	
	/**
	 * 
	 *  This is a helper function to bind to a free UDP port. It's been broken off into this method since stop, restart, & start
	 *  use it.
	 *  
	 *  Stop & restart bind to the original feedback port.
	 *  
	 *  Start will bind to the next available port & serialize to disk if it's different to the original port.
	 * 
	 */
	private void grabUDPPort(String sOperation)
	{
		if (CnfgLog.isDebugEnabled())
		{
			CnfgLog.debug("CheckLogsThread::grabUDPPort(" + sOperation + ")");
		}

		// Cleared first, so any early return below leaves begin() treating the port as not found.
		m_bFoundFeedBackPort = false;
		
		Parameter feedbackPortParm = DataManager.getInstance().findParm("feedbackPort");
		if(feedbackPortParm == null)
		{
			if (CnfgLog.isDebugEnabled())
			{
				CnfgLog.debug("CheckLogsThread::grabUDPPort() - couldn't find feedbackPortParm. Quit looking for a port.");
			}
			return;
		}
		// The parameter value is expected to be a BigInteger and is narrowed to int.
		int iOriginalPort = ((BigInteger)feedbackPortParm.getValue()).intValue();
		
		if (CnfgLog.isDebugEnabled())
		{
			CnfgLog.debug("CheckLogsThread::grabUDPPort() - Data model's feebackPort is " +iOriginalPort);
		}
		// stop or restart operation, they need to bind to the previous port
		if (sOperation.equalsIgnoreCase("stop") || sOperation.equalsIgnoreCase("restart"))
		{
			try
			{
				m_ds = new DatagramSocket(iOriginalPort);
				m_port = iOriginalPort;
				m_bFoundFeedBackPort = true;
			}
			catch (SocketException e)
			{
				if (CnfgLog.isDebugEnabled())
				{
					CnfgLog.debug("CheckLogsThread::grabUDPPort() - Port " + iOriginalPort + " not available, e is " + e.getMessage());
				}
			}
		}
		// Start operation, look at logServerPort (if something else is running on that port, bump up 1, until we find a free one).
		else if (sOperation.equalsIgnoreCase("start"))
		{
			Parameter logServerPortParm = DataManager.getInstance().findParm("logServerPort");
			if(logServerPortParm == null)
			{
				if (CnfgLog.isDebugEnabled())
				{
					CnfgLog.debug("CheckLogsThread::grabUDPPort() - couldn't find logServerPortParm. Quit looking for a port.");
				}
				return;
			}
			int ilogServerPort = ((BigInteger)logServerPortParm.getValue()).intValue();
			if (CnfgLog.isDebugEnabled())
			{
				CnfgLog.debug("CheckLogsThread::grabUDPPort() - Data model's logServerPort is " +ilogServerPort);
			}
			
			int iTicks = 0;
			int iNewPort;
			
			// Example: logServerPort 8080 tries 8081 to 8100. A value of 65535 starts from 0, so
			// ports 1 to 20 are tried instead of going past 65535.
			iNewPort = ilogServerPort == 65535 ? 0 : ilogServerPort;
			
			// Stops at the first port that binds, or after 20 attempts. m_ds and m_port hold the
			// socket that succeeded.
			while (!m_bFoundFeedBackPort && iTicks != 20) 
			{
				iNewPort++;
				iTicks++;
				
				try 
				{
					m_ds = new DatagramSocket(iNewPort);
					m_port = iNewPort;
					m_bFoundFeedBackPort = true;
				} 
				catch (SocketException e) 
				{
					if (CnfgLog.isDebugEnabled())
					{
						CnfgLog.debug("CheckLogsThread::grapUDPPort() - Attempt # " + iTicks + ", Port " + iNewPort + " not available, e is " + e.getMessage());
					}
				}
			}
			
			// if we successfully got a new port, and it's different than the original feedback port value, serialize changes to disk.
			if (m_bFoundFeedBackPort&& iOriginalPort != iNewPort)
			{
				if (CnfgLog.isDebugEnabled())
				{
					CnfgLog.debug("CheckLogsThread::grabUDPPort() - new port (" + iNewPort + ") is different than the original port (" + iOriginalPort + "). Need to serialize to disk.");
				}
				
				try
				{
					// The dirty flag is saved first and restored after the port is written and the
					// parameter model updated. This way the automatic port change does not leave
					// the configuration marked as modified.
					boolean b = DataManager.getInstance().isConfigDirty(); // remember
					// the oldvalue
					// if exists.
					DataManager.getInstance().saveFeedBackPort(iNewPort);

					Element e = DocumentHelper.createElement("value");
					e.setText(Integer.toString(iNewPort));
					feedbackPortParm.setValue(e);
					
					DataManager.getInstance().setConfigDirtyFlag(b); // restore the
					// dirty
					// flag.
				}
				catch (DataManagerException dme)
				{
					if (CnfgLog.isDebugEnabled())
					{
						CnfgLog.debug("DataManager::createCMUpgradeTask() - Unable to serialize the feedback port, e is " + dme.getMessage());
					}
					
					// If the new port cannot be saved, the bound socket is released and the port
					// falls back to the default with the flag false. begin() then skips the UDP
					// watcher for start.
					if (m_ds != null)
					{
						if (CnfgLog.isDebugEnabled())
						{
							CnfgLog.debug("CheckLogsThread.m_ds.close() - freeing up the socket.");
						}
						m_ds.close();
						m_ds = null;
					}
					
					m_port = DEFAULT_FEEDBACK_PORT;
					m_bFoundFeedBackPort = false;
				}
			}
		}
		
		if (!m_bFoundFeedBackPort)
		{
			if (CnfgLog.isDebugEnabled())
			{
				CnfgLog.debug("CheckLogsThread::grabUDPPort() - Was unable to find a free port.");
			}
		}
		else if (CnfgLog.isDebugEnabled())
		{
			CnfgLog.debug("CheckLogsThread::grabUDPPort() - Found a free port : " + m_port);
		}	
	}

	public int getNumberOfFailedTasks()
	{
		// Counts status-3 updates since the last begin(), which resets it to zero.
		return m_numFailedTasks;
	}
}
