package jo.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.FontUIResource;

import jo.util.Log;

/**
 * Swing utilities
 */
public class SwingTool 
{

///////////////////////////////////////////////////////////////
// Fonts
//
	/** Plain font */
    public static final Font PLAIN_FONT = new Font("\u5b8b\u4f53", Font.PLAIN, 12);
	/** Bold font */
	public static final Font BOLD_FONT 	= new Font("\u5b8b\u4f53", Font.BOLD, 12);

///////////////////////////////////////////////////////////////
// Look&Feel IDs
//
	/** System LookAndFeel*/
	public static final int LNF_LOCAL	= 1;	
	/** GTKLookAndFeel*/
	public static final int LNF_GTK		= 2;	
	/** MetalLookAndFeel*/
	public static final int LNF_METAL	= 3;	
	/** MotifLookAndFeel*/
	public static final int LNF_MOTIF	= 4;	
	/** WindowsLookAndFeel*/
	public static final int LNF_WINDOWS	= 5;	

///////////////////////////////////////////////////////////////
// Layout sizes
//
	public static final int LEFT_MARGIN = 12;
	public static final int TOP_MARGIN = 12;
	public static final int SINGLE_TEXT_HEIGHT = 23;
	public static final int BUTTON_HEIGHT = 25;
	public static final int BUTTON_WIDTH = 73;

/////////////////////////////////////////////////////////////
//
//
	/**
	 * Applies the font to all font resources of the UI defaults
	 */
	public static void initGlobalFontSetting(Font fnt) 
	{
		// All matching keys get one shared FontUIResource, so the entries stay UI resources and a
		// later look-and-feel install can still replace them. Entries whose value is not a
		// FontUIResource are left unchanged.
		FontUIResource fontRes = new FontUIResource(fnt);
		for (Enumeration keys = UIManager.getDefaults().keys(); keys.hasMoreElements();) 
		{
			Object key = keys.nextElement();
			Object value = UIManager.get(key);

			if (value instanceof FontUIResource) 
			{
				UIManager.put(key, fontRes);
			}
		}
	}

	/**
	 * Centers the window on the screen
	 * @param window target window
	 */
	public static void setToScreenCenter(Window window)
	{
		Dimension dm1 = window.getSize();
		Dimension dm2 = Toolkit.getDefaultToolkit().getScreenSize();

		// Integer division drops the odd pixel. For example, on a 1920x1080 screen an 800x600
		// window goes to (560, 240). A window larger than the screen gets a negative origin.
		window.setLocation(
			(dm2.width - dm1.getSize().width) / 2, 
			(dm2.height - dm1.getSize().height) / 2);
	}

	/**
	 * Sizes the window and centers it on the screen
	 * @param window target window
	 * @param width window width
	 * @param height window height
	 */
	public static void setToScreenCenter(Window window, int width, int height)
	{
		// The size must be set first, because centering reads the window's current size.
		window.setSize(width, height);
		setToScreenCenter(window);
	}

	/**
	 * Makes the window cover the whole screen
	 * @param window target window
	 */
	public static void setSizeFullOfScreen(Window window)
	{
	    Dimension dm = Toolkit.getDefaultToolkit().getScreenSize();

		// The bounds equal the full screen size reported by the toolkit, starting at the origin.
		window.setBounds(0, 0, dm.width, dm.height);
	}

/////////////////////////////////////////////////////////////
//
//	

	/**
	 * Shows an information message
	 * @param com parent component
	 * @param msg message
	 */
	public static void showMessage(Component com, String msg)
	{
		JOptionPane.showMessageDialog(com, msg,
			"Information", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows an error message
	 * @param com parent component
	 * @param msg message
	 */
	public static void showErrorMessage(Component com, String msg)
	{
		JOptionPane.showMessageDialog(com, msg,
			"Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows a warning message
	 * @param com parent component
	 * @param msg message
	 */
	public static void showWarnMessage(Component com, String msg)
	{
		JOptionPane.showMessageDialog(com, msg,
			"Warning", JOptionPane.WARNING_MESSAGE);
	}

/////////////////////////////////////////////////////////////
//
//
	/**
	 * Sets the system LookAndFeel
	 * @param target target Component
	 */
	public static void setLocalLookAndFeel(Component target)
	{
		try 
		{
		  	UIManager.setLookAndFeel(
		    	UIManager.getSystemLookAndFeelClassName());

			SwingUtilities.updateComponentTreeUI(target);
		} 
		catch (Exception e) 
		{
		  // Failures are only printed and never thrown. When setting the look and feel fails, the
		  // tree is not refreshed.
		  System.out.println("ERROR: " + e);
		}
	}

	/**
	 * Sets the given LookAndFeel
	 * @param target target Component
	 * @param lnf LookAndFeel
	 */
	public static void setLookAndFeel(Component target, LookAndFeel lnf)
	{
		try 
		{
		  	UIManager.setLookAndFeel(lnf);

			SwingUtilities.updateComponentTreeUI(target);
		} 
		catch (Exception e) 
		{
			System.out.println("ERROR: " + e);
		}
	}

	/**
	 * Sets the LookAndFeel with the given ID
	 * @param target target Component
	 * @param lnf LookAndFeel ID
	 */
	public static void setLookAndFeel(Component target, int lnf)
	{
		String lnfName = "";

		try
		{
			// IDs other than the LNF_ constants match no case and keep the initial name.
			switch (lnf)
        	{
				case LNF_LOCAL:
					lnfName = UIManager.getSystemLookAndFeelClassName();
					break;
	        	case LNF_GTK:
				    lnfName = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
					break;
		        case LNF_METAL:
			    	lnfName = "javax.swing.plaf.metal.MetalLookAndFeel";
					break;
				case LNF_MOTIF:
			    	lnfName = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
					break;
				case LNF_WINDOWS:
				   	lnfName = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
					break;
			}

		   	// The GTK, Motif and Windows classes are not available on every platform or JDK. Those
		   	// failures are logged and not thrown.
		   	UIManager.setLookAndFeel(lnfName);

			// Only the target's component tree is refreshed. Other open windows keep their old UI
			// until they are updated too.
			SwingUtilities.updateComponentTreeUI(target);
		}
		catch (ClassNotFoundException e)
		{
			Log.log(target,"setLookAndFeel(): " + e);
		}
		catch (InstantiationException e)
		{
			Log.log(target,"setLookAndFeel(): " + e);
		}
		catch (IllegalAccessException e)
		{
			Log.log(target,"setLookAndFeel(): " + e);
		}
		catch (UnsupportedLookAndFeelException e) 
		{
			Log.log(target,"setLookAndFeel(): " + e);
		}
	}
///////////////////////////////////////////////////////////////
//
//
	/**
	 * Enables or disables the menu items of a JMenu
	 * @param parent parent JMenu
	 * @param enable true to enable
	 */
	public static void enableMenuTree(JMenu parent, boolean enable)
	{
		// Separators and other non-item entries are skipped. A submenu is a JMenuItem, so the
		// submenu itself is switched, but its own items are not visited.
		Component comp[] = parent.getMenuComponents();
		
		for (int i = 0; i < comp.length; i++)
		{
			if (comp[i] instanceof JMenuItem)
			{
				comp[i].setEnabled(enable);
			}
		}
	}

	/**
	 * Enables or disables the menu items of a JPopupMenu
	 * @param parent parent JPopupMenu
	 * @param enable true to enable
	 */
	public static void enableMenuTree(JPopupMenu parent, boolean enable)
	{
		Component comp[] = parent.getComponents();

		for (int i = 0; i < comp.length; i++)
		{
			if (comp[i] instanceof JMenuItem)
			{
				comp[i].setEnabled(enable);
			}
		}
	}

	/**
	 * Enables or disables the direct children of a JComponent
	 * @param parent parent component
	 * @param enable true to enable, false to disable
	 */
	public static void enableComponentTree(JComponent parent, boolean enable)
	{
		// Only direct children are switched. Nested components keep their own enabled state.
		Component comp[] = parent.getComponents();

		for (int i = 0; i < comp.length; i++)
		{
			comp[i].setEnabled(enable);
		}
	}

	/**
	 * Restores the saved enabled states of named children, or saves them and disables the children
	 * @param parent parent container
	 * @param hstable enabled states by component name
	 * @param update true to restore, false to save and disable
	 */
	public static void updateEnableUI(
		Container parent, 
		Hashtable<String, Boolean> hstable, 
		boolean update)
	{
		String name = null;
		Component component = null;
		Boolean bool = null;

		// Only direct children that are named JComponents take part. Call this with update=false
		// before update=true, or nothing is restored. Saving twice records the disabled state, so
		// a restore then leaves those children disabled. Children sharing a name share one entry,
		// and the last one saved wins. On restore, names missing from the table are left as they
		// are.
		for (int i=0; i < parent.getComponentCount(); i++)
		{
			component = parent.getComponent(i);

			if (component instanceof JComponent)
			{
				name = component.getName();

				if (name != null)
				{
					if (update)
					{
						bool = hstable.get(name);

						if (bool != null)
							component.setEnabled(bool);
					}
					else
					{
						hstable.put(name, component.isEnabled());
						component.setEnabled(false);
					}
				}
			}
		}

		parent.invalidate();
		parent.repaint();
	}
   /** 
    * Applies the palette to the frame's components
    */
   public static void applyPalette(JFrame jf)
   { 
   	// A JFrame's direct child is its root pane, so the recursion reaches the content pane through
   	// it.
   	Component [] children = jf.getComponents();

   	if (children != null)
   	{
   		for (int i = 0; i < children.length; i++)
   		{
   			applyPalette0(children[i]);
   		}
   	}
   	//Invalidate and repaint
   	jf.invalidate();
   	// Validate runs after invalidate so the new colors are laid out before the repaint.
   	jf.validate();
   	jf.repaint();
   }
   /** 
    * Applies the palette to the component tree
    */
   public static void applyPalette(JComponent jc)
   { 
   	applyPalette0(jc);
   	jc.invalidate();
   	jc.validate();
   	jc.repaint();
   }
   /** 
    * Applies the palette recursively
    */
   private static void applyPalette0(Component jc)
   {
   	Component children[]  = null;

   	// Combo boxes and text fields must be tested before the Container branch because both are
   	// Containers. The recursion stops at them, so their inner parts are not recolored.
   	if (jc instanceof JComboBox)
   	{
   		jc.setBackground(SwingPalette.COMBOBOX_BACKGROUND);
   		jc.setForeground(SwingPalette.COMBOBOX_FOREGROUND);
   	}
   	else if (jc instanceof JTextField)
   	{
   		jc.setBackground(SwingPalette.TEXTFIELD_BACKGROUND);
   		jc.setForeground(SwingPalette.TEXTFIELD_FOREGROUND);
   	}
   	else if (jc instanceof Container)
   	{
   		Container cp = (Container)jc;
   		children =  cp.getComponents();
   	}

   	if (children != null)
   	{
   		for (int i = 0; i < children.length; i++)
   		{
   			applyPalette0(children[i]);
   		}
   	}
   }
}
