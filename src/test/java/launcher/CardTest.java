/*
 * Drives the maintenance buttons of a booted launcher window (Refresh, Diagnostic, Force Update,
 * Clear Cache and Open Folder). It then checks the files under the temporary home, the console
 * output, the progress bar's texts and the cache-size label. The window is booted once per class,
 * so all tests share it together with Config's static fields. Each test therefore sets up the
 * cache files, the client file or main_link it relies on before clicking.
 */
package launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.MockedStatic;

import com.sun.net.httpserver.HttpServer;

public class CardTest {

	@ClassRule
	public static TemporaryFolder home = TestKit.temporaryHome();

	@BeforeClass
	public static void boot() {
		TestKit.bootWindow();
	}

	private static void click(String button) {
		// The click runs on the event dispatch thread through invokeAndWait, so its synchronous
		// work is done by the time click returns.
		TestKit.onEdt(TestKit.find(MainFrame.launcher, JButton.class, button)::doClick);
	}

	private static String cacheSize() {
		// The label is found by the prefix "Cache Size", so the returned text also carries the
		// number and unit.
		return TestKit.find(MainFrame.launcher, JLabel.class, "Cache Size").getText();
	}

	private static List<String> barTexts() {
		// A copy-on-write list, because the listener adds texts on the event thread while the test
		// thread reads and clears the list.
		List<String> texts = new CopyOnWriteArrayList<>();
		// Each call registers a new listener on the shared bar; listeners added by earlier tests
		// stay registered.
		MainFrame.pbar.addPropertyChangeListener("string", e -> texts.add(String.valueOf(e.getNewValue())));
		return texts;
	}

	private static void putIntoCache(String name, int megabytes) throws Exception {
		Config.cacheLocation.mkdirs();
		// megabytes * 1024 * 1024 zero bytes: 3 gives 3,145,728 bytes, which the label shows as "3
		// MB".
		Files.write(new File(Config.cacheLocation, name).toPath(), new byte[megabytes * 1024 * 1024]);
	}

	@Test
	public void refreshReloadsTheFeedAndShowsTheNewCacheSize() throws Exception {
		// The feed is emptied first, so finding five messages afterwards proves that Refresh
		// reloaded it.
		Database.GameFeed.clear();
		putIntoCache("refresh.dat", 3);
		click("Refresh");
		assertEquals("Cache Size: 3 MB", cacheSize());
		assertEquals(5, Database.GameFeed.size());
	}

	@Test
	public void diagnosticPrintsWhereTheClientIsAndWhetherItExists() throws Exception {
		// The client is deleted so Diagnostic must report false, whatever earlier tests left
		// behind.
		Config.clientLocation.delete();
		ByteArrayOutputStream console = TestKit.captureConsole();
		click("Diagnostic");
		assertTrue(console.toString().contains("Client Path: " + Config.clientLocation.getAbsolutePath()));
		assertTrue(console.toString().contains("Client Exists: false"));
	}

	@Test
	public void forceUpdateDownloadsTheClientAgainShowingItsProgress() throws Exception {
		byte[] client = new byte[400_000];
		client[9] = 9;
		HttpServer server = TestKit.serve(client, "0");
		// main_link is static, so every later download in this JVM uses this server until another
		// test changes it.
		Config.main_link = "http://127.0.0.1:" + server.getAddress().getPort() + "/Client.jar";
		// A one-byte old client, so only a fresh download can make the file equal to client.
		Files.write(Config.clientLocation.toPath(), new byte[] { 1 });
		List<String> texts = barTexts();

		click("Force Update");
		// Force Update works in the background; the test waits for the final bar text and for the
		// bar to be hidden.
		TestKit.await(() -> texts.contains("Download complete") && !MainFrame.pbar.isVisible());
		// The pattern accepts 1 to 100 percent, so at least one non-zero progress step must have
		// been shown; "Downloading 0%" alone fails.
		assertTrue(texts.stream().anyMatch(t -> t.matches("Downloading ([1-9]|[1-9][0-9]|100)%")));
		assertArrayEquals(client, Files.readAllBytes(Config.clientLocation.toPath()));
		server.stop(0);
	}

	@Test
	public void forceUpdateFromAnUnreadableAddressOrABrokenDownloadShowsTheFailureAndLeavesNoClient() throws Exception {
		// First case: nothing listens at the address, so the connection itself fails.
		Config.main_link = TestKit.unreadableAddress();
		List<String> texts = barTexts();
		click("Force Update");
		TestKit.await(() -> texts.contains("Download failed") && !MainFrame.pbar.isVisible());
		assertFalse(texts.contains("Download complete"));

		HttpServer server = TestKit.serve(new byte[400_000], "0");
		// Second case: /Broken.jar announces 400,000 bytes but sends only half, so the download
		// breaks off partway.
		Config.main_link = "http://127.0.0.1:" + server.getAddress().getPort() + "/Broken.jar";
		// Clearing the list keeps the first failure's texts from satisfying the second wait.
		texts.clear();
		click("Force Update");
		TestKit.await(() -> texts.contains("Download failed") && !MainFrame.pbar.isVisible());
		assertFalse(texts.contains("Download complete"));
		assertFalse(Config.clientLocation.exists());
		server.stop(0);
	}

	@Test
	public void clearCacheEmptiesTheFolderAndShowsTheNewSize() throws Exception {
		putIntoCache("clear.dat", 2);
		// A subfolder checks that clearing also removes folders, not only files.
		new File(Config.cacheLocation, "maps").mkdirs();
		click("Clear Cache");
		// The folder must still exist, since list() returns null for a missing folder and .length
		// would throw, but it must be empty.
		assertEquals(0, Config.cacheLocation.list().length);
		assertEquals("Cache Size: 0 MB", cacheSize());
	}

	@Test
	public void openFolderShowsTheCacheInTheFileManager() throws Exception {
		Desktop desktop = mock(Desktop.class);
		// Mockito's static mocks apply only to the thread that created them, so the click runs
		// directly on the test thread instead of through onEdt.
		try (MockedStatic<Desktop> desktops = mockStatic(Desktop.class)) {
			desktops.when(Desktop::getDesktop).thenReturn(desktop);
			TestKit.find(MainFrame.launcher, JButton.class, "Open Folder").doClick();
		}
		verify(desktop).open(Config.cacheLocation);
	}
}
