package jc.io.net.http.httpscanner.simple;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;
import java.time.LocalDate;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import jc.apps.versioning.builder.interfaces.JcIAppBuilderTarget;
import jc.io.net.http.httpscanner.simple.util.UBrowserManager;
import jc.lib.gui.JcUGui;
import jc.lib.gui.controls.button.JcCButton;
import jc.lib.gui.window.frame.JcSavingFrame;
import jc.lib.io.net.messaging.telegram.entities.JcETelegramBot;
import jc.lib.io.net.messaging.telegram.entities.JcETelegramUser;
import jc.lib.io.net.messaging.telegram.entities.JcTelegramResponse;
import jc.lib.io.net.messaging.telegram.send.JcUTelegramSend;
import jc.lib.lang.app.JcAppVersion;
import jc.lib.lang.app.JcUApp;
import jc.lib.lang.date.JcUDate;
import jc.lib.lang.string.JcUString;
import jc.lib.lang.thread.JcUStackTrace;
import jc.lib.lang.thread.JcUThread;
import jc.lib.session.JcSettings;

import org.openqa.selenium.firefox.FirefoxDriver;

/**
 * Window that reloads one page in Firefox each cycle and sends a Telegram message when the page
 * source contains the include text but not the exclude text. Field values persist through load()
 * and save().
 */
public class JcSimpleHttpScanner extends JcSavingFrame implements JcIAppBuilderTarget {

	private static final long			serialVersionUID		= -4213591802876903626L;
	public static final JcETelegramUser	TELEGRAM_RECEIVER		= JcETelegramUser.MichiBecker;

	public static void main(String[] pArgs) {
		final JcSimpleHttpScanner app = new JcSimpleHttpScanner();
		app.setVisible(true);
	}

	private final JTextField	gTxtPage				= new JTextField();
	private final JTextField	gTxtMustInclude			= new JTextField();
	private final JTextField	gTxtMustExclude			= new JTextField();
	private final JTextField	gTxtCyclePauseMs		= new JTextField();
	private final JTextField	gTxtPauseAfterMessageMs	= new JTextField();
	private final JTextArea		gTxtStatus				= new JTextArea();
	private final JTextArea		gTxtLastError			= new JTextArea();
	private final JcCButton		gBtnGo					= new JcCButton("Start Scanning", e -> startScan());
	/**
	 * This is volatile because the button handler writes it and the scan thread reads it on every
	 * pass. Null means no scan is running.
	 */
	private volatile Thread		mThread;

	static {
		JcUGui.setSystemLookAndFeel();
		JcUApp.init("Simple HTTP Scanner", new JcAppVersion(0, 0, 1, JcAppVersion.ReleaseState.ALPHA), LocalDate.of(2021, 1, 25));
		// The scan thread is a daemon and never closes the browser itself, so this hook is the
		// only place in this class that disposes it on JVM exit.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> UBrowserManager.dispose(), "Broser Disposer"));
	}

	public JcSimpleHttpScanner() {
		super();
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle(JcUApp.getDefaultDialogTitle());

		final JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new GridBagLayout());
		contentPanel.setBorder(new TitledBorder((String) null));
		this.setContentPane(contentPanel);

		final GridBagConstraints gc = new GridBagConstraints();

		gc.fill = GridBagConstraints.HORIZONTAL;
		int y = 0;//the row
		gc.gridx = 0;
		gc.gridy = y;
		this.add(new JLabel("Address:"), gc);//URL to check
		gc.gridx = 1;
		gc.gridy = y;
		this.add(this.gTxtPage, gc);

		++y;
		gc.gridx = 0;
		gc.gridy = y;
		this.add(new JLabel("HTML Code must include:"), gc);//if this does not exist, the page shows something else
		gc.gridx = 1;
		gc.gridy = y;
		this.add(this.gTxtMustInclude, gc);

		++y;
		gc.gridx = 0;
		gc.gridy = y;
		this.add(new JLabel("HTML Code must exclude:"), gc);//unless this does exist
		gc.gridx = 1;
		gc.gridy = y;
		this.add(this.gTxtMustExclude, gc);

		++y;
		gc.gridx = 0;
		gc.gridy = y;
		this.add(new JLabel("Cycle Pause (ms):"), gc);//how many ms to wait between each execution
		gc.gridx = 1;
		gc.gridy = y;
		this.add(this.gTxtCyclePauseMs, gc);

		++y;
		gc.gridx = 0;
		gc.gridy = y;
		this.add(new JLabel("Pause after message (ms):"), gc);//how long to sleep after the conditions were met and a message was sent
		gc.gridx = 1;
		gc.gridy = y;
		this.add(this.gTxtPauseAfterMessageMs, gc);

		++y;
		gc.gridy = y;
		this.add(this.gBtnGo, gc);//big fat button

		++y;
		gc.gridy = y;
		this.add(new JLabel(" "), gc);//clearance

		++y;
		gc.gridx = 0;
		gc.gridy = y;
		this.add(new JLabel("Status:"), gc);

		++y;
		gc.gridx = 0;
		gc.gridy = y;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridwidth = 2;
		gc.weightx = 1;
		gc.weighty = 1;
		this.add(new JScrollPane(this.gTxtStatus), gc);//text area of last actions

		++y;
		gc.gridy = y;
		gc.weightx = 0;
		gc.weighty = 0;
		this.add(new JLabel(" "), gc);//clearance

		++y;
		gc.gridx = 0;
		gc.gridy = y;
		this.add(new JLabel("Last Error:"), gc);

		++y;
		gc.gridy = y;
		gc.weightx = 1;
		gc.weighty = 1;
		this.gTxtLastError.setForeground(Color.RED);
		this.add(new JScrollPane(this.gTxtLastError), gc);//text area of last error
		// This must run after every field is created and added. Each field gets its saved value,
		// or the default given in load().
		this.load();
	}

	private void load() {
		//page
		this.mSettings.load(this.gTxtPage, "https://www.amd.com/de/direct-buy/5458374100/de");
		//------------------------------------------------------------------------------------- page

		//MustInclude
		this.mSettings.load(this.gTxtMustInclude, "\u20ac");//if this does not exist, the page shows something else
		//--------------------------------------------------------------------------- MustInclude

		//MustExclude
		this.mSettings.load(this.gTxtMustExclude, "<p class=\"product-out-of-stock\">Out of stock</p>");//unless this does exist
		//--------------------------------------------------------------------------- MustExclude

		//cycle pause
		this.mSettings.load(this.gTxtCyclePauseMs, "5000");//how many ms to wait between each execution
		//--------------------------------------------------------------------------- cycle pause

		//pause after message
		this.mSettings.load(this.gTxtPauseAfterMessageMs, "600000");//how long to sleep after the conditions were met and a message was sent
		//--------------------------------------------------------------------------- pause after message
	}

	@Override
	public void save(JcSettings pSettings) {
		// Every field read in load() must also be saved here, or edits to it are lost on the next
		// start.
		super.save(pSettings);
		pSettings.save(this.gTxtPage);
		pSettings.save(this.gTxtMustInclude);
		pSettings.save(this.gTxtMustExclude);
		pSettings.save(this.gTxtCyclePauseMs);
		pSettings.save(this.gTxtPauseAfterMessageMs);
	}

	private void logc(String pString) {
		System.out.print(pString);
		this.gTxtStatus.append(pString);
	}

	private void log(String pString) {
		this.logc(pString + "\n");
	}

	/**
	 * Toggles scanning: the first click starts a thread and the next click stops it. It is
	 * synchronized so two fast clicks cannot start two threads. Clearing or replacing mThread also
	 * stops the loop at its next check even if the interrupt flag was consumed elsewhere.
	 */
	private synchronized void startScan() {
		final Thread oldThread = this.mThread;
		if (oldThread != null) {
			oldThread.interrupt();
			this.mThread = null;
			this.gBtnGo.setText("Start");
			this.log("Thread stopped.");
			return;
		}
		this.mThread = new Thread(() -> this.runScanLoop(), "Check Thread");
		this.mThread.setDaemon(true);
		this.mThread.start();
		this.log("Thread started.");
	}

	/**
	 * Runs scan() until stopped. Any Throwable ends the loop, is shown in the error area and is
	 * reported through Telegram. A failed report is swallowed so the finally block still resets
	 * the button and thread.
	 */
	private void runScanLoop() {
		this.gBtnGo.setText("Stop");
		this.gTxtLastError.setText("");
		try {
			while (true) {
				// Thread.interrupted() also clears the flag.
				if (this.mThread != Thread.currentThread() || Thread.interrupted()) {
					break;
				}
				this.scan();
			}
		} catch (final Throwable e) {
			this.gTxtLastError.setText("ERROR:");
			this.gTxtLastError.append(e.toString());
			this.gTxtLastError.append(JcUStackTrace.toString(e.getStackTrace()));
			e.printStackTrace();
			try {
				JcUTelegramSend.sendMessage(JcETelegramBot.PAJ, JcSimpleHttpScanner.TELEGRAM_RECEIVER, "ERROR: " + e + "\t\t" + JcUStackTrace.toString(e.getStackTrace()), false);
			} catch (final Exception e2) {
				/**/
			}
		} finally {
			this.log("Complete.\n");
			// Clear the field and the button only if the field still holds this thread. After a
			// quick stop and restart it holds the new thread, which must not be dropped.
			if (Thread.currentThread() == this.mThread) {
				this.mThread = null;
				this.gBtnGo.setText("Start");
			}
		}
	}

	/**
	 * Runs one check cycle. The fields are parsed on every pass, so edits take effect on the next
	 * cycle. A malformed URL or a non-numeric pause throws and ends the whole scan.
	 */
	private void scan() throws Exception {
		this.gTxtStatus.setText("");
		this.log("Reading UI data...");
		//page
		final URL url = new URL(this.gTxtPage.getText());
		//------------------------------------------------------------------------------------- page
		//cycle pause
		final int sleepTimeMs = Integer.parseInt(this.gTxtCyclePauseMs.getText());
		//--------------------------------------------------------------------------- cycle pause
		//pause after message
		final int sleepTimeAfterMessageMs = Integer.parseInt(this.gTxtPauseAfterMessageMs.getText());
		//--------------------------------------------------------------------------- pause after message
		this.log("Getting FireFox instance...");
		final FirefoxDriver browser = UBrowserManager.getBrowser();
		this.log("Reading HTML code...");
		browser.get(url.toString());
		final String html = browser.getPageSource();

		//MustInclude
		if (!html.contains(this.gTxtMustInclude.getText())) {
			// If the include text is missing, the page shows something else, so wait the cycle
			// pause and try again.
			this.log("'Must include text' was not found. Waiting " + sleepTimeMs + "ms for retry...");
			JcUThread.sleep(sleepTimeMs);
			return;
		}
		//--------------------------------------------------------------------------- MustInclude
		//MustExclude
		if (JcUString.isValid(this.gTxtMustExclude.getText()) && html.contains(this.gTxtMustExclude.getText())) {
			this.log("'Must exclude text' was found. Waiting " + sleepTimeMs + "ms for retry...");
			JcUThread.sleep(sleepTimeMs);
			return;
		}
		//--------------------------------------------------------------------------- MustExclude

		this.log("Text not found, sending Telegram message...");

		// This is reached only when both conditions hold. The pause after the message limits how
		// often messages go out: with the default 600000 ms, one message per 10 minutes while the
		// condition holds.
		final String message = "Update: " + JcUDate.SCIENTIFIC.format(new Date()) + ": Conditions met: " + url;
		final JcTelegramResponse resp = JcUTelegramSend.sendMessage(JcETelegramBot.PAJ, JcSimpleHttpScanner.TELEGRAM_RECEIVER, message, false);

		this.log("Telegram response code: " + resp.ResponseCode);
		this.log("Telegram response: " + resp.getResponse());
		this.log("Sleeping " + sleepTimeAfterMessageMs + "ms after message...");
		JcUThread.sleep(sleepTimeAfterMessageMs);

	}

}
