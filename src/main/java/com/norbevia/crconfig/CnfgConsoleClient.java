package com.norbevia.crconfig;

import com.norbevia.crconfig.data.CnfgActionEngine;
import com.norbevia.crconfig.data.ICnfgAction;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The action client of the console (silent) mode: the counterpart of
 * CnfgTaskDialog. Nobody is there to answer, so it writes the progress of
 * the tasks and their messages to the response writer, one line each, in
 * the form CRConfigConsole uses:
 * <pre>
 * LEVEL, "[task label]", "message"
 * </pre>
 * and answers prompts with their default.
 */
public class CnfgConsoleClient implements CnfgActionClient
{
	private static final String sSep1 = ", \"";
	private static final String sSep2 = "\"\n";
	private static final String sMain = "main";

	private OutputStreamWriter	m_sw;
	/**
	 * volatile, so a task set by one thread is seen by getContext() on another without locking.
	 */
	private volatile ICnfgTask	m_currentTask;
	private int					m_numFailedTasks;
	private ICnfgFeedback		m_feedback = new ConsoleFeedback();

	public CnfgConsoleClient(OutputStreamWriter sw)
	{
		m_sw = sw;
	}

	/**
	 * Writes one response line and flushes it at once.
	 */
	private synchronized void write(String sLevel, String sContext, String sMessage)
	{
		if (CnfgLog.isDebugEnabled())
			CnfgLog.debug("CnfgConsoleClient - " + sLevel + " [" + sContext + "] " + sMessage);
		try
		{
			// The method is synchronized, so lines from several threads never mix. The flush makes
			// each line visible at once. Example: write("EXEC", "Start", "x") gives: EXEC,
			// "[Start]", "x". A null message gives empty quotes.
			m_sw.write(sLevel + ", \"[" + sContext + "]\"" + sSep1 + (sMessage != null ? sMessage : "") + sSep2);
			m_sw.flush();
		}
		catch (IOException e)
		{
			// A failed write is only logged; the run goes on.
			CnfgLog.error(e);
		}
	}

	private String getContext()
	{
		// Read once into a local, so the null check and the use see the same task.
		ICnfgTask task = m_currentTask;
		return (task != null) ? task.getLabel() : sMain;
	}

	public boolean initialize(ICnfgAction action, ICnfgTask[] enabledTaskList)
	{
		// Clears the state of any previous run, so the failure count covers one action only.
		m_currentTask = null;
		m_numFailedTasks = 0;
		return true;
	}

	public void begin()
	{
		// nothing to show, the engine waits for the tasks
	}

	public void end()
	{
		m_currentTask = null;
	}

	public void setEngine(CnfgActionEngine engine)
	{
		// nothing to do, the console never pauses or cancels the engine
	}

	public void updateTaskStatus(ICnfgTask task, int status)
	{
		if (task == null)
			return;

		switch (status)
		{
			case CnfgActionEngine.TASK_STATUS_CURRENT:
				m_currentTask = task;
				write("EXEC", task.getLabel(), task.getDescription());
				break;
			case CnfgActionEngine.TASK_STATUS_COMPLETED:
				write("SUCCESS", task.getLabel(), CnfgResource.getMessage("Message.silent.status.success"));
				break;
			case CnfgActionEngine.TASK_STATUS_FAILED:
				// getNumberOfFailedTasks() reports this count.
				m_numFailedTasks++;
				write("ERROR", task.getLabel(), task.getDescription());
				break;
			case CnfgActionEngine.TASK_STATUS_CANCELLED:
				write("WARNING", task.getLabel(), CnfgResource.getMessage("Message.task.cancel"));
				break;
			// Any other status writes nothing.
			default:
				break;
		}
	}

	public ICnfgFeedback getFeedback()
	{
		return m_feedback;
	}

	public void setCancellable(boolean isCancelable)
	{
		// nobody can cancel a console run
	}

	public void cancel()
	{
		// nobody can cancel a console run
	}

	public void lastTaskDisabled()
	{
		// nothing to disable
	}

	public void setEnginePaused(boolean isPaused)
	{
		// nobody can press "Continue": the engine goes on at once
	}

	public void setTasksLeft(int tasksLeft)
	{
		// not shown
	}

	public int getNumberOfFailedTasks()
	{
		return m_numFailedTasks;
	}

	/**
	 * Writes the messages of the running task to the response writer.
	 */
	private class ConsoleFeedback implements ICnfgFeedback
	{
		public void showError(String message)
		{
			write("ERROR", getContext(), message);
			// Errors also go to the log, unlike the other message levels.
			CnfgLog.error(message);
		}

		public void showInformational(String message)
		{
			write("INFO", getContext(), message);
		}

		public void showWarning(String message)
		{
			write("WARNING", getContext(), message);
		}

		public void invalidateParameter(String parameterPath)
		{
			// Nothing to do here - just a progress msg
		}

		public boolean promptForConfirmation(String question)
		{
			// nobody answers: the question is logged and the answer is "No"
			write("INFO", getContext(), question);
			return false;
		}

		/**
		 * Answers a prompt (see CnfgTaskFeedback.prompt) with its default
		 * button index and logs its text.
		 */
		public String prompt(String promptSpec)
		{
			// Returned when the spec is not well-formed XML or has no non-blank default element.
			String sDefault = "0";
			try
			{
				Document doc = DocumentHelper.parseText(promptSpec);
				Element rootElement = doc.getRootElement();
				StringBuffer sbText = new StringBuffer();
				for (Iterator it = rootElement.elementIterator(); it.hasNext();)
				{
					Element e = (Element)it.next();
					// Only paragraph and confirmation children, in document order, make up the
					// logged text, joined by one space.
					if (e.getName().equals("paragraph") || e.getName().equals("confirmation"))
					{
						if (sbText.length() > 0)
							sbText.append(' ');
						sbText.append(e.getStringValue());
					}
				}
				write("INFO", getContext(), sbText.toString());

				Element defaultNode = rootElement.element("default");
				if (defaultNode != null && defaultNode.getStringValue().trim().length() > 0)
					sDefault = defaultNode.getStringValue().trim();
			}
			catch (DocumentException e)
			{
				// A spec that is not well-formed XML is logged unchanged, and the answer is "0".
				write("INFO", getContext(), promptSpec);
			}
			return sDefault;
		}
	}
}
