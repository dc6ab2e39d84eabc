/*
 * Checks the launcher frame's own controls, with the window booted and shown once for the class.
 * It tests the close mark's exit status, minimising, and dragging the undecorated window by its
 * background with real mouse input from Robot.
 */
package launcher;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import launcher.componants.Buttons.CloseButton;
import launcher.componants.Buttons.MinimiseButton;

public class WindowTest {

	@ClassRule
	public static TemporaryFolder home = TestKit.temporaryHome();

	@BeforeClass
	public static void boot() throws Exception {
		TestKit.bootWindow();
		// Robot input and on-screen positions need a showing window, so the boot waits for it.
		TestKit.await(MainFrame.launcher::isShowing);
	}

	@Test
	public void closeMarkEndsTheLauncher() {
		CloseButton close = TestKit.find(MainFrame.launcher, CloseButton.class, null);
		// exitStatusOf blocks System.exit and returns the status that was asked for, so the test
		// JVM keeps running.
		assertEquals(Integer.valueOf(0), TestKit.exitStatusOf(close::doClick));
	}

	@Test
	public void minimiseMarkIconifiesTheWindow() {
		TestKit.onEdt(TestKit.find(MainFrame.launcher, MinimiseButton.class, null)::doClick);
		assertEquals(Frame.ICONIFIED, MainFrame.launcher.getState());
		// The normal state is restored so the drag test still finds the window on screen.
		TestKit.onEdt(() -> MainFrame.launcher.setState(Frame.NORMAL));
	}

	@Test
	public void draggingTheBackgroundMovesTheWindow() throws Exception {
		Point start = MainFrame.launcher.getLocationOnScreen();
		Robot robot = new Robot();
		robot.setAutoDelay(30);
		// The pointer is pressed at (1050, 600) inside the 1100×650 window and moved by (-40, -30)
		// in all. FrameDragListener keeps the offset from the press point, so the frame must end
		// up at start minus (40, 30).
		robot.mouseMove(start.x + 1050, start.y + 600);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseMove(start.x + 1030, start.y + 590);
		robot.mouseMove(start.x + 1010, start.y + 570);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		TestKit.await(() -> MainFrame.launcher.getLocation().equals(new Point(start.x - 40, start.y - 30)));
	}
}
