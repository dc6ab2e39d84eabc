/*
 * Panel that paints a classpath GIF stretched over its whole area, or a plain dark gray fill when
 * the resource is missing or loading throws. Its preferred size follows the image's natural size,
 * falling back to 800 by 600.
 */
package launcher.componants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class BackGround extends JPanel {

	private ImageIcon backgroundImage;

	public BackGround() {
		super();
		
		try {
			// Try to load background image from assets
			URL imageUrl = getClass().getResource("/assets/images/Launcher Gif.gif");
			if (imageUrl != null) {
				this.backgroundImage = new ImageIcon(imageUrl);
				System.out.println("Background image loaded successfully from assets");
			} else {
				System.err.println("Background image not found at: /assets/images/Launcher Gif.gif");
				// Set solid background
				setBackground(new Color(45, 45, 45));
			}
		} catch (Exception e) {
			System.err.println("Error loading background image: " + e.getMessage());
			e.printStackTrace();
			// Create solid background as fallback
			setBackground(new Color(45, 45, 45));
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		// super.paintComponent fills the background color first, which is what shows when no image
		// was loaded.
		super.paintComponent(g);
		
		if (backgroundImage != null) {
			// Scale image to fit panel
			int panelWidth = getWidth();
			int panelHeight = getHeight();
			
			if (panelWidth > 0 && panelHeight > 0) {
				// Draw the image scaled to fit the panel
				Image img = backgroundImage.getImage();
				// Drawing to the panel's current width and height stretches the image without
				// keeping its aspect ratio; passing this as the ImageObserver lets later GIF
				// frames trigger repaints.
				g.drawImage(img, 0, 0, panelWidth, panelHeight, this);
			}
		}
	}

	@Override
	public Dimension getPreferredSize() {
		if (backgroundImage != null) {
			return new Dimension(backgroundImage.getIconWidth(), backgroundImage.getIconHeight());
		}
		return new Dimension(800, 600);
	}
}
