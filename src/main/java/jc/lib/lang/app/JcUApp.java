package jc.lib.lang.app;

import java.time.LocalDate;

/**
 * Name, version and date of the running program, as its JcUApp.init(...) line gives them.
 */
public class JcUApp {

	private static String		sName;
	private static JcAppVersion	sVersion;
	private static LocalDate	sDate;

	public static void init(final String pName, final JcAppVersion pVersion, final LocalDate pDate) {
		sName = pName;
		sVersion = pVersion;
		sDate = pDate;
	}

	public static String getDefaultDialogTitle() {
		return sName + " v" + sVersion + " (" + sDate + ")";
	}

}
