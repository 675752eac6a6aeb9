package jc.lib.lang.date;

import java.text.SimpleDateFormat;

public class JcUDate {

	/**
	 * Date and time, largest unit first.
	 */
	public static final SimpleDateFormat SCIENTIFIC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

}
