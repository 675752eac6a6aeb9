package jc.lib.lang.thread;

public class JcUThread {

	/**
	 * Sleeps; an interrupt ends the sleep early without an exception.
	 */
	public static void sleep(final int pMs) {
		try {
			Thread.sleep(pMs);
		} catch (final InterruptedException e) {
			// return early
		}
	}

}
