package launcher.componants.ProgressBar;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JProgressBar;

/**
 * The download bar, in the launcher's colours
 */
public class ProgressBar extends JProgressBar {

	public ProgressBar() {
		super(0, 100);
		setForeground(new Color(0, 255, 200));
		setBackground(new Color(15, 25, 40));
		setBorder(BorderFactory.createLineBorder(new Color(0, 150, 120)));
	}
}
