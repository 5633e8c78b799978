package jo.ui;

import java.awt.Color;

/**
 * Colors applied to Swing components
 */
public class SwingPalette 
{
	/** Combo box background */
	public static Color COMBOBOX_BACKGROUND = new Color(204,204,255);
	/** Combo box foreground */
	public static Color COMBOBOX_FOREGROUND = new Color(0,0,0);

	/** Text field background */
	public static Color TEXTFIELD_BACKGROUND = new Color(255,255,204);
	/** Text field foreground */
	public static Color TEXTFIELD_FOREGROUND = new Color(0,0,0);
}
