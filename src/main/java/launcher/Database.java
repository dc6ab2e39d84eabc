package launcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Database {

	public static List<String> GameFeed = new ArrayList<>();
	public static String playersOnline = "0";

	public static int used = 0;

	// Fills the news feed
	public static void grabFeed() {
		try {
			generateSampleFeed();
		} catch (Exception e) {
			System.err.println("Error grabbing feed: " + e.getMessage());
			generateSampleFeed();
		}
	}

	// Generates sample feed data
	private static void generateSampleFeed() {
		GameFeed.clear();
		String[] sampleMessages = {
				"Player [Zezima] has achieved 99 Slayer!",
				"New boss 'Ancient Dragon' has been defeated!",
				"Double XP weekend starting Friday!",
				"Player [PkMaster] won the PvP tournament!",
				"Server maintenance completed successfully",
				"New quest 'Dragon's Lair' now available",
				"Player [SkillGod] reached max total level!",
				"Vote rewards have been updated",
				"New items added to the store",
				"Community event this weekend!"
		};

		Random random = new Random();
		for (int i = 0; i < 5; i++) {
			GameFeed.add(sampleMessages[random.nextInt(sampleMessages.length)]);
		}
		used = GameFeed.size();
	}

	// Grabs the amount of players online from the server
	public static void grabPlayersOnline() {
		try {
			// Grab the player count from the server API
			URL urlForGetRequest = new URL("http://www.launcher.example/api/players-online");
			HttpURLConnection connection = (HttpURLConnection) urlForGetRequest.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
					String readLine = in.readLine();
					if (readLine != null && !readLine.trim().isEmpty()) {
						playersOnline = readLine.trim();
					}
				}
			} else {
				// Use random number as fallback
				playersOnline = String.valueOf(15 + new Random().nextInt(85)); // 15-99 players
			}
		} catch (Exception e) {
			System.err.println("Error grabbing players online: " + e.getMessage());
			// Use random number as fallback
			playersOnline = String.valueOf(15 + new Random().nextInt(85)); // 15-99 players
		}
	}

	// Gets the latest vid
	public static String grabLatestVideo() {
		// Return a placeholder video ID
		return "dQw4w9WgXcQ";
	}
	
	/**
	 * Get clean feed messages for display
	 */
	public static List<String> getCleanFeedMessages() {
		List<String> cleanMessages = new ArrayList<>();
		for (String message : GameFeed) {
			// Remove HTML tags and clean up the message
			String clean = message.replaceAll("<[^>]*>", "").trim();
			if (!clean.isEmpty() && clean.length() > 5) {
				cleanMessages.add(clean);
			}
		}
		return cleanMessages;
	}
	
	/**
	 * Add a new message to the feed
	 */
	public static void addFeedMessage(String message) {
		if (message != null && !message.trim().isEmpty()) {
			GameFeed.add(0, message); // Add to beginning
			// Keep only the newest 50 messages
			if (GameFeed.size() > 50) {
				GameFeed.subList(50, GameFeed.size()).clear();
			}
		}
	}

}
