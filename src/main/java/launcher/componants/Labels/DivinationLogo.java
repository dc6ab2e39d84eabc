package launcher.componants.Labels;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The launcher's logo: the name as styled text in the launcher's primary colour
 */
public class DivinationLogo extends JLabel {

	public DivinationLogo() {
		super("DIVINATION", SwingConstants.CENTER);
		setForeground(new Color(0, 255, 200));
		setFont(new Font("Arial", Font.BOLD, 64));
	}
}
