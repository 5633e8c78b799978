/*
 * Places Swing components in rows at absolute positions inside a container that has no layout
 * manager. A cursor starts at the top and left margins. Each add sizes the component from its font
 * metrics, sets its bounds at the cursor and moves the cursor right by that width plus a gap, and
 * addBreak starts a new row. A container must be set before anything is added, because add calls
 * it directly.
 */
package jo.ui;

import java.awt.FontMetrics;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import jo.exception.NotSupportInNullLayoutManager;

public class NullLayoutManager {
	private JComponent m_container = null;
	private int	m_currentX = 0;		//目前為止的 X 軸座標點位置
	private int	m_currentY = 0;		//目前為止的 Y 軸座標點位置
	private int	m_leftMargin = 8;	//起始點左側的邊界
	private int	m_topMargin = 8;	//起始點上方的邊界
	private int	m_vSpace = 4;		//元件間垂直距離
	private int m_hSpace = 4;		//元件間水平距離
	private int m_singleHeight = 23;//單行元件高度
	private	int m_buttonHeight = 23;//按鈕元件高度
	private int m_textFieldHeight = 21;//單行輸入欄元件高度
	
	public NullLayoutManager() {
		this(null);
	}
	public NullLayoutManager(JComponent container) {
		super();
		m_container = container;
		m_currentX = m_leftMargin;
		m_currentY = m_topMargin;
	}

	/**
	 * Uses the same dispatch as add: the type checks run in order to pick a sizing rule, and any
	 * other component type throws.
	 */
	public void adjustFixed(JComponent element) throws NotSupportInNullLayoutManager{
		if(element instanceof JLabel) {
			addLabel((JLabel)element);
		} else if(element instanceof JComboBox) {
			addComboBox((JComboBox)element);
		} else if(element instanceof JButton) {
			addButton((JButton)element);
		} else if(element instanceof JTextField) {
			addTextField((JTextField)element);
		} else {
			throw new NotSupportInNullLayoutManager();
		}
	}
	
	public void add(JComponent element) throws NotSupportInNullLayoutManager{
		if(element instanceof JLabel) {
			addLabel((JLabel)element);
		} else if(element instanceof JComboBox) {
			addComboBox((JComboBox)element);
		} else if(element instanceof JButton) {
			addButton((JButton)element);
		} else if(element instanceof JTextField) {
			addTextField((JTextField)element);
		} else {
			throw new NotSupportInNullLayoutManager();
		}
	}
	
	public void addLabel(JLabel element) {
		int w = element.getFontMetrics(element.getFont()).stringWidth(element.getText());
		add(m_container, element, m_currentX, m_currentY, w, m_singleHeight);
	}
	public void addComboBox(JComboBox element) {
		int w = 0, maxWidth = 0;
		FontMetrics fm = element.getFontMetrics(element.getFont());
		for(int i=0;i < element.getItemCount();i++) {
			// The width is the widest item's text plus 32 pixels, so an empty combo box is 32
			// pixels wide. Each item is cast to String, so every item must be a String.
			w = fm.stringWidth((String)element.getItemAt(i));
			if(w > maxWidth) {
				maxWidth = w;
			}
		}
		
		add(m_container, element, m_currentX, m_currentY, maxWidth + 32, m_singleHeight);
	}
	public void addButton(JButton element) {
		int w = element.getFontMetrics(element.getFont()).stringWidth(element.getText());
		add(m_container, element, m_currentX, m_currentY, w + 32, m_buttonHeight);
	}
	public void addTextField(JTextField element) {
		// The width is one glyph's width times the column count. A 12-pixel glyph and 10 columns
		// give 120 pixels.
		int w = element.getFontMetrics(element.getFont()).stringWidth("字"); 
		w *= element.getColumns();
		add(m_container, element, m_currentX, m_currentY, w, m_textFieldHeight);
	}
	
	public void add(JComponent container, JComponent element, int x, int y, int w, int h) {
		element.setBounds(x, y, w, h);
		container.add(element);
		m_currentX += w + m_hSpace;
	}

	public void addBreak() {
		m_currentX = m_leftMargin;
		// A row advances by the single-line height plus the spacing, whatever the row held. With
		// the defaults, each row is 23 + 4 = 27 pixels tall.
		m_currentY += m_singleHeight + m_vSpace;
	}
	
	public void reset() {
		m_currentX = m_leftMargin;
		m_currentY = m_topMargin;
	}

	public Point getNextPoint() {
		return new Point(m_currentX, m_currentY);
	}
	
	public void setContainer(JComponent container) {
		reset();
		m_container = container;
	}

}
