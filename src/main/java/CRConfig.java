import com.norbevia.crconfig.CRConfigConsole;
import com.norbevia.crconfig.CRConfigFrame;
import com.norbevia.crconfig.CnfgLog;
import com.norbevia.crconfig.CnfgResource;
import com.norbevia.crconfig.CnfgSplashScreen;
import com.norbevia.crconfig.CnfgUIDocResource;
import com.norbevia.crconfig.CnfgUtils;
import com.norbevia.crconfig.CnfgWizard;
import com.norbevia.crconfig.CnfgWizardFrame;
import com.norbevia.crconfig.CnfgWizardPage;
import com.norbevia.crconfig.Configuration;
import com.norbevia.crconfig.DialogMessage;
import com.norbevia.crconfig.data.Constants;
import com.norbevia.crconfig.data.DataManager;

import javax.swing.UIManager;

/**
 * Starts the configuration tool, from the bin folder of the installation.
 * <pre>
 * CRConfig                          the main window
 * CRConfig -wizard &lt;name&gt;           the stand-alone wizard &lt;name&gt;
 * CRConfig -s                       silent start: save the configuration, test it and start the services
 * CRConfig -e &lt;file&gt;                export the configuration to &lt;file&gt;
 * CRConfig -test                    test the configuration only
 * CRConfig -stop                    stop the services
 * options of the console modes (given without a mode, they go with the silent start):
 *   -utf8                           save the files as UTF-8, not in the default encoding
 *   -configonly                     silent start: only save the configuration
 *   -notest                         silent start: start the services without testing first
 *   -nolockcheck                    run even when another instance holds the lock
 * </pre>
 * The console modes write ../logs/cogconfig_response.csv and end with the exit code of CRConfigConsole.
 */
public class CRConfig
{
	private static final String USAGE =
		"usage: CRConfig [-wizard <name>] | [-s | -e <file> | -test | -stop] [-utf8] [-configonly] [-notest] [-nolockcheck]";

	public static void main(String[] args)
	{
		boolean bSilent = false;
		String sExportFile = null;
		boolean bTest = false;
		boolean bStop = false;
		boolean bUTF8 = false;
		boolean bConfigOnly = false;
		boolean bNoTest = false;
		boolean bSkipLockCheck = false;
		String sWizardName = null;

		// An unknown option, or -e or -wizard as the last argument with no value after it, prints
		// the usage and ends the process with exit code 1.
		for (int i = 0; i < args.length; i++)
		{
			String arg = args[i];
			if (arg.equals("-s"))
				bSilent = true;
			else if (arg.equals("-e") && i + 1 < args.length)
				sExportFile = args[++i];
			else if (arg.equals("-test"))
				bTest = true;
			else if (arg.equals("-stop"))
				bStop = true;
			else if (arg.equals("-utf8"))
				bUTF8 = true;
			else if (arg.equals("-configonly"))
				bConfigOnly = true;
			else if (arg.equals("-notest"))
				bNoTest = true;
			else if (arg.equals("-nolockcheck"))
				bSkipLockCheck = true;
			else if (arg.equals("-wizard") && i + 1 < args.length)
				sWizardName = args[++i];
			else
			{
				System.err.println(USAGE);
				System.exit(1);
			}
		}

		// locale and messages first: the dialogs keep their texts in static fields
		Configuration.initLocale();
		CnfgUIDocResource.setResourceBundle(Constants.MCF_MSG_BASE_NAME);
		CnfgUIDocResource.setResourceBundle(Constants.WIZARD_MSG_BASE_NAME);
		DataManager.getInstance().addView("CNFGUI");

		// -nolockcheck alone does not select console mode, because it also applies to the lock of
		// the window. Any other console option selects console mode, and -wizard is then ignored.
		if (bSilent || sExportFile != null || bTest || bStop || bUTF8 || bConfigOnly || bNoTest)
		{
			CRConfigConsole console = new CRConfigConsole();
			console.setConfigOnlyMode(bConfigOnly);
			console.setStartWithNoTestMode(bNoTest);
			// -stop wins over -s, -e and -test when several are given.
			if (bStop)
				console.stopService();
			else
				console.begin(sExportFile, !bUTF8, bSkipLockCheck, bTest);
			return;
		}

		// The system look and feel is set on Windows only. If setting it fails, the failure is
		// logged and the default look and feel stays.
		if (CnfgUtils.isWindowsPlatform())
		{
			try
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch (Exception e)
			{
				CnfgLog.error(e);
			}
		}

		CRConfigFrame frame = CRConfigFrame.getInstance();
		// the splash is owned by the frame: showing it makes the frame displayable, which init() needs
		CnfgSplashScreen splash = new CnfgSplashScreen(frame, "cogconfigspl", false);
		frame.setSplashScreen(splash);
		try
		{
			// Failure of any of these steps (lock, init, data manager, Java check) shows the
			// load-failed dialog with the exception message and exits with code 1.
			frame.getLock(bSkipLockCheck, true);
			// The argument is true in stand-alone wizard mode.
			frame.init(sWizardName != null);
			frame.initDataManager();
			frame.checkJava();
		}
		catch (Exception e)
		{
			CnfgLog.error(e);
			String sMessage = new StringBuffer(CnfgResource.getMessage("Message.loadConfig.failed.notification")).append("\n")
									.append(e.getMessage()).toString();
			DialogMessage.showDialog(sMessage, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_ERROR, DialogMessage.OPTS_NOARGS, 0);
			frame.exit(1);
		}
		splash.dispose();
		frame.setSplashScreen(null);

		if (sWizardName == null)
		{
			frame.setVisible(true);
			return;
		}

		// the stand-alone wizard
		CnfgWizard cw = CnfgWizard.getInstance();
		cw.setCurrentWizard(true, sWizardName);
		cw.setWizardContent(sWizardName);
		CnfgWizardPage cwp = null;
		CnfgWizardFrame wizardFrame = null;
		// Without wizard content, cwp stays null and the wizard load-failed dialog follows.
		if (DataManager.getInstance().getWizardContent() != null)
		{
			cw.initWizard();
			wizardFrame = new CnfgWizardFrame();
			wizardFrame.loadData(cw);
			cwp = cw.getCurrentWizardPage();
		}
		if (cwp == null)
		{
			Object[] oMsg = new Object[] {CnfgResource.getMessage("Message.wizard.load.failed.notification"),
										  CnfgResource.getMessage("Message.loadConfig.failed.resolution")};
			DialogMessage.showDialog(oMsg, DialogMessage.DEFAULT_CAPTION, DialogMessage.ICON_ERROR, DialogMessage.OPTS_NOARGS, 0);
			frame.exit(1);
		}
		wizardFrame.refresh(cwp);
		wizardFrame.setVisible(true);
	}
}
