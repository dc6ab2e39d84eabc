/*
 * Draws the minimise mark as a flat bar and iconifies the launcher's shared frame when clicked. It
 * takes its colour from the rollover state, like the close mark.
 */
package launcher.componants.Buttons;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.JButton;

import launcher.MainFrame;

/**
 * The minimise mark beside the close mark: a click iconifies the launcher window
 */
public class MinimiseButton extends JButton {

	public MinimiseButton() {
		setToolTipText("Minimise");
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Acts on the static MainFrame.launcher, so that frame must exist before any click;
		// iconifying keeps the window alive.
		addActionListener(e -> MainFrame.launcher.setState(Frame.ICONIFIED));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(getModel().isRollover() ? Color.WHITE : MainFrame.DIVI_PRIMARY);
		// A 2-pixel bar inset 7 pixels on each side: at width 24 it spans x 7 to 17 at half
		// height.
		g.fillRect(7, getHeight() / 2, getWidth() - 14, 2);
	}
}
