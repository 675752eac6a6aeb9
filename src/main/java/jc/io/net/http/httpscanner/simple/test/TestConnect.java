/*
 * A Swing frame with address, HTML-text and pause fields that are kept in the inherited settings;
 * its button runs one HTTPS fetch on a background thread and writes the request headers and the
 * response body into the status area. The button and that worker share only the mThread field,
 * which tells whether a fetch is running. main does not open the window; it calls testConnect,
 * which writes a raw HTTP/1.1 GET over a TLS socket and prints the reply. checkDiff compares a
 * string's bytes under three encodings.
 */
package jc.io.net.http.httpscanner.simple.test;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.UnknownHostException;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import jc.apps.versioning.builder.interfaces.JcIAppBuilderTarget;
import jc.lib.gui.JcUGui;
import jc.lib.gui.controls.button.JcCButton;
import jc.lib.gui.window.frame.JcSavingFrame;
import jc.lib.io.stream.basic.JcInputStreamS;
import jc.lib.io.textencoded.http.JcEHttpUserAgentType;
import jc.lib.lang.app.JcAppVersion;
import jc.lib.lang.app.JcUApp;
import jc.lib.lang.thread.JcUStackTrace;
import jc.lib.session.JcSettings;

public class TestConnect extends JcSavingFrame implements JcIAppBuilderTarget {

	private static final long	serialVersionUID	= -4213591802876903626L;

	/**
	 * Calling main initializes the class, so the static block still sets the look and feel and
	 * registers the app before testConnect runs.
	 */
	public static void main(String[] pArgs) throws UnknownHostException, IOException {
		testConnect();
	}

	private final JTextField	gTxtPage	= new JTextField();
	private final JTextField	gTxtHtmlEnd	= new JTextField();
	private final JTextField	gTxtPauseMs	= new JTextField();
	private final JTextArea		gTxtStatus	= new JTextArea();
	private final JcCButton		gBtnGo		= new JcCButton("Start Scanning", e -> this.startScan());
	/**
	 * Non-null from the moment a click starts a thread until scan reaches its finally; startScan
	 * uses it to choose between starting and interrupting.
	 */
	private Thread				mThread;

	static {
		JcUGui.setSystemLookAndFeel();
		JcUApp.init("Simple HTTP Scanner", new JcAppVersion(0, 0, 1, JcAppVersion.ReleaseState.ALPHA), LocalDate.of(2021, 1, 25));
	}

	public TestConnect() {
		super();
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle(JcUApp.getDefaultDialogTitle());
		// Each row puts a label in column 0 and its field in column 1, with y counting the rows.
		this.setLayout(new GridBagLayout());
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
		this.add(new JLabel("HTML Code:"), gc);//HTML ending to look out for
		gc.gridx = 1;
		gc.gridy = y;
		this.add(this.gTxtHtmlEnd, gc);

		++y;
		gc.gridx = 0;
		gc.gridy = y;
		this.add(new JLabel("Cycle (ms):"), gc);//how many ms to wait between each execution
		gc.gridx = 1;
		gc.gridy = y;
		this.add(this.gTxtPauseMs, gc);

		++y;
		// gridx is still 1 from the row above, so the button sits under the fields in column 1.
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
		// From here fill BOTH, a two-column span and weights of 1 let the status area take all
		// extra space when the frame is resized.
		gc.fill = GridBagConstraints.BOTH;
		gc.gridwidth = 2;
		gc.weightx = 1;
		gc.weighty = 1;
		this.add(new JScrollPane(this.gTxtStatus), gc);//text area of last actions
		// Runs after every field is added, because it fills each of them from the stored settings
		// or its default.
		this.load();
	}

	/**
	 * Each call pairs a field with the default used when nothing is stored; save writes the same
	 * three fields back, so both lists must change together.
	 */
	private void load() {
		//page
		this.mSettings.load(this.gTxtPage, "https://www.amd.com/de/direct-buy/5458374100/de");
		//------------------------------------------------------------------------------------- page

		//end text
		this.mSettings.load(this.gTxtHtmlEnd, "<p class=\"product-out-of-stock\">Out of stock</p>");//HTML ending to look out for
		//------------------------------------------------------------------------------------- end text

		//cycle pause
		this.mSettings.load(this.gTxtPauseMs, "300");//how many ms to wait between each execution
		//--------------------------------------------------------------------------- cycle pause
	}

	@Override
	public void save(JcSettings pSettings) {
		System.out.println("JcSimpleHttpScanner.save(1)");
		// The inherited save runs first so the frame's own state is stored along with the fields.
		super.save(pSettings);
		pSettings.save(this.gTxtPage);
		pSettings.save(this.gTxtHtmlEnd);
		pSettings.save(this.gTxtPauseMs);
	}

	private void logc(String pString) {
		System.out.print(pString);
		this.gTxtStatus.append(pString);
	}

	private void log(String pString) {
		this.logc(pString + "\n");
	}

	/**
	 * Button handler. A click starts a daemon thread for a single scan() if none is stored;
	 * otherwise it interrupts the stored thread. scan() clears the field when it ends.
	 */
	private void startScan() {
		final Thread oldThread = this.mThread;
		if (oldThread != null) {
			oldThread.interrupt();
			this.gBtnGo.setText("Start");
			return;
		}
		// The thread runs scan once and ends; there is no loop.
		this.mThread = new Thread(() -> this.scan(), "Check Thread");
		this.mThread.setDaemon(true);
		this.mThread.start();
	}

	private void scan() {
		this.gBtnGo.setText("Stop");
		try {
			this.log("Creating URL...");
			final URL url = new URL(this.gTxtPage.getText());
			this.log("Connecting...");
			// The cast works only for https addresses; any other scheme throws, and the catch
			// below logs it.
			final HttpsURLConnection c = (HttpsURLConnection) url.openConnection();

			JcEHttpUserAgentType.FIREFOX_84_NOZIP.applyRequestProperties(c);
			// Only uncompressed content, because the text below is read from the stream as it comes.
			c.addRequestProperty("Accept-Encoding", "identity");
			this.log("ENTRIES:");
			// Request properties can only be read before the connection is made, so this listing
			// has to come before getInputStream.
			for (final Map.Entry<String, List<String>> e : c.getRequestProperties().entrySet()) {
				this.log("\t" + e.getKey() + "\t" + e.getValue());
			}

			System.out.println("All the shit...");
			// getInputStream connects, sends the request and waits for the reply; the whole body
			// is then read into one string.
			final String text = JcInputStreamS.readAllString(c.getInputStream());
			this.log("TEXT:\n" + text + "\n");
			this.log("ALL DONE!");
		} catch (final Throwable e) {
			this.log("ERROR:");
			this.log(e.toString());
			this.log(JcUStackTrace.toString(e.getStackTrace()));
			e.printStackTrace();
		} finally {
			// Runs on success, error or interrupt, so the next click always starts a fresh thread.
			this.mThread = null;
			this.log("Complete.\n");
			this.gBtnGo.setText("Start");
		}
	}

	/**
	 * Each assignment replaces the one before it, so only the last host and the path "/" are used,
	 * over port 443.
	 */
	private static void testConnect() throws UnknownHostException, IOException {
		String host = "www.google.com";
		String file = "/";
		String protocol = "HTTP/1.1";

		host = "www.amd.com";
		file = "/de/direct-buy/us";

		host = "www.notebooksbilliger.de";
		file = "/nvidia+geforce+rtx+3080+founders+edition+690362";

		host = "mybrowserinfo.com";
		file = "/detail.asp?bhcp=1";

		file = "/";

		host = "ja3er.com";

		final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		final SSLSocket sock = (SSLSocket) factory.createSocket(host, 443);

		// A read that waits longer than 3000 ms throws SocketTimeoutException out of this method.
		sock.setSoTimeout(3000);
		final String EOL = "\r\n";
		// With this header the server closes the stream after its reply, which is what lets the
		// readLine loop end on null.
		final String CONHEADER = "Connection: close";
		// Each header line ends in CRLF, and the empty CRLF line at the end closes the header
		// block of this bodiless GET.
		final String send = "GET " + file + " " + protocol + EOL + "Accept: text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8" + EOL + "Accept-Language: en-US,en;q=0.5" + EOL + "Cache-Control: no-cache" + EOL + CONHEADER + EOL + "Host: " + host + EOL + "Pragma: no-cache" + EOL + "Upgrade-Insecure-Requests: 1" + EOL + "User-Agent: Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:84.0) Gecko/20100101 Firefox/84.0" + EOL + EOL;
		System.out.println("Sending ======================================================================================");
		System.out.println(send);
		System.out.println("==============================================================================================");
		sock.getOutputStream().write(send.getBytes());
		sock.getOutputStream().flush();
		// readLine drops the line ends, and the loop appends "\n" instead, so the printed reply
		// has LF in place of CRLF.
		final BufferedReader br = new BufferedReader(new InputStreamReader(sock.getInputStream()));
		final StringBuffer buffer = new StringBuffer();

		String temp;
		while ((temp = br.readLine()) != null) {
			buffer.append(temp + "\n");
		}
		br.close();
		System.out.println(buffer);
	}

	/**
	 * Throws at the first length or byte difference. For example, "é" gives two bytes in UTF-8 but
	 * one in ISO-8859-1, so it fails with "Different lengths!", while pure ASCII text prints every
	 * index and returns.
	 */
	static void checkDiff(String pSend) throws UnsupportedEncodingException {
		final byte[] bytes1 = pSend.getBytes("UTF-8");
		final byte[] bytes2 = pSend.getBytes();
		final byte[] bytes3 = pSend.getBytes("ISO-8859-1");
		if (bytes1.length != bytes2.length || bytes1.length != bytes3.length) {
			throw new RuntimeException("Different lengths!");
		}
		for (int i = 0; i < bytes3.length; ++i) {
			System.out.println(i + "\t" + bytes1[i] + "\t" + bytes2[i] + "\t" + bytes3[i]);
			final byte b = bytes1[i];
			if (b != bytes2[i]) {
				throw new RuntimeException("Mismatch at byte " + i);
			}
			if (b != bytes3[i]) {
				throw new RuntimeException("Mismatch at byte " + i);
			}
		}
	}

}
