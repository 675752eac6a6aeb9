package jc.lib.lang.thread;

public class JcUStackTrace {

	/**
	 * One frame a line, as a printed stack trace shows them.
	 */
	public static String toString(final StackTraceElement[] pStackTrace) {
		final StringBuilder sb = new StringBuilder();
		for (final StackTraceElement e : pStackTrace) {
			sb.append("\n\tat ").append(e);
		}
		return sb.toString();
	}

}
