package jc.lib.gui;

import javax.swing.UIManager;

public class JcUGui {

	/**
	 * Switches Swing to the look and feel of the platform; on failure the default one stays.
	 */
	public static void setSystemLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

}
