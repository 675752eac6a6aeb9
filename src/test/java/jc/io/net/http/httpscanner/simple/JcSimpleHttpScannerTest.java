package jc.io.net.http.httpscanner.simple;

import static jc.io.net.http.httpscanner.simple.JcUTestWindow.find;
import static jc.io.net.http.httpscanner.simple.JcUTestWindow.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jc.lib.gui.controls.button.JcCButton;

/**
 * Needs a display, the Telegram stand-in (stubs/start.sh) and the geckodriver stand-in on PATH.
 */
class JcSimpleHttpScannerTest {

	@TempDir
	Path mDir;

	@Test
	void messagesOnAMatchingPageOnlyAndKeepsTheFields() throws Exception {
		final Path page = Files.writeString(mDir.resolve("page.html"), "<p>Price: 99 \u20ac</p>");
		final PrintStream console = System.out;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			final JcSimpleHttpScanner frame = new JcSimpleHttpScanner();
			frame.setVisible(true);
			final List<JTextField> fields = find(frame.getContentPane(), JTextField.class);
			final String[] values = { page.toUri().toString(), "\u20ac", "Out of stock", "100", "200" };
			for (int i = 0; i < values.length; i++) {
				fields.get(i).setText(values[i]);
			}
			final JcCButton go = find(frame.getContentPane(), JcCButton.class).get(0);
			go.doClick();
			waitFor(out, "Telegram response code: 200");
			go.doClick();
			waitFor(out, "Complete.");

			out.reset();
			fields.get(2).setText("Price");
			go.doClick();
			waitFor(out, "'Must exclude text' was found.");
			go.doClick();
			waitFor(out, "Complete.");
			assertFalse(out.toString().contains("Telegram"), out.toString());

			out.reset();
			fields.get(0).setText("no address");
			go.doClick();
			waitFor(out, "Complete.");
			assertTrue(find(frame.getContentPane(), JTextArea.class).get(1).getText().startsWith("ERROR:java.net.MalformedURLException"));

			values[0] = "no address";
			values[2] = "Price";
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			EventQueue.invokeAndWait(() -> {});
			final List<JTextField> next = find(new JcSimpleHttpScanner().getContentPane(), JTextField.class);
			for (int i = 0; i < values.length; i++) {
				assertEquals(values[i], next.get(i).getText());
			}
		} finally {
			System.setOut(console);
		}
	}

}
