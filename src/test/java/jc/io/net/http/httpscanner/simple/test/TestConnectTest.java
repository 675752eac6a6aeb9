package jc.io.net.http.httpscanner.simple.test;

import static jc.io.net.http.httpscanner.simple.JcUTestWindow.find;
import static jc.io.net.http.httpscanner.simple.JcUTestWindow.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import jc.lib.gui.controls.button.JcCButton;

/**
 * Needs the ja3er.com stand-in (stubs/start.sh); the window needs a display.
 */
class TestConnectTest {

	@Test
	void printsTheEchoedRequest() throws Exception {
		final PrintStream console = System.out;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			TestConnect.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		final int reply = out.toString().indexOf("HTTP/1.1 200 OK");
		assertTrue(reply > 0 && out.toString().indexOf("Host: ja3er.com", reply) > 0, out.toString());
	}

	@Test
	void windowLogsTheEchoedRequest() throws Exception {
		final PrintStream console = System.out;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			final TestConnect frame = new TestConnect();
			find(frame.getContentPane(), JTextField.class).get(0).setText("https://ja3er.com/");
			find(frame.getContentPane(), JcCButton.class).get(0).doClick();
			waitFor(out, "Complete.");
			// a second click after the first scan has ended scans again
			out.reset();
			find(frame.getContentPane(), JcCButton.class).get(0).doClick();
			waitFor(out, "ALL DONE!");
		} finally {
			System.setOut(console);
		}
		assertTrue(out.toString().contains("TEXT:\nGET / HTTP/1.1\r\nUser-Agent: Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:84.0)"), out.toString());
	}

}
