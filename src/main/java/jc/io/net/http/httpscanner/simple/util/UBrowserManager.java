/*
 * Keeps one shared Firefox WebDriver for all callers, created lazily and replaced when it stops
 * answering. getBrowser first asks doesBrowserNeedReset whether the current driver still returns a
 * window handle, closes and drops it if not, then builds a new one when none is held. dispose
 * closes the current driver.
 */
package jc.io.net.http.httpscanner.simple.util;

import jc.lib.lang.string.JcUString;
import jc.lib.lang.thread.JcUThread;

import org.openqa.selenium.firefox.FirefoxDriver;

public class UBrowserManager {

	static {
		// The driver path is relative, so it is resolved against the process working directory.
		System.setProperty("webdriver.gecko.driver", "geckodriver.exe"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static FirefoxDriver sBrowser;

	public static synchronized FirefoxDriver getBrowser() {

		if (doesBrowserNeedReset()) {
			try {
				sBrowser.close();
			} catch (final Exception ex) {
				// ignore
			}
			JcUThread.sleep(1000);
			sBrowser = null;
		}

		if (sBrowser == null)
			sBrowser = new FirefoxDriver();
		return sBrowser;
	}

	@SuppressWarnings("nls")
	private static synchronized boolean doesBrowserNeedReset() {

		// With no driver yet there is nothing to reset, and getBrowser goes on to create one.
		if (sBrowser == null)
			return false;

		boolean lError = false;
		try {
			// a valid window handle means the browser is still in a working state
			lError = !JcUString.isValid(sBrowser.getWindowHandle());
		} catch (final Exception ex) {
			// Any failure to fetch a window handle counts as a broken browser.
			lError = true;
		}

		return lError;
	}

	public static void dispose() {
		try {
			if (sBrowser != null)
				sBrowser.close();
		} catch (final Exception ex) {
			System.err.println("Error while closing browser: "); //$NON-NLS-1$
			ex.printStackTrace();
		}
	}

}
