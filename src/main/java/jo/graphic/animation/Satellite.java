package jo.graphic.animation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * @brief 	行星动画类实现：
 * 			构造函数：参数(JComponent monitor, int x, int y, int w, int h)
 * 						monitor：		监视器。
 *                      x, y：          显示位置。
 *                      w, h：          显示区域大小。
 *			public void start()：
 * 				动画开始函数。
 *			public void stop()：
 * 				动画停止函数
 **/
public class Satellite implements Runnable
{
	private JComponent	m_monitor	= null;	/* 监视器。 */
	private Graphics2D	m_g2 		= null;	/* 物理画板。 */
    private int         m_r			= 0;		/* 显示颜色：R（0~255）。 */
    private int         m_g			= 0;		/* 显示颜色：G（0~255）。 */
    private int         m_b			= 0;		/* 显示颜色：B（0~255）。 */
	private int			m_ox		= 0;
	private int			m_oy		= 0;
	private int			m_w			= 0;
	private int			m_h			= 0;
	private long		m_delay		= 120;
	private volatile Thread	m_self		= null;
	
	/**
	 * Eight dot offsets on a ring in a 14 by 14 box. With 4-pixel dots, drawing reaches 18 pixels
	 * right of and below (m_ox, m_oy).
	 */
	private int[][] m_points = {{7, 0}, {12, 2}, {14, 7}, {12, 12}, 
			                    {7, 14}, {2, 12}, {0, 7}, {2, 2}};
	/**
	 * Alphas rise from faint to opaque. motion() indexes both arrays modulo 8, so both must keep
	 * exactly eight entries.
	 */
	private int[] m_alphas = {0x20, 0x3C, 0x60, 0x80, 0xA0, 0xC0, 0xE0, 0xFF};
	private int m_curAlpha = 0;
	private int m_curPt = 0;
    
	/**
	 * 功能：构造函数。
	 **/
	public Satellite(JComponent monitor, int x, int y, int w, int h)
	{
		m_monitor = monitor;
		m_ox = x;
		m_oy = y;
		m_w = w;
		m_h = h;
	}
	
	/**
	 * 功能：启动。
	 * @return void。
	 **/
	public void start()
	{
		if (m_self == null)
		{
			m_self = new Thread(this, "com.etonetech.ui.animation.Satellite");
			m_self.start();
		}
	}
	
	/**
	 * 功能：停止动画并重绘显示区域。
	 **/
	public void stop()
	{
		// run() sees this after its current sleep and exits. A later start() then creates a new
		// thread.
		m_self = null;
		if (m_monitor != null)
		{
			m_monitor.repaint(m_ox, m_oy, m_w, m_h);
		}
	}
	
	/**
	 * 功能：设置X坐标位置。
	 * @param x：坐标位置。
	 **/
	public void setX(int x)
	{
		m_ox = x;
	}
	
	/**
	 * 功能：设置Y坐标位置。
	 * @param y：坐标位置。
	 **/
	public void setY(int y)
	{
		m_oy = y;
	}
	
	/**
	 * 功能：获取X坐标位置。
	 * @return X坐标位置。
	 **/
	public int getX()
	{
		return m_ox;
	}
	
	/**
	 * 功能：获取Y坐标位置。
	 * @return Y坐标位置。
	 **/
	public int getY()
	{
		return m_oy;
	}
	
	/**
	 * 功能：设置颜色。
	 * @param r, g, b：R\G\B值（0~255）
	 * @return void。
	 **/
	public void setColor(int r, int g, int b)
	{
		m_r = r;
		m_g = g;
		m_b = b;
	}
	
	/**
	 * 功能：绘制一帧：各点透明度依次递增，起始点每帧前移一位。
	 **/
	private void motion()
	{
		if (m_g2 == null) return;
		
		int i = 0;
		// Draws all eight points starting at m_curPt and wrapping: with m_curPt 3 the order is
		// 3..7, 0, 1, 2. m_curAlpha steps eight times per frame and returns to its start, so the
		// first dot drawn is faintest and the last brightest.
		for (i=m_curPt; i < (m_points.length + m_curPt); i++)
		{
			m_g2.setColor(new Color(m_r, m_g, m_b, m_alphas[m_curAlpha]));
			m_curAlpha = (++m_curAlpha) % 8;
			m_g2.fillOval(m_ox + m_points[i%8][0], m_oy + m_points[i%8][1], 4, 4);
		}
		// Moving the start point each frame steps the bright dot around the ring.
		m_curPt = (++m_curPt) % 8;
	}
	
	/**
	 * 功能：线程派生函数。
	 **/
	public void run()
	{		
		while (m_self == Thread.currentThread())
		{
			// getGraphics can return null before the component is shown, so this retries on every
			// pass.
			if (m_monitor != null && m_g2 == null)
			{
				m_g2 = (Graphics2D)m_monitor.getGraphics();
				if (m_g2 != null) {
					m_g2.setRenderingHint(
					    RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				}
			}
			
			if (m_monitor != null)
			{
				// Queues a repaint of the area so the previous frame's dots get cleared.
				m_monitor.repaint(m_ox, m_oy, m_w, m_h);
			}
			motion();
			try {
				Thread.sleep(m_delay); 
			} catch (InterruptedException e) {
                e.printStackTrace();
            }
		}
	}
}
