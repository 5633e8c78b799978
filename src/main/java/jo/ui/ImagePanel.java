/*
 * Paints a panel background in three layers on each repaint. First comes an optional background
 * image, either tiled over the whole panel or placed once at one of eight anchor positions. Then
 * up to four edge images are tiled along the top, bottom, left and right sides, and up to four
 * corner images are drawn on top. Every image is set through a plain setter and only shows at the
 * next paint, since nothing here calls repaint.
 */
package jo.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {

	public static final int LOCATION_EAST = 1;
	public static final int LOCATION_SOUTH = 2;
	public static final int LOCATION_WEST = 3;
	public static final int LOCATION_NORTH = 4;
	public static final int LOCATION_EAST_SOUTH = 5;
	public static final int LOCATION_EAST_NORTH = 6;
	public static final int LOCATION_WEST_SOUTH = 7;
	public static final int LOCATION_WEST_NORTH = 8;

	/**
	 * Holds one of the LOCATION_ constants and is read only when m_repeat is false. A value
	 * outside 1–8 leaves the image at the top-left, because dx and dy stay 0.
	 */
	private int m_location = LOCATION_WEST_NORTH;
	private Image m_imgBackground = null;
	private boolean m_repeat = false;

	// 0: top-left, 1: top-right, 2: bottom-left, 3: bottom-right
	private Image[] m_corners = null;

	// 0: top, 1: bottom, 2: left, 3: right
	private Image[] m_borders = null;

	public ImagePanel() {
		this(null, false, LOCATION_WEST_NORTH);
	}

	public ImagePanel(Image image) {
		this(image, false, LOCATION_WEST_NORTH);
	}

	public ImagePanel(Image image, boolean repeat) {
		this(image, repeat, LOCATION_WEST_NORTH);
	}

	public ImagePanel(Image image, int location) {
		this(image, false, location);
	}

	public ImagePanel(Image image, boolean repeat, int location) {
		super();

		m_imgBackground = image;
		m_repeat = repeat;
		m_location = location;

		// Both arrays always have four slots, so the index checks in the getters and setters below
		// are their only bounds guard. An out-of-range index is ignored by a setter and gives null
		// from a getter.
		m_corners = new Image[4];
		for (int i = 0; i < 4; i++)
			m_corners[i] = null;

		m_borders = new Image[4];
		for (int i = 0; i < 4; i++)
			m_borders[i] = null;
	}

	public Image getBackgroundImage() {
		return m_imgBackground;
	}

	public void setBackgroundImage(Image image) {
		m_imgBackground = image;
	}

	public boolean getRepeat() {
		return m_repeat;
	}

	public void setRepeat(boolean flag) {
		m_repeat = flag;
	}

	public int getImageLocation() {
		return m_location;
	}

	public void setImageLocation(int location) {
		m_location = location;
	}

	public Image getCornerAt(int index) {
		if (index >= 0 && index < 4)
			return m_corners[index];
		return null;
	}

	public void setCornerAt(int index, Image image) {
		if (index >= 0 && index < 4)
			m_corners[index] = image;
	}

	public Image getBorderAt(int index) {
		if (index >= 0 && index < 4)
			return m_borders[index];
		return null;
	}

	public void setBorderAt(int index, Image image) {
		if (index >= 0 && index < 4)
			m_borders[index] = image;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;

		int iw = 0, ih = 0, w = (int) getSize().getWidth(), h = (int) getSize()
				.getHeight();

		int col = 0, row = 0, dx = 0, dy = 0;

		if (m_imgBackground != null) {
			iw = m_imgBackground.getWidth(this);
			ih = m_imgBackground.getHeight(this);

			if (m_repeat) {
				// One extra tile per axis covers the leftover strip. A 500-wide panel with 64-wide
				// tiles gives 500/64+1 = 8 columns, and the last one, at x 448–512, is clipped.
				col = (w / iw) + 1;
				row = (h / ih) + 1;
				for (int i = 0; i < row; i++) {
					for (int k = 0; k < col; k++) {
						g2.drawImage(m_imgBackground, iw * k, ih * i, this);
					}
				}
			} else {
				dx = 0;
				dy = 0;
				switch (m_location) {
				case LOCATION_EAST:
					// Anchors use the panel size at paint time. For LOCATION_EAST on a 300x200
					// panel with a 100x50 image, dx = 200 and dy = 75, which centres the image
					// vertically. An image larger than the panel gets negative offsets and is
					// cropped.
					dx = w - iw;
					dy = (h - ih) / 2;
					break;
				case LOCATION_EAST_NORTH:
					dx = w - iw;
					dy = 0;
					break;
				case LOCATION_EAST_SOUTH:
					dx = w - iw;
					dy = h - ih;
					break;
				case LOCATION_NORTH:
					dx = (w - iw) / 2;
					dy = 0;
					break;
				case LOCATION_SOUTH:
					dx = (w - iw) / 2;
					dy = h - ih;
					break;
				case LOCATION_WEST:
					dx = 0;
					dy = (h - ih) / 2;
					break;
				case LOCATION_WEST_NORTH:
					dx = 0;
					dy = 0;
					break;
				case LOCATION_WEST_SOUTH:
					dx = 0;
					dy = h - ih;
					break;
				}
				g2.drawImage(m_imgBackground, dx, dy, this);
			}
		}

		// Edge strips are drawn after the background so they cover it. The top strip starts at y
		// 0, and the bottom one starts at h minus its own height.
		if (m_borders[0] != null) {
			iw = m_borders[0].getWidth(this);
			ih = m_borders[0].getHeight(this);
			col = (w / iw) + 1;
			for (int k = 0; k < col; k++) {
				g2.drawImage(m_borders[0], iw * k, 0, this);
			}
		}
		if (m_borders[1] != null) {
			iw = m_borders[1].getWidth(this);
			ih = m_borders[1].getHeight(this);
			col = (w / iw) + 1;
			for (int k = 0; k < col; k++) {
				g2.drawImage(m_borders[1], iw * k, h - ih, this);
			}
		}
		if (m_borders[2] != null) {
			iw = m_borders[2].getWidth(this);
			ih = m_borders[2].getHeight(this);
			row = (h / ih) + 1;
			for (int k = 0; k < row; k++) {
				g2.drawImage(m_borders[2], 0, ih * k, this);
			}
		}
		if (m_borders[3] != null) {
			iw = m_borders[3].getWidth(this);
			ih = m_borders[3].getHeight(this);
			row = (h / ih) + 1;
			for (int k = 0; k < row; k++) {
				g2.drawImage(m_borders[3], w - iw, ih * k, this);
			}
		}

		// Corners are drawn last so they overlap the ends of the edge strips. The right and bottom
		// corners are offset by their own width or height so they sit flush with the panel edge.
		if (m_corners[0] != null) {
			g2.drawImage(m_corners[0], 0, 0, this);
		}
		if (m_corners[1] != null) {
			g2.drawImage(m_corners[1], w - m_corners[1].getWidth(this), 0, this);
		}
		if (m_corners[2] != null) {
			g2.drawImage(m_corners[2], 0, h - m_corners[2].getHeight(this), this);
		}
		if (m_corners[3] != null) {
			g2.drawImage(m_corners[3], w - m_corners[3].getWidth(this), h - m_corners[3].getHeight(this), this);
		}
	}

}
