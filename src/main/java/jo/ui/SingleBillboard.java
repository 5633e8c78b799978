/*
 * Draws one line of text with a shadow and animates a vertical slide between the previous item and
 * the current one. setItem keeps a clone of the current item as the old one. During a scroll,
 * paintComponent draws the two items at m_y and at m_y plus a line height, and otherwise only the
 * current item. The loop moves m_y in 8-pixel steps every 120 ms.
 */
package jo.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

import jo.graphic.GraphicTool;

/**
 * Shows one item. The scroll methods animate the old and new items on a new thread per call;
 * one animation runs at a time, and getItem and setItem wait for it to end.
 */
public class SingleBillboard extends JLabel {
	private SingleBillboardItem m_oldItem = new SingleBillboardItem();
	private SingleBillboardItem m_newItem = new SingleBillboardItem();
	private int m_x = 0, m_y = 0, m_fh = 0;
	private boolean m_scrolling = false;

	public SingleBillboard() {
		super();
	}

	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// The line height is cached on every paint. The scroll loops use it as their start or end
		// point, so it is 0 until the first paint.
		m_fh = g2.getFontMetrics().getHeight();
		if (m_scrolling) {
			GraphicTool.drawString(g2, GraphicTool.FONT_STYLE_SHADOW, GraphicTool.shortString(g2,
					m_oldItem.getText(), getWidth() - 20), m_x, m_y, m_oldItem
					.getBackground(), m_oldItem.getForeground());
			GraphicTool.drawString(g2, GraphicTool.FONT_STYLE_SHADOW, GraphicTool.shortString(g2,
					m_newItem.getText(), getWidth() - 20), m_x, m_y + m_fh + 10,
					m_newItem.getBackground(), m_newItem.getForeground());
		} else {
			GraphicTool.drawString(g2, GraphicTool.FONT_STYLE_SHADOW, GraphicTool.shortString(g2,
					m_newItem.getText(), getWidth() - 20), m_x, m_fh, m_newItem
					.getBackground(), m_newItem.getForeground());
		}

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	public synchronized SingleBillboardItem getItem() {
		return m_newItem;
	}

	public synchronized void setItem(SingleBillboardItem value) {
		m_oldItem = (SingleBillboardItem) m_newItem.clone();
		m_newItem = value;
	}

	public void scrollToNext() {
		final Runnable r = new Runnable() {
			public void run() {
				synchronized (SingleBillboard.this) {
					m_scrolling = true;
					m_y = m_fh;
					// Starting at the line height, m_y drops by 8 per step and stops before
					// passing -10. With a 16-pixel line it goes 8, 0, -8, which gives three
					// frames.
					while (m_y > -10) {
						m_y -= 8;
						if (m_y < -10)
							break;
						repaint();
						try {
							Thread.sleep(120);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					m_scrolling = false;
					repaint();
				}
			}
		};

		new Thread(r).start();
	}

	public void scrollToPrevious() {
		final Runnable r = new Runnable() {
			public void run() {
				synchronized (SingleBillboard.this) {
					m_scrolling = true;
					m_y = -10;

					// The swap makes paintComponent draw the current item in the upper slot. That
					// item slides down from m_y -10 toward the line height while the previous item
					// slides out below, and the swap after the loop restores both fields.
					SingleBillboardItem temp = (SingleBillboardItem) m_newItem.clone();
					m_newItem = (SingleBillboardItem) m_oldItem.clone();
					m_oldItem = (SingleBillboardItem) temp.clone();

					while (m_y < (m_fh + 10)) {
						m_y += 8;
						if (m_y > m_fh)
							break;
						repaint();
						try {
							Thread.sleep(120);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					m_scrolling = false;

					temp = (SingleBillboardItem) m_newItem.clone();
					m_newItem = (SingleBillboardItem) m_oldItem.clone();
					m_oldItem = (SingleBillboardItem) temp.clone();

					repaint();
				}
			}
		};

		new Thread(r).start();
	}

}
