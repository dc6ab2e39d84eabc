/*
 * Static helpers for the launcher UI: opening a URL in the system browser, probing the game server
 * with a TCP connect to port 80, and starting the client jar in a separate JVM before exiting the
 * launcher.
 */
package launcher.componants;

import java.awt.Desktop;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;

import launcher.Config;
import launcher.MainFrame;

public class Functions {

	public static void openWebPage(String url) {
		try {
			Desktop.getDesktop().browse(URI.create(url));
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	public static boolean hostAvailabilityCheck() {
		Socket s = null;
		try {
			s = new Socket(Config.server_host, 80);
			s.setTcpNoDelay(true);
			return true;
		} catch (IOException ignored) {
			return false;
		} finally {
			if (s != null)
				try {
					s.close();
				} catch (IOException e) {
					// A return in finally replaces the earlier return true, so a failure while
					// closing makes the check report false.
					return false;
				}
		}
	}
	
	public static void launchClient() {
		MainFrame.playButton.setEnabled(true);
		try {
			final Process process = Runtime.getRuntime().exec(new String[] { "java", "-Xms512m", "-Xmx1024m", "-jar", Config.clientLocation.toString() });
			MainFrame.playButton.setEnabled(false);
			new ProcessTest(process).startTesting();
			
			System.exit(0);
		} catch (final Exception exception) {
			System.err.println("Failed to launch client: " + exception.getMessage());
		}

	}

}
