package jc.lib.io.net.messaging.telegram.entities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class JcTelegramResponse {

	public final int ResponseCode;
	public String ResponseText;
	private final boolean ReadResponsetext;
	private Thread mThread;

	public JcTelegramResponse(final HttpURLConnection pConnection, final boolean pReadResponsetext) throws IOException {
		// This call sends the request and blocks until the status arrives, even when the text is
		// not read.
		ResponseCode = pConnection.getResponseCode();
		ReadResponsetext = pReadResponsetext;
		if (!ReadResponsetext) {
			pConnection.disconnect();
			return;
		}

		// read the error stream on failure, else the error text could never be read; no error body
		// reads as empty text
		this.mThread = new Thread(() -> {
			try (InputStream is = ResponseCode == 200 ? pConnection.getInputStream() : Objects.requireNonNullElse(pConnection.getErrorStream (), InputStream.nullInputStream());
					InputStreamReader isr = new InputStreamReader(is, StandardCharsets.UTF_8);
					BufferedReader br = new BufferedReader(isr);) {
				final StringBuilder sb = new StringBuilder();
				// Every line gets "\n", so "a\r\nb" becomes "a\nb\n".
				for (String line; (line = br.readLine()) != null; sb.append(line + "\n")) {//$NON-NLS-1$
					; // do nothing
				}
				this.ResponseText = sb.toString();
			} catch (final IOException ex) {
				// A failed read looks the same as unread text: null.
				this.ResponseText = null;

			} finally {
				pConnection.disconnect();
				this.mThread = null;
			}

		});
		// Daemon, so an unfinished read does not keep the JVM alive.
		this.mThread.setDaemon(true);
		this.mThread.start();
	}

	/**
	 * Waits for the reading thread to finish, if it is still running.
	 * @return ResponseMessage, or null if the response text is not read
	 */
	public String getResponse() {
		if (!ReadResponsetext)
			return null;
		// Read once, because the thread clears mThread when it finishes.
		final Thread r = this.mThread;
		if (r != null)
			try {
				r.join();
			} catch (final InterruptedException e) {
				// ignore
			}
		return this.ResponseText;
	}

}
