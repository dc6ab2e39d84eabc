/*
 * Tests Database's static feed and player count: how tagged messages are cleaned, how added
 * messages are ordered and capped, and the random fallback used when no count can be fetched. Each
 * test replaces or reads the shared static fields directly.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class DatabaseTest {

	@ClassRule
	public static TemporaryFolder home = TestKit.temporaryHome();

	@Test
	public void cleanFeedDropsTagsAndMessagesOfFiveCharactersOrLess() {
		// Traced: "<b>Boss</b> defeated" loses its tags and stays; "<i>12345</i>" leaves five
		// characters and is dropped; "  123456  " trims to six and stays; "<br>" becomes empty and
		// is dropped.
		Database.GameFeed = new ArrayList<>(Arrays.asList("<b>Boss</b> defeated", "<i>12345</i>", "  123456  ", "<br>"));
		assertEquals(Arrays.asList("Boss defeated", "123456"), Database.getCleanFeedMessages());
	}

	@Test
	public void addedMessagesComeFirstEmptyOnesAreIgnoredAndFiftyAreKept() {
		Database.GameFeed = new ArrayList<>();
		Database.addFeedMessage("");
		Database.addFeedMessage("   ");
		Database.addFeedMessage(null);
		assertTrue(Database.GameFeed.isEmpty());
		// The newest message goes first and only 50 are kept: after 60 adds, index 0 holds message
		// 60, index 49 holds message 11, and messages 1 to 10 are gone.
		for (int i = 1; i <= 60; i++)
			Database.addFeedMessage("message " + i);
		assertEquals(50, Database.GameFeed.size());
		assertEquals("message 60", Database.GameFeed.get(0));
		assertEquals("message 11", Database.GameFeed.get(49));
	}

	@Test
	public void playersOnlineFallsBackToARandomCountWhenTheServerHasNoAnswer() throws Exception {
		HttpServer server = TestKit.serve(new byte[0], "");
		// With this context removed, HttpServer answers the proxied request with 404, so the
		// launcher gets no count.
		server.removeContext("/api/players-online");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		// The fallback is random, so it is sampled twenty times, and each value must lie within 15
		// to 99.
		for (int i = 0; i < 20; i++) {
			Database.grabPlayersOnline();
			int players = Integer.parseInt(Database.playersOnline);
			assertTrue(players >= 15 && players <= 99);
		}
		server.stop(0);
	}
}
