/*
 * A progress bar with a fixed range, recoloured with the launcher's primary colour and a dark
 * background inside a line border.
 */
package launcher.componants.ProgressBar;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;

import launcher.MainFrame;

/**
 * The download bar, in the launcher's colours
 */
public class ProgressBar extends JProgressBar {

	public ProgressBar() {
		// A range of 0 to 100 lets a value be read directly as a percentage.
		super(0, 100);
		setForeground(MainFrame.DIVI_PRIMARY);
		setBackground(new Color(15, 25, 40));
		setBorder(BorderFactory.createLineBorder(new Color(0, 150, 120)));
	}
}
