/*
 * Presses Play twice. Without a client file it must show the force-update message and enable the
 * button again. With a one-byte file at home/Divination.jar it must dispose the launcher window.
 */
package launcher;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlayTest {

	@ClassRule
	public static TemporaryFolder home = TestKit.temporaryHome();

	@Test
	public void playWithoutAClientAsksForForceUpdateThenStartsTheClientOnceItIsThere() throws Exception {
		TestKit.bootWindow();
		// invokeLater rather than onEdt, because the modal message dialog would block
		// invokeAndWait until it is answered.
		SwingUtilities.invokeLater(MainFrame.playButton::doClick);
		assertEquals("Client not found. Use Force Update first.", TestKit.answerDialog(JOptionPane.OK_OPTION));
		TestKit.await(MainFrame.playButton::isEnabled);

		// A single byte is enough here, since ConfigTest shows that any non-empty file counts as a
		// valid client.
		Files.write(new File(home.getRoot(), "Divination.jar").toPath(), new byte[] { 1 });
		TestKit.onEdt(MainFrame.playButton::doClick);
		// A frame that is no longer displayable has been disposed.
		TestKit.await(() -> !MainFrame.launcher.isDisplayable());
	}
}
