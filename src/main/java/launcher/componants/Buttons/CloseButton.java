/*
 * Draws the close mark as two antialiased diagonal strokes and ends the whole program with status
 * 0 when clicked. The colour follows the button model's rollover state: white under the pointer,
 * otherwise the launcher's primary colour.
 */
package launcher.componants.Buttons;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

import launcher.MainFrame;

/**
 * The close mark at the launcher's top right: a click ends the launcher
 */
public class CloseButton extends JButton {

	public CloseButton() {
		setToolTipText("Close");
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// System.exit stops every window and thread at once, not just this frame, so WindowTest
		// must block the exit to observe it.
		addActionListener(e -> System.exit(0));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Paints on a copy of the Graphics so the antialias hint and the 2-pixel stroke do not
		// carry over to later painting; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(getModel().isRollover() ? Color.WHITE : MainFrame.DIVI_PRIMARY);
		g2.setStroke(new BasicStroke(2f));
		// m is the inset from each edge: on a 24-pixel-wide button each stroke runs from x 7 to x
		// 17.
		int m = 7, w = getWidth(), h = getHeight();
		g2.drawLine(m, m, w - m, h - m);
		g2.drawLine(w - m, m, m, h - m);
		g2.dispose();
	}
}
