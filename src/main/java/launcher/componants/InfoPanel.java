/*
 * Builds a transparent, absolutely positioned panel of launcher status and maintenance controls
 * over a 580 by 500 area. The constructor lays out a clock, system, memory, cache and client
 * labels plus five buttons, then starts a one-second Swing Timer that refreshes the clock and
 * memory text. Cache size is only recalculated at start, after Clear Cache and on Refresh. Long
 * actions run on a new thread and post their button resets back to the event thread with
 * invokeLater; stopTimer lets the owner halt the ticks.
 */
package launcher.componants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import launcher.Config;
import launcher.Database;

/**
 * Info panel with system information and controls
 */
public class InfoPanel extends JPanel {
	
	private JLabel cacheLabel;
	private JLabel timeLabel;
	private JLabel memoryLabel;
	private Timer updateTimer;

	public InfoPanel() {
		setOpaque(false);
		// With a null layout every child needs explicit bounds, so all setBounds coordinates below
		// are relative to this panel's top-left corner.
		setLayout(null);
		setBounds(280, 140, 580, 500);
		
		// Create the interface
		createInterface();
		
		// Start update timer
		startUpdateTimer();
	}

	private void createInterface() {
		// Time display (top right)
		timeLabel = new JLabel();
		timeLabel.setForeground(Config.primaryColor);
		timeLabel.setFont(new Font("Arial", Font.BOLD, 16));
		timeLabel.setBounds(450, 20, 120, 25);
		timeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// Set before the label is added so the clock shows a time immediately instead of waiting
		// for the first timer tick.
		updateTimeDisplay();
		add(timeLabel);
		
		// Left column
		createLeftColumn();
		
		// Right column
		createRightColumn();
	}
	
	private void createLeftColumn() {
		// System Information
		JLabel systemTitle = new JLabel("SYSTEM INFORMATION");
		systemTitle.setForeground(Config.primaryColor);
		systemTitle.setFont(new Font("Arial", Font.BOLD, 14));
		systemTitle.setBounds(30, 60, 200, 20);
		add(systemTitle);
		
		// Java version
		JLabel javaLabel = new JLabel("Java: " + System.getProperty("java.version"));
		javaLabel.setForeground(new Color(255, 255, 255, 200));
		javaLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		javaLabel.setBounds(30, 90, 250, 18);
		add(javaLabel);
		
		// Operating System
		String osName = System.getProperty("os.name");
		JLabel osLabel = new JLabel("OS: " + osName);
		osLabel.setForeground(new Color(255, 255, 255, 200));
		osLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		osLabel.setBounds(30, 115, 250, 18);
		add(osLabel);
		
		// Server Status
		JLabel serverLabel = new JLabel("Server: " + (Config.serverOnline ? "Online" : "Offline"));
		// Server status is read once at construction and is not refreshed by the timer or the
		// Refresh button.
		serverLabel.setForeground(Config.serverOnline ? new Color(0, 255, 127) : new Color(255, 100, 100));
		serverLabel.setFont(new Font("Arial", Font.BOLD, 12));
		serverLabel.setBounds(30, 140, 250, 18);
		add(serverLabel);
		
		// Performance Stats
		JLabel perfTitle = new JLabel("PERFORMANCE");
		perfTitle.setForeground(Config.primaryColor);
		perfTitle.setFont(new Font("Arial", Font.BOLD, 14));
		perfTitle.setBounds(30, 180, 200, 20);
		add(perfTitle);
		
		// Memory usage
		memoryLabel = new JLabel();
		memoryLabel.setForeground(Color.WHITE);
		memoryLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		memoryLabel.setBounds(30, 210, 250, 18);
		// updateMemoryDisplay only queues the text via invokeLater, so the label is filled after
		// construction finishes, not at this point.
		updateMemoryDisplay();
		add(memoryLabel);
		
		// Cache Management
		JLabel cacheTitle = new JLabel("CACHE MANAGEMENT");
		cacheTitle.setForeground(Config.primaryColor);
		cacheTitle.setFont(new Font("Arial", Font.BOLD, 14));
		cacheTitle.setBounds(30, 270, 200, 20);
		add(cacheTitle);
		
		// Cache size
		cacheLabel = new JLabel();
		cacheLabel.setForeground(Color.WHITE);
		cacheLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		cacheLabel.setBounds(30, 300, 250, 18);
		updateCacheDisplay();
		add(cacheLabel);
		
		// Clear cache button
		JButton clearCacheButton = createButton("Clear Cache");
		clearCacheButton.setBounds(30, 330, 110, 30);
		clearCacheButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The button is passed in so the handler can change its text and disable it while
				// the work runs.
				clearCache(clearCacheButton);
			}
		});
		add(clearCacheButton);
		
		// Open cache folder button
		JButton openCacheButton = createButton("Open Folder");
		openCacheButton.setBounds(150, 330, 110, 30);
		openCacheButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openCacheFolder();
			}
		});
		add(openCacheButton);
	}
	
	private void createRightColumn() {
		// Launcher Information
		JLabel launcherTitle = new JLabel("LAUNCHER INFORMATION");
		launcherTitle.setForeground(Config.primaryColor);
		launcherTitle.setFont(new Font("Arial", Font.BOLD, 14));
		launcherTitle.setBounds(320, 60, 200, 20);
		add(launcherTitle);
		
		// Version
		JLabel versionLabel = new JLabel("Version: 2.0 Enhanced");
		versionLabel.setForeground(new Color(255, 255, 255, 200));
		versionLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		versionLabel.setBounds(320, 90, 200, 18);
		add(versionLabel);
		
		// Client status
		JLabel clientLabel = new JLabel("Client: " + (Config.isClientValid() ? "Ready" : "Needs Update"));
		// Client status is checked against the jar file at construction time only, once for the
		// text and once for the color.
		clientLabel.setForeground(Config.isClientValid() ? new Color(0, 255, 127) : new Color(255, 165, 0));
		clientLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		clientLabel.setBounds(320, 115, 200, 18);
		add(clientLabel);
		
		// Quick Actions
		JLabel actionsTitle = new JLabel("QUICK ACTIONS");
		actionsTitle.setForeground(Config.primaryColor);
		actionsTitle.setFont(new Font("Arial", Font.BOLD, 14));
		actionsTitle.setBounds(320, 160, 150, 20);
		add(actionsTitle);
		
		// Refresh data button
		JButton refreshButton = createButton("Refresh");
		refreshButton.setBounds(320, 190, 100, 30);
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshData();
			}
		});
		add(refreshButton);
		
		// Force update button
		JButton forceUpdateButton = createButton("Force Update");
		forceUpdateButton.setBounds(430, 190, 100, 30);
		forceUpdateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				forceUpdate(forceUpdateButton);
			}
		});
		add(forceUpdateButton);
		
		// Diagnostic button
		JButton diagnosticButton = createButton("Diagnostic");
		diagnosticButton.setBounds(320, 230, 100, 30);
		diagnosticButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				runDiagnostic();
			}
		});
		add(diagnosticButton);
	}
	
	private JButton createButton(String text) {
		JButton button = new JButton(text);
		button.setFont(new Font("Arial", Font.BOLD, 10));
		button.setForeground(Color.WHITE);
		// A fully transparent background with content filling off leaves only the one-pixel
		// primary-color border visible until hover.
		button.setBackground(new Color(0, 0, 0, 0));
		button.setBorder(BorderFactory.createLineBorder(Config.primaryColor, 1));
		button.setFocusPainted(false);
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		button.setContentAreaFilled(false);
		
		// Add hover effect
		button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent evt) {
				// Hover fills with the primary color at alpha 50 of 255, roughly 20 percent
				// opacity; mouseExited restores the transparent, unfilled state.
				button.setBackground(new Color(Config.primaryColor.getRed(), Config.primaryColor.getGreen(), Config.primaryColor.getBlue(), 50));
				button.setContentAreaFilled(true);
			}
			
			@Override
			public void mouseExited(MouseEvent evt) {
				button.setBackground(new Color(0, 0, 0, 0));
				button.setContentAreaFilled(false);
			}
		});
		
		return button;
	}
	
	private void clearCache(JButton button) {
		int choice = JOptionPane.showConfirmDialog(this, 
			"Clear all cache data?", 
			"Clear Cache", 
			JOptionPane.YES_NO_OPTION);
		
		// Any answer other than Yes, including closing the dialog, leaves the cache untouched.
		if (choice == JOptionPane.YES_OPTION) {
			button.setText("Clearing...");
			button.setEnabled(false);
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Besides deleting the cache directory, forceClientUpdate downloads the client
					// again, so this thread lasts as long as the whole download; its boolean
					// result is not shown to the user.
					Config.forceClientUpdate();
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// These changes go through invokeLater because Swing components must
							// only be touched on the event dispatch thread.
							button.setText("Clear Cache");
							button.setEnabled(true);
							updateCacheDisplay();
						}
					});
				}
			}).start();
		}
	}
	
	private void openCacheFolder() {
		try {
			File cacheDir = Config.cacheLocation;
			if (!cacheDir.exists()) {
				// If the cache directory does not exist yet, its parent, the user's home
				// directory, is opened instead.
				cacheDir = cacheDir.getParentFile();
			}
			
			Desktop.getDesktop().open(cacheDir);
		} catch (Exception e) {
			System.err.println("Could not open folder: " + e.getMessage());
		}
	}
	
	private void refreshData() {
		// Refresh various data points
		Database.grabFeed();
		updateCacheDisplay();
		updateMemoryDisplay();
	}
	
	private void forceUpdate(JButton button) {
		button.setText("Updating...");
		button.setEnabled(false);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Calls updateClient directly, so unlike Clear Cache the cache folder is kept and
				// only the client jar is replaced.
				Config.updateClient();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						button.setText("Force Update");
						button.setEnabled(true);
					}
				});
			}
		}).start();
	}
	
	private void runDiagnostic() {
		String diagnostic = "System Diagnostic:\n\n";
		// The Java and Memory lines are fixed text; only the cache folder's existence and the
		// client jar are actually checked.
		diagnostic += "Java: OK\n";
		diagnostic += "Memory: OK\n";
		diagnostic += "Cache: "+(Config.cacheLocation.exists()?"OK":"Missing")+"\n";
		diagnostic += "Client: "+(Config.isClientValid()?"OK":"Needs Update");
		
		JOptionPane.showMessageDialog(this, diagnostic, "Diagnostic", JOptionPane.INFORMATION_MESSAGE);
	}
	
	private String getCacheSize() {
		try {
			// Example: 512000 bytes gives "Cache: 500.0 KB" and 3145728 bytes gives "Cache: 3.0
			// MB"; a missing or empty folder gives 0 and "No data".
			long size = getFolderSize(Config.cacheLocation);
			if (size == 0) return "Cache: No data";
			
			if (size < 1024 * 1024) {
				return String.format("Cache: %.1f KB", size / 1024.0);
			} else {
				return String.format("Cache: %.1f MB", size / 1024.0 / 1024.0);
			}
		} catch (Exception e) {
			return "Cache: Unknown";
		}
	}
	
	private long getFolderSize(File folder) {
		if (!folder.exists()) return 0;
		
		long length = 0;
		// listFiles returns null for a plain file or an unreadable directory, which counts as size
		// 0 here.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					length += file.length();
				} else {
					// Anything that is not a regular file is treated as a directory and summed
					// recursively.
					length += getFolderSize(file);
				}
			}
		}
		return length;
	}
	
	private void updateCacheDisplay() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// getCacheSize walks the whole cache tree, and this runs on the event thread.
				cacheLabel.setText(getCacheSize());
			}
		});
	}
	
	private void updateMemoryDisplay() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Runtime runtime = Runtime.getRuntime();
				long totalMemory = runtime.totalMemory();
				long freeMemory = runtime.freeMemory();
				long usedMemory = totalMemory - freeMemory;
				long maxMemory = runtime.maxMemory();
				
				// The percentage is used heap over the maximum heap, not the currently reserved
				// total; e.g. 256 MB used of a 1024 MB max gives 25. Integer division truncates,
				// so 25.9 shows as 25.
				int memoryPercentage = (int) ((usedMemory * 100) / maxMemory);
				memoryLabel.setText(String.format("Memory: %d%% (%dMB/%dMB)", 
					memoryPercentage, 
					usedMemory / 1024 / 1024, 
					maxMemory / 1024 / 1024));
			}
		});
	}
	
	private void updateTimeDisplay() {
		// Formats local time on a 24-hour clock, e.g. 14:05:09.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		timeLabel.setText(sdf.format(new Date()));
	}
	
	private void startUpdateTimer() {
		// A Swing Timer fires its listener on the event thread, so updateTimeDisplay can set the
		// label directly here.
		updateTimer = new Timer(1000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateTimeDisplay();
				updateMemoryDisplay();
			}
		});
		updateTimer.start();
		// The cache size is computed here once rather than on every tick.
		updateCacheDisplay();
		updateMemoryDisplay();
	}
	
	public void stopTimer() {
		// Stopping an already stopped Timer has no effect; after this the clock and memory text
		// stop changing.
		if (updateTimer != null) {
			updateTimer.stop();
		}
	}
}
