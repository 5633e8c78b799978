package jo.ui;

import java.awt.Color;

/**
 * A single billboard item with text and colors
 */
public class SingleBillboardItem
{
/////////////////////////////////////////////////////////////
// Fields
	/////////////////////////////////////////////////////////
	/**
	 * Item text
	 */
	private String m_text = ""; 
	/**
	 * Item foreground color
	 */
	private Color m_foreground =Color.YELLOW; 
	/**
	 * Item background color
	 */
	private Color m_background = Color.BLACK; 

/////////////////////////////////////////////////////////////
// Display text
	/////////////////////////////////////////////////////////
	/**
	 * Returns the item text
	 */
	@Override
	public String toString()
	{
		// Returning the text lets default Swing list and combo renderers show the item by its
		// text. A null text set through setText is returned as null here.
		return getText();
	}
	/////////////////////////////////////////////////////////
	/**
	 * Returns the item text
	 */
	public String getText()
	{
		return m_text;
	}

	/**
	 * Sets the item text
	 * @param value new item text
	 */
	public void setText(String value)
	{
		m_text =value;
	}

/////////////////////////////////////////////////////////////
// Foreground value of this list item
	/////////////////////////////////////////////////////////
	/**
	 * Returns the item foreground color
	 */
	public Color getForeground()
	{
		return m_foreground;
	}

	/**
	 * Sets the item foreground color
	 * @param value new foreground color
	 */
	public void setForeground(Color value)
	{
		m_foreground =value;
	}

/////////////////////////////////////////////////////////////
// Background value of this list item
	/////////////////////////////////////////////////////////
	/**
	 * Returns the item background color
	 */
	public Color getBackground()
	{
		return m_background;
	}

	/**
	 * Sets the item background color
	 * @param value new background color
	 */
	public void setBackground(Color value)
	{
		m_background =value;
	}

/////////////////////////////////////////////////////////////
// Copy of this SingleBillboardItem
	/////////////////////////////////////////////////////////
	@Override
	public Object clone()
	{
		// The copy is built through the constructor because the class does not implement
		// Cloneable, so super.clone() would throw. String and Color are immutable, so sharing them
		// means neither copy can change the other.
		SingleBillboardItem bi = new SingleBillboardItem();

		bi.setText(getText());
		bi.setForeground(getForeground());
		bi.setBackground(getBackground());

		return bi;
	}
}
