package jc.io.net.http.httpscanner.simple.test;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Needs the ja3er.com stand-in (stubs/start.sh).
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

}
