/*
 * Holds the launcher's shared settings in static fields set once by a static block, and replaces
 * the client jar by downloading it. updateClient streams main_link into a ".part" file beside
 * clientLocation and, only once the copy finishes, deletes the old jar and renames the new one
 * into place. forceClientUpdate wipes the cache directory recursively, then runs the same
 * download.
 */
package launcher;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Config {
	public static boolean serverOnline = true;
	public static final Color primaryColor = Color.CYAN;
	public static String vote,store,discord,hiscores,website,server_host,wiki,main_link;
	public static File cacheLocation,clientLocation;

	static {
		// Set URLs
		vote = "https://vote.launcher.example/vote";
		store = "https://store.launcher.example/store";
		discord = "https://discord.gg/example";
		hiscores = "http://www.launcher.example/";
		website = "https://www.launcher.example";
		server_host = "203.0.113.10";
		wiki = "https://wiki.launcher.example/wiki/Launcher_Wiki";
		// The download address can be overridden at startup with -Dlauncher.main_link; otherwise
		// the built-in address is used.
		main_link = System.getProperty("launcher.main_link", "https://downloads.launcher.example/Client.jar");
		
		// Setup cache and client locations
		cacheLocation = new File(System.getProperty("user.home") + File.separator + ".divination_cache");
		// Both paths sit directly in the user's home directory.
		clientLocation = new File(System.getProperty("user.home") + File.separator + "Divination.jar");
	}
	
	/**
	 * Downloads and updates the client from main_link
	 * @return true if successful, false otherwise
	 */
	public static boolean updateClient() {
		// Downloading to a sibling ".part" file, e.g. Divination.jar.part, keeps the old jar
		// usable until the new one is complete.
		File download = new File(clientLocation.getPath() + ".part");
		try {
			// Create parent directories if needed
			File parent = clientLocation.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			
			// Download new client beside the old one
			System.out.println("Downloading new client from: " + main_link);
			URL url = new URL(main_link);
			URLConnection connection = url.openConnection();
			
			connection.setRequestProperty("User-Agent", "Divination Launcher");
			
			try (InputStream in = connection.getInputStream();
				 FileOutputStream out = new FileOutputStream(download)) {
				
				byte[] buffer = new byte[8192];
				int bytesRead;
				long totalBytes = 0;
				
				while ((bytesRead = in.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
					totalBytes += bytesRead;
					
					// Show progress every 1MB
					if (totalBytes % (1024 * 1024) == 0) {
						// Prints only when the running total is an exact multiple of 1048576, e.g.
						// after 128 full 8192-byte reads.
						System.out.println("Downloaded: " + (totalBytes / 1024 / 1024) + " MB");
					}
				}
				// getContentLengthLong returns -1 when no length is declared, so this only catches
				// a body shorter than a declared length.
				if (totalBytes < connection.getContentLengthLong()) {
					throw new IOException("Download ended after " + totalBytes + " of " + connection.getContentLengthLong() + " bytes");
				}
				// Closing first flushes the data and releases the file before the delete and
				// rename; the later automatic close has no further effect.
				out.close();
				
				// Delete old client if exists, now that the new one is whole
				if (clientLocation.exists()) {
					System.out.println("Deleting old client...");
					if (!clientLocation.delete()) {
						System.err.println("Failed to delete old client: " + clientLocation.getPath());
						return false;
					}
				}
				// renameTo signals failure with false, not an exception, so it is turned into an
				// IOException to reach the cleanup below.
				if (!download.renameTo(clientLocation)) {
					throw new IOException("Failed to move " + download.getPath() + " to " + clientLocation.getPath());
				}
				
				System.out.println("Client download completed successfully!");
				System.out.println("Total size: " + (totalBytes / 1024 / 1024) + " MB");
				return true;
			}
		} catch (IOException e) {
			download.delete();
			System.err.println("Error updating client: " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Forces a client update by deleting cache and downloading again
	 */
	public static boolean forceClientUpdate() {
		try {
			// Clear cache
			if (cacheLocation.exists()) {
				System.out.println("Clearing cache...");
				deleteDirectory(cacheLocation);
			}
			
			// Update client
			return updateClient();
		} catch (Exception e) {
			System.err.println("Error during force update: " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Helper method to delete directories recursively
	 */
	private static void deleteDirectory(File directory) {
		// Children are deleted before their directory because File.delete fails on a non-empty
		// directory.
		if (directory.isDirectory()) {
			File[] files = directory.listFiles();
			if (files != null) {
				for (File file : files) {
					deleteDirectory(file);
				}
			}
		}
		directory.delete();
	}
	
	/**
	 * Check if client exists and is valid
	 */
	public static boolean isClientValid() {
		// A zero-length jar counts as invalid; the contents are not otherwise checked.
		return clientLocation.exists() && clientLocation.length() > 0;
	}

}
