package launcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * What the launcher's tests share: a temporary home, a web server on 127.0.0.1, the console, and ways to reach the window's parts
 */
public class TestKit {

	/** A class rule: user.home is a new temporary folder while the class runs */
	public static TemporaryFolder temporaryHome() {
		return new TemporaryFolder() {
			@Override
			protected void before() throws Throwable {
				super.before();
				System.setProperty("user.home", getRoot().getPath());
			}
		};
	}

	/** Serves body at /Client.jar, its first half as if the connection broke at /Broken.jar, and answer at /api/players-online, on 127.0.0.1 */
	public static HttpServer serve(byte[] body, String answer) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/Client.jar", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.createContext("/Broken.jar", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body, 0, body.length / 2);
			exchange.getResponseBody().flush();
			exchange.close();
		});
		server.createContext("/api/players-online", exchange -> {
			exchange.sendResponseHeaders(200, answer.length());
			exchange.getResponseBody().write(answer.getBytes());
			exchange.close();
		});
		server.start();
		return server;
	}

	/** An address on 127.0.0.1 where nothing listens */
	public static String unreadableAddress() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/Client.jar";
		}
	}

	/** Everything printed from now on, still passed on to the real console */
	public static ByteArrayOutputStream captureConsole() {
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(tee(System.out, captured));
		System.setErr(tee(System.err, captured));
		return captured;
	}

	private static PrintStream tee(PrintStream original, ByteArrayOutputStream captured) {
		return new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				synchronized (captured) {
					captured.write(b);
				}
				original.write(b);
			}
		}, true);
	}

	/** Runs the action with System.exit stopped; returns the status it asked for, or null */
	public static Integer exitStatusOf(Runnable action) {
		Integer[] status = { null };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
		} catch (SecurityException stopped) {
		} finally {
			System.setSecurityManager(null);
		}
		return status[0];
	}

	public static void onEdt(Runnable action) {
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		if (!condition.getAsBoolean())
			throw new AssertionError("waited 10 s in vain");
	}

	public static void bootWindow() {
		onEdt(() -> new MainFrame().boot());
	}

	/** The first component of the type below root whose text starts with text (any text when null) */
	public static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null || text(c).startsWith(text)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static String text(Component c) {
		return c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText() : "";
	}

	/** Waits for an open option pane, gives it the answer and returns its message */
	public static String answerDialog(int answer) throws InterruptedException {
		JOptionPane[] pane = { null };
		await(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					pane[0] = find((JDialog) w, JOptionPane.class, null);
			return pane[0] != null;
		});
		onEdt(() -> pane[0].setValue(answer));
		return String.valueOf(pane[0].getMessage());
	}
}
