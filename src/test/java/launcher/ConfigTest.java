/*
 * Checks Config's client-file rules against a local HTTP server and the temporary home. It tests
 * when the client counts as valid, and that a broken download keeps the old file while a complete
 * one replaces it. It also checks that a forced update removes the cache even when the download
 * cannot start.
 */
package launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class ConfigTest {

	@ClassRule
	public static TemporaryFolder home = TestKit.temporaryHome();

	@Test
	public void clientIsValidOnlyWhenPresentAndNotEmpty() throws Exception {
		// The three cases traced: no file is invalid, a zero-length file is invalid, and a
		// one-byte file is valid.
		Config.clientLocation.delete();
		assertFalse(Config.isClientValid());
		Config.clientLocation.createNewFile();
		assertFalse(Config.isClientValid());
		Files.write(Config.clientLocation.toPath(), new byte[] { 1 });
		assertTrue(Config.isClientValid());
	}

	@Test
	public void updateClientKeepsTheOldClientWhenTheDownloadBreaksOff() throws Exception {
		byte[] client = new byte[300_000];
		client[7] = 7;
		HttpServer server = TestKit.serve(client, "0");
		Files.write(Config.clientLocation.toPath(), new byte[] { 1 });
		// /Broken.jar sends 150,000 of the announced 300,000 bytes; updateClient must return false
		// and leave the one-byte file untouched.
		Config.main_link = "http://127.0.0.1:" + server.getAddress().getPort() + "/Broken.jar";
		assertFalse(Config.updateClient());
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(Config.clientLocation.toPath()));

		Config.main_link = "http://127.0.0.1:" + server.getAddress().getPort() + "/Client.jar";
		assertTrue(Config.updateClient());
		assertArrayEquals(client, Files.readAllBytes(Config.clientLocation.toPath()));
		server.stop(0);
	}

	@Test
	public void forceClientUpdateClearsTheCacheAndFailsWhenTheClientCannotBeRead() throws Exception {
		// A file in a subfolder, so the cache removal has to work recursively.
		File nested = new File(Config.cacheLocation, "maps/region.dat");
		nested.getParentFile().mkdirs();
		Files.write(nested.toPath(), new byte[] { 1, 2, 3 });
		Files.write(Config.clientLocation.toPath(), new byte[] { 1 });
		Config.main_link = TestKit.unreadableAddress();

		assertFalse(Config.forceClientUpdate());
		// The cache folder itself is gone, not just emptied, even though the download then failed
		// and the old client stays as it was.
		assertFalse(Config.cacheLocation.exists());
		assertArrayEquals(new byte[] { 1 }, Files.readAllBytes(Config.clientLocation.toPath()));
	}
}
