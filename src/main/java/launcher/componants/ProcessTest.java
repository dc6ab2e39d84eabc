package launcher.componants;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Watches the started client: passes its output on to the launcher's console and returns once it has ended
 */
public class ProcessTest {

	private final Process process;

	public ProcessTest(Process process) {
		this.process = process;
	}

	public void startTesting() throws InterruptedException {
		Thread errors = new Thread(() -> passOn(process.getErrorStream(), System.err));
		errors.start();
		passOn(process.getInputStream(), System.out);
		errors.join();
		System.out.println("Client exited with code " + process.waitFor());
	}

	private static void passOn(InputStream in, PrintStream out) {
		try (in) {
			in.transferTo(out);
		} catch (IOException e) {
			System.err.println("Lost the client's output: " + e.getMessage());
		}
	}
}
