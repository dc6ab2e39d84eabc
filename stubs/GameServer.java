/*
 * Stand-in for the game's web server, so that the launcher can be run on this machine.
 * Run: java stubs/GameServer.java PORT CLIENT_JAR PLAYERS
 * On 127.0.0.1:PORT, GET /Client.jar sends the bytes of CLIENT_JAR, GET /api/players-online answers PLAYERS,
 * and anything else is 404. Requests sent through it as an HTTP proxy are answered by their path too.
 */
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

public class GameServer {

	public static void main(String[] args) throws Exception {
		byte[] client = Files.readAllBytes(Path.of(args[1]));
		byte[] players = args[2].getBytes();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.equals("/Client.jar") ? client : path.equals("/api/players-online") ? players : null;
			System.out.println("Game server stand-in: " + exchange.getRequestURI() + (body == null ? " 404" : " 200"));
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		System.out.println("Game server stand-in listening on http://127.0.0.1:" + args[0]);
	}
}
