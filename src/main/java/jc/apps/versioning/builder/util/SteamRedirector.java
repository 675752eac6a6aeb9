/*
 * Tees console output into a log file: install swaps System.out and System.err for splitters that
 * write both to the stream they replace and to one shared file stream.
 */
package jc.apps.versioning.builder.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

public class SteamRedirector {
	private static PrintStream mSysOut;
	private static PrintStream mSysErr;
	private static PrintStream mOut;

	public static void install(final File pFile) throws FileNotFoundException {
		// Truncates an existing log file, and throws FileNotFoundException if the file cannot be
		// opened.
		mOut = new PrintStream(pFile);
		SteamRedirector.mSysOut = new JcSplitPrintStream(System.out, mOut);
		System.setOut(SteamRedirector.mSysOut);
		SteamRedirector.mSysErr = new JcSplitPrintStream(System.err, mOut);
		System.setErr(SteamRedirector.mSysErr);
	}
}
