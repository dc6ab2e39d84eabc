package launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {

	@ClassRule
	public static TemporaryFolder home = TestKit.temporaryHome();

	@Test
	public void clientIsValidOnlyWhenPresentAndNotEmpty() throws Exception {
		Config.clientLocation.delete();
		assertFalse(Config.isClientValid());
		Config.clientLocation.createNewFile();
		assertFalse(Config.isClientValid());
		Files.write(Config.clientLocation.toPath(), new byte[] { 1 });
		assertTrue(Config.isClientValid());
	}

	@Test
	public void forceClientUpdateClearsTheCacheAndFailsWhenTheClientCannotBeRead() throws Exception {
		File nested = new File(Config.cacheLocation, "maps/region.dat");
		nested.getParentFile().mkdirs();
		Files.write(nested.toPath(), new byte[] { 1, 2, 3 });
		Files.write(Config.clientLocation.toPath(), new byte[] { 1 });
		Config.main_link = TestKit.unreadableAddress();

		assertFalse(Config.forceClientUpdate());
		assertFalse(Config.cacheLocation.exists());
		assertFalse(Config.clientLocation.exists());
	}
}
