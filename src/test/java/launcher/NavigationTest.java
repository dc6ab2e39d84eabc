/*
 * Checks that each navigation button hands its address to the desktop browser. Desktop.getDesktop
 * is mocked, so no browser really opens.
 */
package launcher;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JButton;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.MockedStatic;

public class NavigationTest {

	@ClassRule
	public static TemporaryFolder home = TestKit.temporaryHome();

	@Test
	public void eachLinkOpensItsAddressInTheBrowser() throws Exception {
		TestKit.bootWindow();
		String[][] links = { { "WEBSITE", Config.website }, { "WIKI", Config.wiki }, { "VOTE", Config.vote },
				{ "STORE", Config.store }, { "HISCORES", Config.hiscores }, { "DISCORD", Config.discord },
				{ "CALENDAR", "https://www.gameserver.example/calendar.php" } };
		Desktop desktop = mock(Desktop.class);
		try (MockedStatic<Desktop> desktops = mockStatic(Desktop.class)) {
			desktops.when(Desktop::getDesktop).thenReturn(desktop);
			for (String[] link : links) {
				// The click runs on the test thread, because Mockito's static mock is only seen by
				// the thread that created it.
				TestKit.find(MainFrame.launcher, JButton.class, link[0]).doClick();
				// verify defaults to exactly one call, so each address must be browsed once over
				// the whole loop.
				verify(desktop).browse(new URI(link[1]));
			}
		}
	}
}
