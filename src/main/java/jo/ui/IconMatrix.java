/*
 * Cuts fixed-size cells out of one sprite-sheet image loaded from a classpath resource. The
 * constructor blocks until the sheet has loaded, and each getIcon call copies one cell, addressed
 * by column and row, into a fresh ARGB image.
 */
package jo.ui;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;

import jo.util.Log;

public class IconMatrix {
	private Image m_image = null;
	private Component m_observer = null;
	private int m_uWidth = 16;
	private int m_uHeight = 16;

	public IconMatrix(String filename, int uWidth, int uHeight,
			Component comp) {
		try {
			m_observer = comp;
			m_uWidth = uWidth;
			m_uHeight = uHeight;

			m_image = m_observer.getToolkit().createImage(
					getClass().getResource(filename));
			MediaTracker mt = new MediaTracker(m_observer);
			mt.addImage(m_image, 0);
			// waitForAll blocks so that getIcon draws from a fully loaded sheet; if the wait is
			// interrupted, the exception is only logged and construction still completes.
			mt.waitForAll();
		} catch (InterruptedException e) {
			Log.log(this, "preloadResource(): " + e);
		}
	}

	public Image getIcon(int cx, int cy) {
		Image img = new BufferedImage(m_uWidth, m_uHeight,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = (Graphics2D) img.getGraphics();
		if (g2 == null)
			return null;
		
		// cx picks the column and cy the row; with 16x16 cells, cx=2 and cy=3 copy the square at x
		// 32–48, y 48–64.
		int uw = m_uWidth * cx, uh = m_uHeight * cy;
		g2.drawImage(m_image, 0, 0, m_uWidth, m_uHeight, uw, uh, uw
				+ m_uWidth, uh + m_uHeight, m_observer);
		return img;

	}
}
