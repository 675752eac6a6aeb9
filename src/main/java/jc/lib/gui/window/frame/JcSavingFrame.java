package jc.lib.gui.window.frame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import jc.lib.session.JcSettings;

/**
 * A frame that keeps its bounds, and whatever subclasses add in save(), from one start to the
 * next. The settings are saved when the frame is closed.
 */
public class JcSavingFrame extends JFrame {

	private static final long	serialVersionUID	= -3563434937938430556L;
	private static final String	BOUNDS				= "frame.bounds";

	protected final JcSettings mSettings = new JcSettings(getClass());

	public JcSavingFrame() {
		final String[] b = mSettings.get(BOUNDS, "100,100,800,600").split(",");
		setBounds(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]), Integer.parseInt(b[3]));
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent pE) {
				save(mSettings);
				mSettings.write();
			}
		});
	}

	public void save(final JcSettings pSettings) {
		pSettings.set(BOUNDS, getX() + "," + getY() + "," + getWidth() + "," + getHeight());
	}

}
