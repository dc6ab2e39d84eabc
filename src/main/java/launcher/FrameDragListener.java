package launcher;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

/**
 * Moves an undecorated frame with the pointer while it is pressed and dragged
 */
public class FrameDragListener extends MouseAdapter {

	private final JFrame frame;
	private Point pressedAt;

	public FrameDragListener(JFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		pressedAt = e.getPoint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Point pointer = e.getLocationOnScreen();
		frame.setLocation(pointer.x - pressedAt.x, pointer.y - pressedAt.y);
	}
}
