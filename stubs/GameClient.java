/*
 * Stand-in for the game client: stubs/start packs it as the Client.jar that the game server stand-in serves.
 * Started by the launcher with java -jar, it says that it started and from which folder, then exits.
 */
public class GameClient {

	public static void main(String[] args) {
		System.out.println("Game client stand-in started in " + System.getProperty("user.dir"));
	}
}
