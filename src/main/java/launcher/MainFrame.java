/*
 * Builds and shows a fixed-size, borderless launcher window whose components are all placed by
 * absolute pixel coordinates: a painted navigation panel whose buttons open web pages, a
 * translucent card with action and cache controls, a play button, and a progress bar that starts
 * hidden. boot() must run first, because it assigns the static play button and progress bar that
 * the click handlers and the download worker later use. Play starts the client jar in a separate
 * JVM and disposes the window. Force Update deletes the jar and downloads it again on a
 * SwingWorker, which reports percentages to the progress bar through publish/process. The cache
 * actions walk the cache directory tree to total or delete its files.
 */
package launcher;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import launcher.componants.BackGround;
import launcher.componants.Buttons.CloseButton;
import launcher.componants.Buttons.MinimiseButton;
import launcher.componants.Labels.DivinationLogo;
import launcher.componants.ProgressBar.ProgressBar;

public class MainFrame {
	// Layout constants
	private static final int FRAME_W = 1100;
	private static final int FRAME_H = 650;

	// Left nav
	private static final int LEFT_NAV_X = 20;
	/**
	 * The navigation title sits 25px above LEFT_NAV_Y, and the footer sits inside the bottom 20px
	 * of this area.
	 */
	private static final int LEFT_NAV_Y = 120;
	private static final int LEFT_NAV_W = 200;
	private static final int LEFT_NAV_H = 480;

	// Main card
	private static final int CARD_X = 240;
	private static final int CARD_Y = 160;
	private static final int CARD_W = 720;
	private static final int CARD_H = 390;

	// Play button
	private static final int PLAY_W = 240;
	private static final int PLAY_H = 70;
	/**
	 * PLAY_BOTTOM_MARGIN only sets a starting position; boot() may push the button lower to clear
	 * the card and progress bar, then raises it by PLAY_RAISE_OFFSET.
	 */
	private static final int PLAY_BOTTOM_MARGIN = 88;
	private static final int PLAY_RAISE_OFFSET = 40; // additional upward offset

	// Progress bar: 24px high, above the play button
	private static final int PBAR_H = 24;
	private static final int PBAR_GAP_BELOW_CARD = 12; // distance from card bottom to pbar top
	private static final int PBAR_GAP_ABOVE_PLAY = 10; // guaranteed gap between pbar and play button

	// Colors
	public static final Color DIVI_PRIMARY = new Color(0, 255, 200);

	/**
	 * Created at class load and shared by boot() and every handler; the handlers use it as the
	 * parent for dialogs and dispose it after a launch.
	 */
	public static JFrame launcher = new JFrame();
	/**
	 * pbar and playButton stay null until boot() assigns them, so onPlay and the download worker
	 * depend on boot() having run.
	 */
	public static JProgressBar pbar;
	public static JButton playButton;
	/**
	 * Updated in place by Refresh and Clear Cache after they recompute the cache size.
	 */
	private JLabel cacheSize;

	/**
	 * Clamps each channel to 0–255, so the Color constructor never gets a value it would reject.
	 * For example, safeColor(300, -5, 10, 255) gives (255, 0, 10, 255).
	 */
	private static Color safeColor(int r, int g, int b, int a) {
		return new Color(Math.max(0, Math.min(255, r)), Math.max(0, Math.min(255, g)), Math.max(0, Math.min(255, b)),
				Math.max(0, Math.min(255, a)));
	}

	private static Color safeColor(int r, int g, int b) {
		return safeColor(r, g, b, 255);
	}

	/**
	 * Builds the whole window on the calling thread, shows it, and then fixes the stacking order.
	 */
	public void boot() {
		// A missing or unreadable icon only leaves the default frame icon, because the exception
		// is swallowed and setup continues.
		try {
			Image frameIcon = ImageIO.read(getClass().getResourceAsStream("/assets/images/icon.png"));
			launcher.setIconImage(frameIcon);
		} catch (Exception ignored) {
		}

		// The window has no native title bar, which is why it gets its own close and minimise
		// buttons and a drag listener below; the call is made before setVisible.
		launcher.setUndecorated(true);
		launcher.setSize(FRAME_W, FRAME_H);
		launcher.setLayout(null);

		BackGround bg = new BackGround();
		bg.setLayout(null);
		launcher.setContentPane(bg);

		// Top-right minimise/close buttons
		CloseButton close = new CloseButton();
		MinimiseButton minimize = new MinimiseButton();
		int winBtnSize = 24;
		int winBtnGap = 8;
		// The close button sits at x = 1100 - 24 - 8 = 1068. The minimise button sits at 1100 - 48
		// - (16 - 8) = 1044, so it ends exactly where the close button begins.
		close.setBounds(FRAME_W - winBtnSize - winBtnGap, winBtnGap, winBtnSize, winBtnSize);
		minimize.setBounds(FRAME_W - winBtnSize * 2 - (winBtnGap * 2 - 8), winBtnGap, winBtnSize, winBtnSize);
		close.setContentAreaFilled(false);
		close.setBorderPainted(false);
		close.setFocusPainted(false);
		minimize.setContentAreaFilled(false);
		minimize.setBorderPainted(false);
		minimize.setFocusPainted(false);
		launcher.getContentPane().add(close);
		launcher.getContentPane().add(minimize);

		// Logo shifted right
		DivinationLogo logo = new DivinationLogo();
		int logoW = 640;
		int logoH = 120;
		// (1100 - 640) / 2 + 120 = 350, so the 640px logo spans x 350 to 990.
		int logoX = (FRAME_W - logoW) / 2 + 120; // shifted right
		int logoY = 15;
		logo.setBounds(logoX, logoY, logoW, logoH);
		launcher.getContentPane().add(logo);

		// Left navigation
		buildDivinationLeftNavigation();

		// Main card
		DivinationGlassCard mainCard = new DivinationGlassCard();
		mainCard.setBounds(CARD_X, CARD_Y, CARD_W, CARD_H);
		launcher.getContentPane().add(mainCard);

		// Build card content (action buttons/cache)
		buildDivinationQuickActionsAndCache(mainCard);

		// Play button placed below card
		playButton = createPlayButton();
		// Worked through: playX = (1100 - 240) / 2 = 430 and the anchored playY = 650 - 88 - 70 =
		// 492.
		int playX = (FRAME_W - PLAY_W) / 2;
		int playY = FRAME_H - PLAY_BOTTOM_MARGIN - PLAY_H; // anchored to the bottom margin
		// Ensure play button sits below the card and progress bar area
		int minPlayY = CARD_Y + CARD_H + PBAR_GAP_BELOW_CARD + PBAR_H + PBAR_GAP_ABOVE_PLAY;
		if (playY < minPlayY)
			playY = minPlayY;
		// raise it by the offset
		playY = playY - PLAY_RAISE_OFFSET;
		playButton.setBounds(playX, playY, PLAY_W, PLAY_H);
		playButton.addActionListener(e -> onPlay());
		launcher.getContentPane().add(playButton);

		// Progress bar: PBAR_H high, above the play button with a small gap
		pbar = new ProgressBar();
		int pbarX = CARD_X;
		int pbarW = CARD_W;
		int pbarY = CARD_Y + CARD_H + PBAR_GAP_BELOW_CARD;
		// ensure pbar does not overlap the play button: if overlap, push pbar up
		if (pbarY + PBAR_H > playY - PBAR_GAP_ABOVE_PLAY) {
			pbarY = playY - PBAR_H - PBAR_GAP_ABOVE_PLAY;
		}
		pbar.setBounds(pbarX, pbarY, pbarW, PBAR_H);
		// The bar stays hidden until downloadClient shows it.
		pbar.setVisible(false);
		pbar.setStringPainted(true);
		launcher.getContentPane().add(pbar);

		// Drag + show
		FrameDragListener drag = new FrameDragListener(launcher);
		launcher.addMouseListener(drag);
		launcher.addMouseMotionListener(drag);
		// Centring depends on the size being set beforehand.
		launcher.setLocationRelativeTo(null);
		launcher.setVisible(true);

		// Z-order: progress bar and play button on top of the content, window buttons topmost
		Container contentPane = launcher.getContentPane();
		contentPane.setComponentZOrder(pbar, 0);
		contentPane.setComponentZOrder(playButton, 1);
		contentPane.setComponentZOrder(minimize, 0);
		contentPane.setComponentZOrder(close, 0);
	}

	// LEFT NAVIGATION
	private void buildDivinationLeftNavigation() {
		DivinationGlassFrame glassFrame = new DivinationGlassFrame();
		glassFrame.setBounds(LEFT_NAV_X, LEFT_NAV_Y, LEFT_NAV_W, LEFT_NAV_H);
		launcher.getContentPane().add(glassFrame);

		JLabel navTitle = new JLabel("NAVIGATION", SwingConstants.LEFT);
		navTitle.setForeground(DIVI_PRIMARY);
		navTitle.setFont(new Font("Arial", Font.BOLD, 16));
		navTitle.setBounds(LEFT_NAV_X + 10, LEFT_NAV_Y - 25, LEFT_NAV_W - 50, 25);
		launcher.getContentPane().add(navTitle);

		// The buttons are 65px apart starting at y 140. The seventh sits at 140 + 6 * 65 = 530 and
		// ends at 575, above the footer at 580.
		int x = LEFT_NAV_X + 7, y = LEFT_NAV_Y + 20, gap = 65;
		launcher.getContentPane()
				.add(createNavButton("WEBSITE", x, y + gap * 0, () -> openURL(Config.website)));
		launcher.getContentPane().add(createNavButton("WIKI", x, y + gap * 1, () -> openURL(Config.wiki)));
		launcher.getContentPane().add(createNavButton("VOTE", x, y + gap * 2, () -> openURL(Config.vote)));
		launcher.getContentPane().add(createNavButton("STORE", x, y + gap * 3, () -> openURL(Config.store)));
		launcher.getContentPane()
				.add(createNavButton("HISCORES", x, y + gap * 4, () -> openURL(Config.hiscores)));
		launcher.getContentPane()
				.add(createNavButton("DISCORD", x, y + gap * 5, () -> openURL(Config.discord)));
		launcher.getContentPane()
				.add(createNavButton("CALENDAR", x, y + gap * 6, () -> openURL("https://www.gameserver.example/calendar.php")));

		JLabel navFooter = new JLabel("v2.1 Enhanced", SwingConstants.CENTER);
		navFooter.setForeground(safeColor(255, 255, 255, 140));
		navFooter.setFont(new Font("Arial", Font.PLAIN, 11));
		navFooter.setBounds(LEFT_NAV_X + 5, LEFT_NAV_Y + LEFT_NAV_H - 20, LEFT_NAV_W - 10, 15);
		launcher.getContentPane().add(navFooter);
	}

	// MAIN CARD CONTENT
	private void buildDivinationQuickActionsAndCache(JPanel card) {
		// About Section
		JLabel aboutTitle = divinationTitle("ABOUT DIVINATION");
		aboutTitle.setBounds(20, 15, 300, 25);
		card.add(aboutTitle);

		JLabel desc1 = divinationBodySmall(
				"Step into the world of Divination - a fully customized 317-based RuneScape Private Server");
		desc1.setBounds(20, 45, 680, 18);
		card.add(desc1);

		JLabel desc2 = divinationBodySmall(
				"built for players who demand depth, challenge, and innovation. With over 1000 original items,");
		desc2.setBounds(20, 63, 680, 18);
		card.add(desc2);

		JLabel desc3 = divinationBodySmall(
				"custom quests, and a refined forging system, Divination sets a new standard in gameplay.");
		desc3.setBounds(20, 81, 680, 18);
		card.add(desc3);

		// Quick Actions
		JLabel h1 = divinationTitle("QUICK ACTIONS");
		h1.setBounds(20, 110, 300, 25);
		card.add(h1);

		// createActionButton only sets bounds and behaviour; a button shows on the card only after
		// it is passed to card.add.
		JButton refresh = createActionButton("Refresh", 20, 140, 140, 35, this::onRefresh);

		JButton force = createActionButton("Force Update", 175, 140, 140, 35, this::onForceUpdate);

		card.add(createActionButton("Diagnostic", 330, 140, 140, 35, this::onDiagnostic));

		card.add(refresh);
		card.add(force);

		// Separator
		JSeparator sep = new JSeparator();
		sep.setBounds(20, 190, 650, 1);
		sep.setForeground(safeColor(0, 255, 200, 80));
		card.add(sep);

		// Cache Management
		JLabel h2 = divinationTitle("CACHE MANAGEMENT");
		h2.setBounds(20, 205, 300, 25);
		card.add(h2);

		// The size is computed on the calling thread by walking the whole cache tree, so a large
		// cache delays building the window.
		cacheSize = divinationBody("Cache Size: " + cacheMB(Config.cacheLocation) + " MB");
		cacheSize.setBounds(20, 235, 300, 20);
		card.add(cacheSize);

		JLabel cacheStatus = divinationAccent("Cache Status: Healthy");
		cacheStatus.setBounds(350, 235, 200, 20);

		// The size is recomputed after clearing, so the label shows what actually remained if some
		// deletions failed.
		JButton clear = createActionButton("Clear Cache", 20, 265, 140, 35, () -> {
			clearFolder(Config.cacheLocation);
			cacheSize.setText("Cache Size: " + cacheMB(Config.cacheLocation) + " MB");
		});

		JButton open = createActionButton("Open Folder", 175, 265, 140, 35,
				() -> openFile(Config.cacheLocation));

		createActionButton("Optimize", 330, 265, 140, 35, this::onOptimize);

		card.add(clear);
		card.add(open);

		// Server Status
		JLabel h3 = divinationTitle("SERVER STATUS");
		h3.setBounds(20, 315, 300, 25);
		card.add(h3);

		JLabel serverStatus = divinationAccent("Server: Online • Uptime: 99.9%");
		serverStatus.setBounds(20, 340, 500, 20);
		card.add(serverStatus);
	}

	// PAINTED COMPONENTS
	static class DivinationGlassCard extends JPanel {
		public DivinationGlassCard() {
			setOpaque(false);
			setLayout(null);
		}

		@Override
		protected void paintComponent(Graphics g) {
			// Works on a copy of the Graphics, so the stroke and paint changes don't reach the
			// children or later painting.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			int w = getWidth(), h = getHeight(), r = 20;

			// Multiple layer shadow for depth
			g2.setColor(new Color(0, 0, 0, 100));
			// The shadow layers are offset down and right. Anything beyond the panel bounds, such
			// as the bottom 5px of the darker layer, is clipped away.
			g2.fillRoundRect(5, 10, w - 5, h - 5, r + 5, r + 5);
			g2.setColor(new Color(0, 0, 0, 60));
			g2.fillRoundRect(3, 7, w - 3, h - 3, r + 3, r + 3);

			// Main container with gradient
			GradientPaint gp = new GradientPaint(0, 0, new Color(15, 25, 40, 180), 0, h, new Color(10, 20, 35, 160));
			g2.setPaint(gp);
			g2.fillRoundRect(0, 0, w, h, r, r);

			// Inner glow
			g2.setColor(new Color(0, 255, 200, 60));
			g2.drawRoundRect(2, 2, w - 4, h - 4, r - 4, r - 4);

			// Outer border
			g2.setColor(new Color(0, 255, 200, 100));
			g2.setStroke(new BasicStroke(1.5f));
			g2.drawRoundRect(0, 0, w - 1, h - 1, r, r);

			g2.dispose();
			// Runs after the custom layers; since the panel is not opaque it paints no background
			// over them.
			super.paintComponent(g);
		}
	}

	/**
	 * Paints only a glow and an outline with no children. The glow fill extends 3px past each
	 * edge, and the clip keeps only the part inside the bounds.
	 */
	static class DivinationGlassFrame extends JComponent {
		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			int w = getWidth(), h = getHeight(), r = 16;

			// Outer glow
			g2.setColor(new Color(0, 255, 200, 30));
			g2.fillRoundRect(-3, -3, w + 6, h + 6, r + 6, r + 6);

			// Sharp border
			g2.setColor(new Color(0, 255, 200, 120));
			g2.setStroke(new BasicStroke(2f));
			g2.drawRoundRect(0, 0, w - 1, h - 1, r, r);

			g2.dispose();
		}
	}

	/**
	 * Makes a 170x45 left-aligned text button that paints a glow only while hovered. A null
	 * onClick gives a button with no action.
	 */
	private JButton createNavButton(String text, int x, int y, Runnable onClick) {
		JButton btn = new JButton(text) {
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				int w = getWidth(), h = getHeight();

				if (getModel().isRollover()) {
					// Outer glow
					g2.setColor(safeColor(0, 255, 200, 30));
					g2.fillRoundRect(-2, -2, w + 4, h + 4, 12, 12);

					// Main background
					GradientPaint gp = new GradientPaint(0, 0, safeColor(0, 255, 200, 40), 0, h,
							safeColor(0, 200, 160, 20));
					g2.setPaint(gp);
					g2.fillRoundRect(0, 0, w, h, 10, 10);

					// Vibrant border
					g2.setColor(safeColor(0, 255, 200, 150));
					g2.setStroke(new BasicStroke(1.5f));
					g2.drawRoundRect(0, 0, w - 1, h - 1, 10, 10);
				}

				g2.dispose();
				// super.paintComponent draws the label last, so the text sits on top of the glow.
				// Content-area filling is turned off, so it adds no background of its own.
				super.paintComponent(g);
			}
		};
		btn.setBounds(x, y, 170, 45);
		btn.setFont(new Font("Arial", Font.BOLD, 13));
		btn.setForeground(safeColor(220, 235, 255));
		btn.setContentAreaFilled(false);
		btn.setBorderPainted(false);
		btn.setFocusPainted(false);
		btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btn.setHorizontalAlignment(SwingConstants.LEFT);
		// The empty border gives the text a 15px left indent.
		btn.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
		if (onClick != null)
			btn.addActionListener(e -> onClick.run());
		return btn;
	}

	// Play button with glow and gradient
	private JButton createPlayButton() {
		JButton btn = new JButton("PLAY NOW") {
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				int w = getWidth(), h = getHeight();

				if (getModel().isRollover()) {
					// Outer glow ring
					g2.setColor(safeColor(0, 255, 200, 60));
					g2.fillRoundRect(-8, -8, w + 16, h + 16, 25, 25);

					// Inner glow
					g2.setColor(safeColor(0, 255, 200, 40));
					g2.fillRoundRect(-3, -3, w + 6, h + 6, 20, 20);
				}

				// Main button body
				Color c1 = getModel().isPressed() ? safeColor(15, 100, 85)
						: getModel().isRollover() ? safeColor(30, 180, 150) : safeColor(20, 140, 120);
				Color c2 = safeColor(Math.max(0, c1.getRed() - 20), Math.max(0, c1.getGreen() - 30),
						Math.max(0, c1.getBlue() - 20));
				// The gradient runs diagonally from the top-left to the bottom-right corner.
				GradientPaint gp = new GradientPaint(0, 0, c1, w, h, c2);
				g2.setPaint(gp);
				g2.fillRoundRect(0, 0, w, h, 15, 15);

				// Glossy highlight
				g2.setColor(safeColor(255, 255, 255, getModel().isRollover() ? 40 : 25));
				g2.fillRoundRect(2, 2, w - 4, h / 3, 13, 13);

				// Energetic border
				g2.setColor(getModel().isRollover() ? safeColor(0, 255, 200, 200) : safeColor(0, 255, 200, 120));
				g2.setStroke(new BasicStroke(getModel().isRollover() ? 2f : 1.5f));
				g2.drawRoundRect(0, 0, w - 1, h - 1, 15, 15);

				g2.dispose();
				super.paintComponent(g);
			}
		};
		btn.setFont(new Font("Arial", Font.BOLD, 18));
		btn.setForeground(Color.WHITE);
		btn.setContentAreaFilled(false);
		btn.setBorderPainted(false);
		btn.setFocusPainted(false);
		btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		return btn;
	}

	/**
	 * Makes a button with the given bounds whose click runs onClick; a null onClick is not checked
	 * here.
	 */
	private JButton createActionButton(String text, int x, int y, int w, int h, Runnable onClick) {
		JButton btn = new JButton(text) {
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				int width = getWidth(), height = getHeight();

				if (getModel().isRollover()) {
					// Glow shadow
					g2.setColor(safeColor(0, 255, 200, 40));
					g2.fillRoundRect(-2, -2, width + 4, height + 4, 14, 14);
				}

				// Main background with depth
				Color bg1 = getModel().isPressed() ? safeColor(10, 100, 80, 120)
						: getModel().isRollover() ? safeColor(0, 200, 160, 100) : safeColor(15, 80, 70, 80);
				// The alpha is carried over, so the gradient stays as translucent as the chosen
				// state. The idle (15, 80, 70, 80) gives (5, 60, 60, 80).
				Color bg2 = safeColor(Math.max(0, bg1.getRed() - 10), Math.max(0, bg1.getGreen() - 20),
						Math.max(0, bg1.getBlue() - 10), bg1.getAlpha());
				GradientPaint gp = new GradientPaint(0, 0, bg1, 0, height, bg2);
				g2.setPaint(gp);
				g2.fillRoundRect(0, 0, width, height, 12, 12);

				// Subtle top shine
				g2.setColor(safeColor(255, 255, 255, getModel().isRollover() ? 30 : 15));
				g2.fillRoundRect(1, 1, width - 2, height / 3, 11, 11);

				// Crisp border with glow
				Color borderColor = getModel().isRollover() ? safeColor(0, 255, 200, 180) : safeColor(0, 150, 120, 120);
				g2.setColor(borderColor);
				g2.setStroke(new BasicStroke(getModel().isRollover() ? 1.5f : 1f));
				g2.drawRoundRect(0, 0, width - 1, height - 1, 12, 12);

				g2.dispose();
				super.paintComponent(g);
			}
		};
		btn.setBounds(x, y, w, h);
		btn.setFont(new Font("Arial", Font.BOLD, 12));
		btn.setForeground(Color.WHITE);
		btn.setContentAreaFilled(false);
		btn.setBorderPainted(false);
		btn.setFocusPainted(false);
		btn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btn.addActionListener(e -> onClick.run());
		return btn;
	}

	// Logic
	private void onPlay() {
		playButton.setEnabled(false);
		try {
			File clientJar = Config.clientLocation;
			if (!clientJar.exists()) {
				JOptionPane.showMessageDialog(launcher, "Client not found. Use Force Update first.");
				playButton.setEnabled(true);
				return;
			}
			// The launcher's own runtime, taken from java.home, runs the client.
			String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			// The client's working directory is the jar's folder. inheritIO sends the child's
			// console output to the launcher's streams.
			new ProcessBuilder(javaBin, "-jar", clientJar.getAbsolutePath()).directory(clientJar.getParentFile())
					.inheritIO().start();
			// The window is disposed only after start() returns without throwing.
			launcher.dispose();
		} catch (Exception ex) {
			ex.printStackTrace();
			playButton.setEnabled(true);
		}
	}

	private void onRefresh() {
		System.out.println("Refresh");
		Database.grabFeed();
		cacheSize.setText("Cache Size: " + cacheMB(Config.cacheLocation) + " MB");
	}

	/**
	 * The old jar is deleted before downloading, so a failed download leaves no client and Play
	 * then reports that it is missing.
	 */
	private void onForceUpdate() {
		System.out.println("Force Update - Deleting and re-downloading client...");

		// delete existing client
		File clientJar = Config.clientLocation;
		if (clientJar.exists()) {
			boolean deleted = clientJar.delete();
			if (!deleted)
				System.err.println("Failed to delete old client: " + clientJar.getAbsolutePath());
		}

		// start download using pbar
		downloadClient(Config.main_link, clientJar);
	}

	/**
	 * doInBackground streams the file on a worker thread. It changes the bar only through
	 * invokeLater or publish, so all updates to the bar happen on the event thread in process and
	 * done.
	 */
	private void downloadClient(String fileUrl, File destination) {
		SwingWorker<Void, Integer> worker = new SwingWorker<Void, Integer>() {
			// volatile because the worker thread writes it and done() reads it on the event
			// thread.
			private volatile boolean failed;

			@Override
			protected Void doInBackground() {
				// show progress bar and connect
				SwingUtilities.invokeLater(() -> {
					pbar.setVisible(true);
					pbar.setIndeterminate(false);
					pbar.setValue(0);
					pbar.setString("Downloading 0%");
				});
				InputStream rawIn = null;
				BufferedInputStream in = null;
				FileOutputStream out = null;

				try {
					URL url = new URL(fileUrl);
					URLConnection conn = url.openConnection();
					// name the launcher as User-Agent
					conn.setRequestProperty("User-Agent", "DivinationLauncher/1.0");

					// This is -1 when the server sends no length.
					long contentLength = conn.getContentLengthLong();

					rawIn = conn.getInputStream();
					in = new BufferedInputStream(rawIn);
					out = new FileOutputStream(destination);

					byte[] buffer = new byte[8192];
					int read;
					long downloaded = 0L;
					int lastShown = -1;

					// if unknown total size, show indeterminate progress
					if (contentLength <= 0L) {
						SwingUtilities.invokeLater(() -> {
							pbar.setIndeterminate(true);
							pbar.setString("Downloading...");
						});
					}

					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						downloaded += read;

						if (!pbar.isIndeterminate() && contentLength > 0L) {
							// For example, 4096 of 10000 bytes gives round(40.96) = 41. Checking
							// against lastShown publishes each percentage once, instead of once
							// per 8 KB buffer.
							int pct = (int) Math.round((downloaded * 100.0) / contentLength);
							if (pct != lastShown) {
								lastShown = pct;
								publish(pct);
							}
						}
					}
					// When the length is unknown (-1), any byte count passes. A stream that closes
					// early against a known length is treated as a failure.
					if (downloaded < contentLength)
						throw new IOException("Download ended after " + downloaded + " of " + contentLength + " bytes");

					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
					failed = true;
					SwingUtilities.invokeLater(() -> pbar.setString("Download failed"));
				} finally {
					try {
						if (out != null)
							out.close();
					} catch (Exception ignored) {
					}
					try {
						if (in != null)
							in.close();
					} catch (Exception ignored) {
					}
					try {
						if (rawIn != null)
							rawIn.close();
					} catch (Exception ignored) {
					}
					// leave no partial client behind
					if (failed)
						destination.delete();
				}
				return null;
			}

			@Override
			protected void process(List<Integer> chunks) {
				// Several published values can arrive in one batch; only the newest matters.
				int latest = chunks.get(chunks.size() - 1);
				if (pbar.isIndeterminate())
					pbar.setIndeterminate(false);
				pbar.setValue(latest);
				pbar.setString("Downloading " + latest + "%");
			}

			@Override
			protected void done() {
				// finalize UI
				pbar.setIndeterminate(false);
				if (failed) {
					pbar.setString("Download failed");
				} else {
					pbar.setValue(100);
					pbar.setString("Download complete");
				}
				// hide after a short delay
				Timer hideTimer = new Timer(700, e -> pbar.setVisible(false));
				hideTimer.setRepeats(false);
				hideTimer.start();
			}
		};

		worker.execute();
	}

	/**
	 * Writes to standard output only. The size is in whole megabytes, so a 5.9 MB jar prints 5.
	 */
	private void onDiagnostic() {
		System.out.println("=== DIAGNOSTIC INFO ===");
		File clientJar = Config.clientLocation;
		System.out.println("Client Path: " + clientJar.getAbsolutePath());
		System.out.println("Client Exists: " + clientJar.exists());
		if (clientJar.exists()) {
			System.out.println("Client Size: " + (clientJar.length() / 1024 / 1024) + " MB");
			System.out.println("Client Last Modified: " + new Date(clientJar.lastModified()));
		}
		System.out.println("Java Version: " + System.getProperty("java.version"));
		System.out.println("Java Home: " + System.getProperty("java.home"));
		System.out.println("User Home: " + System.getProperty("user.home"));
		System.out.println("=== END DIAGNOSTIC ===");
	}

	private void onOptimize() {
		System.out.println("Optimize Cache");
	}

	/**
	 * The label factories set only colour and font; callers set the bounds.
	 */
	private JLabel divinationTitle(String text) {
		JLabel label = new JLabel(text);
		label.setForeground(DIVI_PRIMARY);
		label.setFont(new Font("Arial", Font.BOLD, 16));
		return label;
	}

	private JLabel divinationBodySmall(String text) {
		JLabel label = new JLabel(text);
		label.setForeground(new Color(220, 235, 245));
		label.setFont(new Font("Arial", Font.PLAIN, 13));
		return label;
	}

	private JLabel divinationBody(String text) {
		JLabel label = new JLabel(text);
		label.setForeground(new Color(200, 215, 230));
		label.setFont(new Font("Arial", Font.PLAIN, 12));
		return label;
	}

	private JLabel divinationAccent(String text) {
		JLabel label = new JLabel(text);
		label.setForeground(new Color(100, 255, 200)); // Divination teal accent
		label.setFont(new Font("Arial", Font.BOLD, 12));
		return label;
	}

	/**
	 * Errors such as an invalid URI or no desktop browse support are ignored silently.
	 */
	private void openURL(String u) {
		try {
			Desktop.getDesktop().browse(new URI(u));
		} catch (Exception ignored) {
		}
	}

	/**
	 * A failure is only logged to standard error.
	 */
	private void openFile(File f) {
		try {
			Desktop.getDesktop().open(f);
		} catch (Exception e) {
			System.err.println("Open failed: " + e.getMessage());
		}
	}

	/**
	 * Sums the sizes of regular files under dir, skipping any file whose size can't be read, and
	 * returns 0 if the directory is absent or the walk fails.
	 */
	private long cacheMB(File dir) {
		try {
			if (dir == null || !dir.exists())
				return 0L;
			// The total is kept in a one-element array because the lambda can't assign a local
			// variable.
			long[] size = { 0L };
			try (Stream<Path> paths = Files.walk(dir.toPath())) {
				paths.forEach(p -> {
					try {
						if (Files.isRegularFile(p))
							size[0] += Files.size(p);
					} catch (IOException ignored) {
					}
				});
			}
			// Integer division truncates, so 1.5 MB shows as 1 and anything under 1 MB shows as 0.
			return Math.max(0L, size[0] / (1024 * 1024));
		} catch (IOException e) {
			return 0L;
		}
	}

	/**
	 * Deletes everything under dir, including dir itself, then recreates the empty directory.
	 * Paths that fail to delete are skipped.
	 */
	private void clearFolder(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		try {
			// delete deepest paths first so directories are empty when removed
			try (Stream<Path> paths = Files.walk(dir.toPath())) {
				// sorted() collects the whole walk before any deletion starts. Sorting by
				// descending depth makes cache/a/b.dat (depth 3) go before cache/a (depth 2) and
				// cache (depth 1), so each directory is already empty when it is removed.
				paths.sorted((a, b) -> b.getNameCount() - a.getNameCount()).forEach(p -> {
					try {
						Files.deleteIfExists(p);
					} catch (IOException ignored) {
					}
				});
			}
		} catch (IOException ignored) {
		}
		dir.mkdirs();
	}
}
