/*
 * Tests Functions' static helpers in a booted launcher. It covers opening a web page through a
 * mocked Desktop, the port-80 host check, launching the client with System.exit intercepted, and
 * ProcessTest's forwarding of a process's output. The tests share MainFrame's static play button
 * and Config's fields.
 */
package launcher.componants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.awt.Desktop;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.MockedStatic;

import launcher.Config;
import launcher.MainFrame;
import launcher.TestKit;

public class FunctionsTest {

	@ClassRule
	public static TemporaryFolder home = TestKit.temporaryHome();

	@BeforeClass
	public static void boot() {
		TestKit.bootWindow();
	}

	@Test
	public void openWebPageHandsTheAddressToTheBrowser() throws Exception {
		Desktop desktop = mock(Desktop.class);
		try (MockedStatic<Desktop> desktops = mockStatic(Desktop.class)) {
			desktops.when(Desktop::getDesktop).thenReturn(desktop);
			Functions.openWebPage("https://www.launcher.example/news");
		}
		// Verifying after the try still works: only the static stubbing ends there, while the mock
		// object keeps its recorded calls.
		verify(desktop).browse(URI.create("https://www.launcher.example/news"));
	}

	@Test
	public void hostIsAvailableOnlyWhileSomethingListensOnPort80() throws Exception {
		Config.server_host = "127.0.0.1";
		try (ServerSocket web = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
			assertTrue(Functions.hostAvailabilityCheck());
		}
		assertFalse(Functions.hostAvailabilityCheck());
	}

	@Test
	public void launchClientWatchesTheClientThenEndsTheLauncher() throws Exception {
		ByteArrayOutputStream console = TestKit.captureConsole();
		// launchClient must print the client path and the process's exit code, ask for exit status
		// 0 and leave the play button disabled.
		assertEquals(Integer.valueOf(0), TestKit.exitStatusOf(Functions::launchClient));
		assertTrue(console.toString().contains(Config.clientLocation.toString()));
		assertTrue(console.toString().contains("Client exited with code 1"));
		assertFalse(MainFrame.playButton.isEnabled());
	}

	@Test
	public void launchClientReportsAClientThatCannotBeStarted() throws Exception {
		ByteArrayOutputStream console = TestKit.captureConsole();
		Runtime runtime = mock(Runtime.class);
		// exec fails, so launchClient must print the failure, not ask for any exit (status null)
		// and enable the play button again.
		when(runtime.exec(any(String[].class))).thenThrow(new IOException("Cannot run program \"java\""));
		try (MockedStatic<Runtime> runtimes = mockStatic(Runtime.class)) {
			runtimes.when(Runtime::getRuntime).thenReturn(runtime);
			assertNull(TestKit.exitStatusOf(Functions::launchClient));
		}
		assertTrue(console.toString().contains("Failed to launch client: Cannot run program \"java\""));
		assertTrue(MainFrame.playButton.isEnabled());
	}

	@Test
	public void processTestPassesBothOutputsOnAndReturnsWhenTheProcessEnds() throws Exception {
		ByteArrayOutputStream console = TestKit.captureConsole();
		// The script writes to stdout, waits 0.3 s, writes to stderr and exits with 3. Both
		// streams and the code must reach the console before startTesting returns.
		Process process = new ProcessBuilder("sh", "-c", "echo to-out; sleep 0.3; echo to-err >&2; exit 3").start();
		new ProcessTest(process).startTesting();
		assertFalse(process.isAlive());
		String printed = console.toString();
		assertTrue(printed.contains("to-out") && printed.contains("to-err") && printed.contains("Client exited with code 3"));
	}
}
