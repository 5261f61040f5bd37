/*
 * Checks that a FATAL audit indication reaches the task dialog's feedback. A UDP appender with a
 * FATAL threshold is attached to the audit logger and sends to a datagram socket. A
 * CnfgCheckLogsThread reads that socket and hands what it receives to the feedback's
 * showInformational. The test waits on the collected list until a message arrives, then stops the
 * thread and detaches the appender before it checks what was shown.
 */
package com.norbevia.crconfig;

import static org.junit.Assert.assertEquals;

import com.norbevia.indications.LogAuditAccessIndication;
import com.norbevia.indications.LogIndication;
import com.norbevia.indications.LogLocalUDPAppender;
import com.norbevia.indications.LogTypedLogger;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.junit.Test;

/**
 * Progress feedback of a service action: the started service's feedback appender sends its FATAL audit
 * indications over UDP to the feedback port, where CnfgCheckLogsThread shows them in the task dialog.
 */
public class CnfgCheckLogsThreadTest
{
	@Test
	public void fatalAuditSentToTheFeedbackPortIsShown() throws Exception
	{
		// The list is both the result and the monitor: showInformational adds and calls notifyAll
		// under its lock, so the wait below wakes as soon as a message lands.
		final List<String> shown = new ArrayList<String>();
		// Only informational messages are recorded; the other callbacks do nothing, and a
		// confirmation is always answered yes.
		ICnfgFeedback feedback = new ICnfgFeedback()
		{
			public void showError(String message) { }
			public void showInformational(String message) { synchronized (shown) { shown.add(message); shown.notifyAll(); } }
			public void showWarning(String message) { }
			public void invalidateParameter(String parameterPath) { }
			public boolean promptForConfirmation(String message) { return true; }
			public String prompt(String promptSpec) { return null; }
		};
		// the feedback port, taken as CnfgTaskDialog takes it
		DatagramSocket ds = new DatagramSocket(0);
		// Port 0 lets the system pick a free port, and the appender below learns it through
		// ds.getLocalPort().
		CnfgCheckLogsThread thread = new CnfgCheckLogsThread(feedback, "start", ds);
		thread.start();

		// the service's feedback appender, as LogIPFConfigure sets it up
		LogLocalUDPAppender appender = new LogLocalUDPAppender(ds.getLocalPort());
		appender.setName("FeedbackAppender");
		// With the FATAL threshold, the LEVEL3 indication below is expected to be dropped, which
		// is why exactly one shown message is asserted.
		appender.setThreshold(Level.FATAL);
		appender.activateOptions();
		LogTypedLogger logger = (LogTypedLogger) LogTypedLogger.getInstance("Audit.dispatcher.services", LogAuditAccessIndication.class);
		logger.addAppender(appender);

		LogAuditAccessIndication info = new LogAuditAccessIndication("DISP", 1);
		info.setLevel(LogIndication.LEVEL3);
		info.setObjectType("Service");
		info.setOperation("Start");
		info.setStatus("Success");
		logger.log(info);

		LogAuditAccessIndication fatal = new LogAuditAccessIndication("DISP", 1);
		fatal.setLevel(LogIndication.LEVEL1);
		fatal.setObjectType("ContentManagerService");
		fatal.setOperation("Start");
		fatal.setStatus("Failure");
		fatal.setErrorMessage("<messages><message><messageString>CM-CFG-5063 The content store is not reachable.</messageString></message></messages>");
		logger.log(fatal);

		synchronized (shown)
		{
			// Waits at most about 10 s in 500 ms slices; the loop checks emptiness and the
			// deadline again after each wake, so a spurious wakeup just loops.
			for (long end = System.currentTimeMillis() + 10000; shown.isEmpty() && System.currentTimeMillis() < end; )
				shown.wait(500);
		}
		thread.interrupt();
		thread.join(5000);
		// The logger is fetched by name, so the appender is taken off again before the assertions.
		logger.removeAppender(appender);

		assertEquals(1, shown.size());
		String message = shown.get(0);
		// Only the text after the first ", " is compared, so the prefix is not checked: the quoted
		// object type, operation and status, then a newline and the messageString text from the
		// error XML.
		assertEquals("'ContentManagerService', 'Start', 'Failure'.\nCM-CFG-5063 The content store is not reachable.",
			message.substring(message.indexOf(", ") + 2));
	}
}
