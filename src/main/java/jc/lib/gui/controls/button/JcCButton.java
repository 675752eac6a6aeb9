package jc.lib.gui.controls.button;

import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A button that runs its listener when clicked.
 */
public class JcCButton extends JButton {

	private static final long serialVersionUID = 3398217416187398815L;

	public JcCButton(final String pText, final ActionListener pListener) {
		super(pText);
		addActionListener(pListener);
	}

}
