package launcher.componants.Labels;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import launcher.MainFrame;

/**
 * The launcher's logo: the name as styled text in the launcher's primary colour
 */
public class DivinationLogo extends JLabel {

	public DivinationLogo() {
		super("DIVINATION", SwingConstants.CENTER);
		setForeground(MainFrame.DIVI_PRIMARY);
		setFont(new Font("Arial", Font.BOLD, 64));
	}
}
