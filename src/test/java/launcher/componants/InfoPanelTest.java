/*
 * Tests InfoPanel on its own in a 900×700 frame with a null layout, against a local server that
 * serves a two-byte client. It covers the system labels, the clock that ticks until stopTimer, and
 * the Clear Cache, Refresh, Force Update, Diagnostic and Open Folder buttons. The panel and the
 * server are created once per class, so all tests share the panel, Config.main_link and the
 * temporary home.
 */
package launcher.componants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import java.awt.Desktop;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.MockedStatic;

import com.sun.net.httpserver.HttpServer;

import launcher.Config;
import launcher.TestKit;

public class InfoPanelTest {

	@ClassRule
	public static TemporaryFolder home = TestKit.temporaryHome();

	private static InfoPanel panel;
	/**
	 * Two distinct bytes, so a downloaded client can be told apart from any other file.
	 */
	private static byte[] client = { 4, 2 };

	@BeforeClass
	public static void addToAFrame() throws Exception {
		HttpServer server = TestKit.serve(client, "0");
		Config.main_link = "http://127.0.0.1:" + server.getAddress().getPort() + "/Client.jar";
		TestKit.onEdt(() -> {
			JFrame frame = new JFrame();
			frame.setLayout(null);
			frame.setSize(900, 700);
			panel = new InfoPanel();
			frame.add(panel);
			frame.setVisible(true);
		});
	}

	private static JLabel label(String text) {
		return TestKit.find(panel, JLabel.class, text);
	}

	private static void click(String button) {
		// invokeLater, because some of these buttons open modal dialogs that would block
		// invokeAndWait; results are awaited afterwards.
		SwingUtilities.invokeLater(TestKit.find(panel, JButton.class, button)::doClick);
	}

	@Test
	public void showsTheSystemAndTicksEachSecondUntilStopped() throws Exception {
		assertNotNull(label("Java: " + System.getProperty("java.version")));
		assertNotNull(label("OS: " + System.getProperty("os.name")));
		assertNotNull(label("Server: Online"));
		assertNotNull(label("Client: Needs Update"));
		// The memory label may appear only after a tick, so it is awaited instead of read at once.
		TestKit.await(() -> label("Memory: ") != null);
		// With null text, find returns the first JLabel in the panel, which is taken as the clock.
		JLabel clock = label(null);
		String first = clock.getText();
		TestKit.await(() -> !clock.getText().equals(first));

		// After stopTimer, a 100 ms pause lets any tick already queued land; 1.5 s with no change
		// then shows the ticking has ended.
		panel.stopTimer();
		Thread.sleep(100);
		String stopped = clock.getText();
		Thread.sleep(1500);
		assertEquals(stopped, clock.getText());
	}

	@Test
	public void clearCacheAsksFirstThenClearsItAndUpdatesTheClient() throws Exception {
		File cached = new File(Config.cacheLocation, "sprites.dat");
		Config.cacheLocation.mkdirs();
		Files.write(cached.toPath(), new byte[3000]);
		click("Clear Cache");
		// Answering No must leave the cached file in place.
		assertEquals("Clear all cache data?", TestKit.answerDialog(JOptionPane.NO_OPTION));
		assertTrue(cached.exists());

		click("Clear Cache");
		TestKit.answerDialog(JOptionPane.YES_OPTION);
		// Answering Yes removes the whole cache folder, and the client assertion below shows it
		// also downloads the client again.
		TestKit.await(() -> !Config.cacheLocation.exists() && label("Cache: No data") != null);
		assertArrayEquals(client, Files.readAllBytes(Config.clientLocation.toPath()));
	}

	@Test
	public void refreshRereadsTheCacheSize() throws Exception {
		Config.cacheLocation.mkdirs();
		// 2 * 1024 * 1024 = 2,097,152 bytes, which the label shows with one decimal as "2.0 MB".
		Files.write(new File(Config.cacheLocation, "refresh.dat").toPath(), new byte[2 * 1024 * 1024]);
		click("Refresh");
		TestKit.await(() -> label("Cache: 2.0 MB") != null);
	}

	@Test
	public void forceUpdateDownloadsTheClient() throws Exception {
		Config.clientLocation.delete();
		click("Force Update");
		// The update is only counted as finished once the client is valid and the button is
		// enabled again.
		TestKit.await(() -> Config.isClientValid() && TestKit.find(panel, JButton.class, "Force Update").isEnabled());
		assertArrayEquals(client, Files.readAllBytes(Config.clientLocation.toPath()));
	}

	@Test
	public void diagnosticShowsTheCacheAndClientState() throws Exception {
		Config.clientLocation.delete();
		// An existing cache folder together with a missing client must give both "Cache: OK" and
		// "Client: Needs Update".
		Config.cacheLocation.mkdirs();
		click("Diagnostic");
		String report = TestKit.answerDialog(JOptionPane.OK_OPTION);
		assertTrue(report, report.contains("Cache: OK") && report.contains("Client: Needs Update"));
	}

	@Test
	public void openFolderOpensTheCacheOrItsParentWhileThereIsNone() throws Exception {
		Desktop desktop = mock(Desktop.class);
		try (MockedStatic<Desktop> desktops = mockStatic(Desktop.class)) {
			desktops.when(Desktop::getDesktop).thenReturn(desktop);
			// The first click sees the cache and opens it.
			Config.cacheLocation.mkdirs();
			TestKit.find(panel, JButton.class, "Open Folder").doClick();
			try (Stream<Path> cache = Files.walk(Config.cacheLocation.toPath())) {
				// Reverse order deletes the files before their folders, so the second click finds
				// no cache and opens its parent, the home folder.
				cache.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
			TestKit.find(panel, JButton.class, "Open Folder").doClick();
		}
		verify(desktop).open(Config.cacheLocation);
		verify(desktop).open(home.getRoot());
	}
}
