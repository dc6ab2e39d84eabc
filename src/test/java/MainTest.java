/*
 * End-to-end test of startup. It serves a client file and a player count from a local HTTP server
 * and points the launcher at that server. It then runs Main.main, waits until the client download
 * has finished, and checks the saved jar, the Database fields and the window's parts. TestKit's
 * temporary home redirects user.home, so the client is written to a fresh folder.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import launcher.Database;
import launcher.MainFrame;
import launcher.TestKit;
import launcher.componants.BackGround;
import launcher.componants.Buttons.CloseButton;
import launcher.componants.Buttons.MinimiseButton;
import launcher.componants.Labels.DivinationLogo;

public class MainTest {

	@ClassRule
	public static TemporaryFolder home = TestKit.temporaryHome();

	@Test
	public void startLoadsTheServersDataUpdatesTheClientAndOpensTheWindow() throws Exception {
		// 300,000 bytes with a single non-zero byte, so the byte-for-byte comparison can tell a
		// real download from an all-zero file.
		byte[] client = new byte[300_000];
		client[7] = 42;
		HttpServer server = TestKit.serve(client, "42");
		// With the local server as HTTP proxy, the launcher's plain-http requests to any host
		// arrive there and are matched by path, such as /api/players-online.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("launcher.main_link", "http://127.0.0.1:" + server.getAddress().getPort() + "/Client.jar");
		ByteArrayOutputStream console = TestKit.captureConsole();

		Main.main(new String[0]);

		// The update may still be running after main returns, so the test polls the captured
		// console (up to 10 s) for the success line.
		TestKit.await(() -> console.toString().contains("Client updated successfully!"));
		assertArrayEquals(client, Files.readAllBytes(home.getRoot().toPath().resolve("Divination.jar")));
		assertEquals("42", Database.playersOnline);
		assertEquals(5, Database.GameFeed.size());
		// No "not found" message may be printed at any point during startup.
		assertFalse(console.toString().contains("not found"));

		JFrame window = MainFrame.launcher;
		TestKit.await(window::isShowing);
		assertTrue(window.isUndecorated());
		assertEquals(1100, window.getWidth());
		assertEquals(650, window.getHeight());
		assertNotNull(window.getIconImage());
		assertTrue(window.getContentPane() instanceof BackGround);
		assertNotNull(TestKit.find(window, DivinationLogo.class, null));
		// Both title-bar marks must be laid out 24 pixels wide.
		assertEquals(24, TestKit.find(window, CloseButton.class, null).getWidth());
		assertEquals(24, TestKit.find(window, MinimiseButton.class, null).getWidth());
		assertNotNull(TestKit.find(window, JLabel.class, "NAVIGATION"));
		for (String link : new String[] { "WEBSITE", "WIKI", "VOTE", "STORE", "HISCORES", "DISCORD", "CALENDAR" })
			assertNotNull(link, TestKit.find(window, JButton.class, link));
		// The play button shown and the progress bar hidden mark the end of the update's effect on
		// the window.
		assertTrue(TestKit.find(window, JButton.class, "PLAY NOW").isShowing());
		assertFalse(MainFrame.pbar.isVisible());
		server.stop(0);
	}
}
