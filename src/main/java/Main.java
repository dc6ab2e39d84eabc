import javax.swing.SwingUtilities;

import launcher.Config;
import launcher.Database;
import launcher.MainFrame;

public class Main {

	/**
	 * Main Class For Launching The Client
	 */

	public static void main(String[] args) {
		// Set system properties
		System.setProperty("http.agent", "LAUNCHER");
		
		// Load player info in background
		Thread loadThread = new Thread(() -> {
			Database.grabPlayersOnline();
			Database.grabLatestVideo();
			Database.grabFeed();
			
			// Update client automatically
			updateClient();
		});
		loadThread.setDaemon(true);
		loadThread.start();

		// Launch main frame on EDT
		SwingUtilities.invokeLater(() -> {
			MainFrame launcher = new MainFrame();
			launcher.boot();
		});
	}
	
	private static void updateClient() {
		try {
			System.out.println("Checking client status...");
			if (Config.updateClient()) {
				System.out.println("Client updated successfully!");
			} else {
				System.err.println("Failed to update client!");
			}
		} catch (Exception e) {
			System.err.println("Error during client update: " + e.getMessage());
			e.printStackTrace();
		}
	}
}
