/*
 * Animates an indeterminate busy indicator inside a Swing component, driven by its own thread. The
 * constructor only creates the animation thread, start() launches it and switches painting into
 * waiting mode, and stop() clears the thread reference so the loop in run() exits. Each loop pass
 * requests a repaint and moves the offset m_cx, which paintComponent reads to draw either slanted
 * stripes or a sweeping shaded block. When not waiting, only the 3D border is painted.
 */
package jo.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;

import javax.swing.JComponent;

import jo.graphic.AlphaColor;

/**
 * WaitingBar.java
 *
 * WaitingBar可以顯示顯示類似進度條顯示方式提示用戶當前系統正在無法確定進度地運行
 * 當運行stop方法前，無論WaitingBar可視還是不可視其都占用一定面積
 * 
 */
public class WaitingBar extends JComponent implements Runnable
{
	/** 木紋式 */
	public static final int VS_SLOPE = 1; 
	/** 擴散式 */
	public static final int VS_SHADE = 2; 

	//////////////////////////////////////////////////////////
	// 變量定義
	//
	/** 移動位移 */
	private int m_cx = 0;
	/** 內部用動畫線程 */
	private Thread m_thAni = null;
	/** 顯示延遲時間 */
	private int m_delayTime = 0;
	/** 顯示形式 */
	private int m_style = VS_SLOPE;
	/** 區域寬度 */
	private int m_blockWidth = 0;
	/** 區域顏色 */
	private Color m_blockColor = null;
	/** 邊框顏色 */
	private Color m_borderColor = null;
	/** 動畫方向
	 *  true : x+
	 *  false: x-
	 */
	private boolean m_leftToRight = true;
	
	/** 顯示靜止狀態 */
	private boolean m_waiting = false;
	//////////////////////////////////////////////////////////
	// 構造函數
	//
	/**
	 * 單個參數
	 * @param style 顯示風格
	 */
	public WaitingBar(int style)
	{
		//默認延遲時間為50毫秒
		m_delayTime = 50;
		//默認左⇒右
		m_leftToRight = true;
		//默認區域顏色
		m_blockColor = SystemColor.textHighlight;
		//默認邊框顏色
		m_borderColor = SystemColor.control;
		//初始化的時候是非活動狀態
		m_waiting  = false;

		//設置風格
		setStyle(style);

		//線程優先級最高
		m_thAni = new Thread(this);
		// The thread is created here but not started, so the component animates nothing until
		// start() is called.
		m_thAni.setPriority(Thread.MAX_PRIORITY);
	}
	/**
	 * 開始
	 */
	public void start()
	{
		//需要重新構造
		if (m_thAni == null)
			m_thAni = new Thread(this, "WaitingBar");

		m_thAni.start();
		m_waiting  = true;
	}

	/**
	 * 運行
	 */
	public synchronized void run()
	{
		long endTime 	= System.currentTimeMillis();

		// stop() sets m_thAni to null, which ends this loop after the current frame.
		while(m_thAni != null)
		{
			repaint();
			// Advancing a target time rather than sleeping a fixed delay keeps frames on a steady
			// schedule: with a 50 ms delay, frames aim at start+50, +100 and so on, and the sleep
			// clamps to 0 when a frame overruns.
			endTime 	+= m_delayTime;

			switch(m_style)
			{
				// Stripes repeat every two block widths, so with width 10 the offset cycles from 1
				// to 20 and then wraps, giving a seamless shift.
				case VS_SLOPE:
					//需要重新歸0
					if (m_cx >= (m_blockWidth << 1))
						m_cx = 0;

					m_cx ++;
					break;
				case VS_SHADE:
					// The block bounces, reversing once it has moved fully off the left edge or
					// reached the right edge.
					if (m_cx < -m_blockWidth)
					{
						m_leftToRight = true;	
					}
					else
					{
						if (m_cx >=getWidth())
						{
							m_leftToRight = false;	
						}
					}
					
					m_cx = m_leftToRight ? m_cx + 1 : m_cx - 1;
					break;
			}

			try
			{
				Thread.sleep(Math.max(endTime - System.currentTimeMillis(), 0));
			}
			catch(InterruptedException e)
			{
			}
		}
	}

	/**
	 * 停止
	 */
	public void stop()
	{
		m_thAni = null;
		m_waiting  =false;
		repaint();
	}

	/**
	 * 覆蓋JComponent.paintComponent()
	 * @param g 繪圖句柄
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		int unitWidth= 0;
		int unitNumber = 0;
		int foreNumber = 0;
		int y2 = 0;
		int baseValue =0;
		
		super.paintComponent(g);

		Graphics2D	g2d 	= (Graphics2D)g;
	
		// Outside waiting mode, only the border is drawn.
		if (!m_waiting)
		{
			g2d.setColor(m_borderColor);
			g2d.draw3DRect(0, 0, getWidth()-1, getHeight()-1, false);
			return;
		}

		g2d.setColor(m_blockColor);
		
		switch(m_style)
		{
			case VS_SLOPE:
				// Each line runs from (x, 0) to (x + height, height), forming diagonal stripes.
				// Starting n at -foreNumber makes stripes that begin left of the component fill
				// its left side: for width 200 and block 10, n runs from -20 to 10.
				unitWidth= m_blockWidth << 1;			
				unitNumber = getWidth() / unitWidth;
				foreNumber = getWidth() / m_blockWidth;			
				y2 = getHeight();

				for(int n = -foreNumber; n < unitNumber+1; n++)
				{
					for(int i = 0; i < m_blockWidth; i++)
					 {		
						g2d.drawLine(i + n*unitWidth + m_cx, 0, y2 + i + n*unitWidth + m_cx, y2);
				 	}
				}
				break;
			case VS_SHADE:
				AlphaColor ac = new AlphaColor();
				// Column i gets alpha |baseValue - 2i|, so the shade changes across the block in a
				// direction set by m_leftToRight.
				baseValue = m_leftToRight ? AlphaColor.MAX_ALPHA : AlphaColor.MIN_ALPHA;
				for(int i = 0; i < m_blockWidth; i++)
				 {		
					g2d.setColor(ac.getAlphaValue(
						m_blockColor, getBackground(), 
						Math.abs(baseValue - (i << 1))));

					g2d.drawLine(i + m_cx, 1, i + m_cx, getHeight()-2);
			 	}
			 	break;
		}

		g2d.setColor(m_borderColor);
		g2d.draw3DRect(0, 0, getWidth()-1, getHeight()-1, false);
	}

	/**
	 * 設置顯示風格
	 * @param style 顯示風格
	 */
	public void setStyle(int style)
	{
		m_style = style;

		switch(style)
		{
			case VS_SLOPE:
				m_cx = 0;
				m_blockWidth = 10;
				break;
			case VS_SHADE:
				// The offset is computed from the previous block width before the width is set to
				// 50, so from the constructor's 0 it becomes -10, and after the slope style's 10
				// it becomes -20.
				m_cx = -(m_blockWidth + 10);
				m_blockWidth = 50;
				break;
		}
	}
/////////////////////////////////////////////////////////////
// 刷新速度與顏色
	/////////////////////////////////////////////////////////////
	/**
	 * 返回刷新速度
	 */
	public int getSpeed()
	{
		return m_delayTime;
	}

	/**
	 * 設置刷新速度
	 * @param time 刷新速度
	 */
	public void setSpeed(int time)
	{
		// run() reads this delay on every frame, so a change applies from the next frame.
		m_delayTime = time;
	}

	/**
	 * 返回等待條的顯示顏色
	 */
	public Color getBlockColor()
	{
		return m_blockColor;
	}

	/**
	 * 設置等待條的顯示顏色
	 * @param color 等待條的顯示顏色
	 */
	public void setBlockColor(Color color)
	{
		m_blockColor = color;
	}

	/**
	 * 返回邊框顏色
	 */
	public Color getBorderColor()
	{
		return m_borderColor;
	}

	/**
	 * 設置邊框顏色
	 * @param color 邊框顏色
	 */
	public void setBorderColor(Color color)
	{
		m_borderColor = color;
	}
/////////////////////////////////////////////////////////////
// class: WaitingBar
	/////////////////////////////////////////////////////////////
}
