/*
 * Exercises the jo.ui Swing controls and FileTool's choosers in real windows. Painting checks
 * render a sized component into an off-screen image with paint() and count its pixels with
 * count(). Modal dialogs are driven by whenShown, which must be called before the blocking call
 * that opens the dialog, and find() locates the controls inside them. Some tests change global
 * Swing state, such as the look and feel and the default fonts.
 */
package jo.ui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jo.exception.NotSupportInNullLayoutManager;
import jo.util.FileTool;

/** The Swing controls in real windows (the tests run under Xvfb). */
public class UiTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The first component of the type in the tree, with the text when one is given. */
	static <T extends Component> T find(Container root, Class<T> type, String text)
	{
		// Searches depth-first in component order, testing each child before its own children.
		// When text is given, only AbstractButton text can match.
		for (Component c : root.getComponents())
		{
			if (type.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))))
			{
				return type.cast(c);
			}
			T found = c instanceof Container ? find((Container) c, type, text) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Once a dialog with the title shows, runs the action on it on the event thread. */
	static void whenShown(final String title, final Consumer<Dialog> action)
	{
		// Polls every 50 ms for up to 200 rounds, about ten seconds, then gives up and leaves the
		// dialog open.
		new Thread(() -> {
			try
			{
				for (int i = 0; i < 200; i++)
				{
					for (Window w : Window.getWindows())
					{
						if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
						{
							// Gives the dialog time to lay out before the action looks inside it.
							Thread.sleep(100);
							// Runs on the event thread while the modal dialog blocks the test
							// thread.
							SwingUtilities.invokeAndWait(() -> action.accept((Dialog) w));
							return;
						}
					}
					Thread.sleep(50);
				}
			}
			catch (Exception e)
			{
				// Errors are only printed, so a test notices them through the dialog's result.
				e.printStackTrace();
			}
		}).start();
	}

	static BufferedImage paint(Component c)
	{
		// The image takes the component's current size, so it must be sized first, because a zero
		// width or height makes BufferedImage throw.
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		c.paint(g);
		g.dispose();
		return img;
	}

	/** Pixels of the colour; of a colour near red for null. */
	static int count(BufferedImage img, Color color)
	{
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
		{
			for (int y = 0; y < img.getHeight(); y++)
			{
				Color c = new Color(img.getRGB(x, y));
				// With null, counts reddish pixels (red above 150, green below 150). Otherwise it
				// counts exact colour matches.
				n += color == null ? (c.getRed() > 150 && c.getGreen() < 150 ? 1 : 0) : (c.equals(color) ? 1 : 0);
			}
		}
		return n;
	}

	static BufferedImage block(int w, int h, Color color)
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		return img;
	}

	@Test
	public void iconMatrixCutsCellsByColumnAndRow()
	{
		// Cuts 8x8 cells from sheet.png. The centre of cell (column, row) must be (40+50*column,
		// 200*row, 100), so cell (3, 0) is (190, 0, 100).
		IconMatrix m = new IconMatrix("sheet.png", 8, 8, new JPanel());
		int[][] cells = { { 1, 0 }, { 3, 0 }, { 2, 1 } };
		for (int[] c : cells)
		{
			BufferedImage icon = (BufferedImage) m.getIcon(c[0], c[1]);
			assertEquals(new Color(40 + c[0] * 50, c[1] * 200, 100).getRGB(), icon.getRGB(4, 4));
		}
		ImageIcon icon = new ImageIcon(m.getIcon(0, 0));
		// IconBox is a static registry by name that returns the same icon object.
		IconBox.addIcon("first", icon);
		assertSame(icon, IconBox.getIcon("first"));
		assertNull(IconBox.getIcon("none"));
	}

	@Test
	public void imagePanelPlacesTilesAndFramesItsImages()
	{
		// Each row gives a location and the top-left pixel where the 20x10 image must land in the
		// 100x60 panel. East and west sit at x 80 (100-20) and 0, south and north at y 50 (60-10)
		// and 0, and centred places at 40 and 25.
		int[][] places = { { ImagePanel.LOCATION_EAST, 80, 25 }, { ImagePanel.LOCATION_SOUTH, 40, 50 },
				{ ImagePanel.LOCATION_WEST, 0, 25 }, { ImagePanel.LOCATION_NORTH, 40, 0 },
				{ ImagePanel.LOCATION_EAST_SOUTH, 80, 50 }, { ImagePanel.LOCATION_EAST_NORTH, 80, 0 },
				{ ImagePanel.LOCATION_WEST_SOUTH, 0, 50 }, { ImagePanel.LOCATION_WEST_NORTH, 0, 0 } };
		ImagePanel p = new ImagePanel(block(20, 10, Color.red));
		p.setSize(100, 60);
		for (int[] place : places)
		{
			p.setImageLocation(place[0]);
			BufferedImage img = paint(p);
			// 200 red pixels is exactly one 20x10 image, and both of its corners are checked.
			assertEquals(200, count(img, Color.red));
			assertEquals(Color.red.getRGB(), img.getRGB(place[1], place[2]));
			assertEquals(Color.red.getRGB(), img.getRGB(place[1] + 19, place[2] + 9));
		}
		p.setRepeat(true);
		// Tiling fills the whole 100x60 panel, which is 6000 pixels.
		assertEquals(6000, count(paint(p), Color.red));
		p.setBorderAt(0, block(30, 3, Color.blue));
		p.setBorderAt(3, block(2, 7, Color.blue));
		p.setCornerAt(3, block(5, 5, Color.green));
		// Border 0 runs along the top out to x 99, border 3 runs down the right edge with its
		// 2-pixel width, and corner 3 is the bottom-right 5x5 block starting at (95, 55).
		BufferedImage img = paint(p);
		assertEquals(Color.blue.getRGB(), img.getRGB(99, 0));
		assertEquals(Color.blue.getRGB(), img.getRGB(98, 30));
		assertEquals(25, count(img, Color.green));
		assertEquals(Color.green.getRGB(), img.getRGB(95, 55));
	}

	@Test
	public void nullLayoutManagerPlacesSupportedComponents() throws Exception
	{
		JPanel c = new JPanel(null);
		NullLayoutManager nlm = new NullLayoutManager(c);
		JLabel label = new JLabel("Name:");
		JTextField field = new JTextField(10);
		JButton button = new JButton("OK");
		JComboBox<String> combo = new JComboBox<String>(new String[] { "a", "longer item" });
		nlm.add(label);
		nlm.adjustFixed(field);
		nlm.addBreak();
		// Rows start at x 8, with a 4-pixel gap between components. After a break, the next row
		// starts at 8 + 23 + 4 = 35.
		assertEquals(new Point(8, 35), nlm.getNextPoint());
		nlm.add(button);
		nlm.add(combo);
		int lw = label.getFontMetrics(label.getFont()).stringWidth("Name:");
		// Buttons and combo boxes get their text width plus 32, and the combo box is measured by
		// its longest item.
		int bw = button.getFontMetrics(button.getFont()).stringWidth("OK") + 32;
		assertEquals(new Rectangle(8, 8, lw, 23), label.getBounds());
		// adjustFixed makes the field ten widths of a CJK character wide and 21 high.
		assertEquals(new Rectangle(12 + lw, 8, field.getFontMetrics(field.getFont()).stringWidth("字") * 10, 21), field.getBounds());
		assertEquals(new Rectangle(8, 35, bw, 23), button.getBounds());
		assertEquals(new Rectangle(12 + bw, 35, combo.getFontMetrics(combo.getFont()).stringWidth("longer item") + 32, 23),
				combo.getBounds());
		// The manager adds the components to the container itself.
		assertEquals(4, c.getComponentCount());
		for (JCheckBox bad : new JCheckBox[] { new JCheckBox() })
		{
			try
			{
				// JCheckBox is not a supported type and is refused.
				nlm.add(bad);
				fail();
			}
			catch (NotSupportInNullLayoutManager e)
			{
			}
		}
		nlm.setContainer(new JPanel());
		// A new container resets the next point to the start.
		assertEquals(new Point(8, 8), nlm.getNextPoint());
	}

	/** Shows the chooser on font and, once it shows, ticks the check boxes named, then presses OK, Cancel or closes it. */
	private static Font choose(final SimpleFontChooser fc, Font font, final Font[] preview, final String end, final String... ticks)
	{
		whenShown("Font", d -> {
			// The preview font is taken when the dialog opens, before any box is ticked.
			preview[0] = find(d, JTextArea.class, null).getFont();
			for (String t : ticks)
			{
				find(d, JCheckBox.class, t).doClick();
			}
			if (end == null)
			{
				d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
			}
			else
			{
				find(d, JButton.class, end).doClick();
			}
		});
		// showDialog blocks until the dialog closes. whenShown was started first so that it can
		// answer it.
		return fc.showDialog(font);
	}

	@Test
	public void simpleFontChooserReturnsTheEditedFontOnOkOnly()
	{
		SimpleFontChooser fc = new SimpleFontChooser();
		Font bold = new Font("Dialog", Font.BOLD, 14);
		Font[] preview = new Font[1];
		// Ticking Italic on bold 14 gives bold italic on OK, and the preview opened with the given
		// font.
		assertEquals(new Font("Dialog", Font.BOLD | Font.ITALIC, 14), choose(fc, bold, preview, "OK", "Italic"));
		assertEquals(bold, preview[0]);
		// Both Cancel and closing the window return the very font passed in.
		assertSame(bold, choose(fc, bold, preview, "Cancel", "Bold"));
		assertSame(bold, choose(fc, bold, preview, null, "Italic"));
		Font plain = new Font("Dialog", Font.PLAIN, 12);
		assertEquals(new Font("Dialog", Font.BOLD, 12), choose(fc, plain, preview, "OK", "Bold"));
		assertEquals(plain, preview[0]);
	}

	@Test
	public void singleBillboardScrollsAndEndsOnItsItem() throws Exception
	{
		SingleBillboardItem first = new SingleBillboardItem(), second = new SingleBillboardItem();
		first.setText("First news");
		second.setText("Second");
		second.setForeground(Color.green);
		SingleBillboard b = new SingleBillboard(), ref = new SingleBillboard();
		b.setSize(200, 40);
		ref.setSize(200, 40);
		b.setItem(first);
		assertEquals("First news", b.getItem().getText());
		// The first item sets no colour and paints in yellow.
		assertTrue(count(paint(b), Color.yellow) > 0);
		ref.setItem(second);
		// A second billboard holding the second item at rest gives the expected final picture.
		BufferedImage expected = paint(ref);
		b.setItem(second);
		assertSame(second, b.getItem());
		b.scrollToNext();
		Thread.sleep(150);
		BufferedImage moving = paint(b);
		// 150 ms into the scroll, at least one of the two items' colours is on screen.
		assertTrue(count(moving, Color.yellow) > 0 || count(moving, Color.green) > 0);
		Thread.sleep(600);
		// Once the scroll ends, the green text matches the resting picture and no yellow remains.
		assertEquals(count(expected, Color.green), count(paint(b), Color.green));
		assertEquals(0, count(paint(b), Color.yellow));
		b.scrollToPrevious();
		Thread.sleep(150);
		assertTrue(count(paint(b), Color.yellow) > 0);
		Thread.sleep(600);
		// scrollToPrevious shows the other item while moving but ends on its own item, Second.
		assertEquals("Second", b.getItem().getText());
		assertEquals(0, count(paint(b), Color.yellow));
		// an item set while the billboard scrolls stays its item
		b.scrollToPrevious();
		Thread.sleep(50);
		b.setItem(first);
		Thread.sleep(600);
		assertSame(first, b.getItem());
	}

	@Test
	public void swingToolPlacesWindowsAndSwitchesTrees() throws Exception
	{
		JFrame f = new JFrame();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		SwingTool.setToScreenCenter(f, 200, 100);
		// Centring uses integer halves of the screen space left over.
		assertEquals(new Point((screen.width - 200) / 2, (screen.height - 100) / 2), f.getLocation());
		SwingTool.setSizeFullOfScreen(f);
		assertEquals(new Rectangle(0, 0, screen.width, screen.height), f.getBounds());

		SwingTool.setLookAndFeel(f, SwingTool.LNF_MOTIF);
		assertEquals("Motif", UIManager.getLookAndFeel().getID());
		SwingTool.setLookAndFeel(f, SwingTool.LNF_WINDOWS);
		// Selecting LNF_WINDOWS here keeps Motif active.
		assertEquals("Motif", UIManager.getLookAndFeel().getID());
		SwingTool.setLookAndFeel(f, new MetalLookAndFeel());
		assertEquals("Metal", UIManager.getLookAndFeel().getID());
		SwingTool.setLocalLookAndFeel(f);
		assertEquals(UIManager.getSystemLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
		SwingTool.setLookAndFeel(f, SwingTool.LNF_METAL);
		Font big = new Font("Dialog", Font.PLAIN, 17);
		// UIManager defaults are global, so this font stays in effect for later tests in the same
		// JVM.
		SwingTool.initGlobalFontSetting(big);
		assertEquals(big, UIManager.getFont("Label.font"));

		JMenu menu = new JMenu("m"), sub = new JMenu("sub");
		JMenuItem item = new JMenuItem("i"), inner = new JMenuItem("in");
		sub.add(inner);
		menu.add(item);
		menu.addSeparator();
		menu.add(sub);
		SwingTool.enableMenuTree(menu, false);
		// The menu's direct items are disabled, including the submenu, but the submenu's own item
		// stays enabled.
		assertFalse(item.isEnabled() || sub.isEnabled());
		assertTrue(inner.isEnabled());
		JPopupMenu popup = new JPopupMenu();
		popup.add(inner);
		SwingTool.enableMenuTree(popup, false);
		// Added to a popup, the same item is reached and disabled.
		assertFalse(inner.isEnabled());

		JPanel panel = new JPanel(), nested = new JPanel();
		JTextField named = new JTextField(), off = new JTextField(), unnamed = new JTextField();
		JComboBox<String> combo = new JComboBox<String>();
		named.setName("named");
		off.setName("off");
		off.setEnabled(false);
		nested.add(combo);
		panel.add(named);
		panel.add(off);
		panel.add(unnamed);
		panel.add(nested);
		Hashtable<String, Boolean> saved = new Hashtable<String, Boolean>();
		// Only named components are recorded in saved and disabled, and the unnamed field stays
		// enabled.
		SwingTool.updateEnableUI(panel, saved, false);
		assertFalse(named.isEnabled() || off.isEnabled());
		assertTrue(unnamed.isEnabled());
		SwingTool.updateEnableUI(panel, saved, true);
		// Restoring puts back each recorded state, so off stays disabled.
		assertTrue(named.isEnabled() && !off.isEnabled());
		SwingTool.enableComponentTree(panel, false);
		assertFalse(unnamed.isEnabled() || nested.isEnabled());
		// Only direct children are disabled, and the combo box inside nested keeps its state.
		assertTrue(combo.isEnabled());

		f.setContentPane(panel);
		// Reaches fields and combo boxes through nested panels of the content pane.
		SwingTool.applyPalette(f);
		assertEquals(SwingPalette.TEXTFIELD_BACKGROUND, unnamed.getBackground());
		assertEquals(SwingPalette.COMBOBOX_BACKGROUND, combo.getBackground());
		JTextField alone = new JTextField();
		// A single field can be given the palette directly.
		SwingTool.applyPalette(alone);
		assertEquals(SwingPalette.TEXTFIELD_FOREGROUND, alone.getForeground());
		f.dispose();
	}

	@Test
	public void swingToolMessageBoxesShowAndClose()
	{
		String[] titles = { "Information", "Error", "Warning" };
		int[] types = { JOptionPane.INFORMATION_MESSAGE, JOptionPane.ERROR_MESSAGE, JOptionPane.WARNING_MESSAGE };
		final String[] seen = new String[3];
		for (int i = 0; i < 3; i++)
		{
			final int k = i;
			whenShown(titles[i], d -> {
				JOptionPane pane = find(d, JOptionPane.class, null);
				// Records the message and whether the box used the expected type.
				seen[k] = pane.getMessage() + "/" + (pane.getMessageType() == types[k]);
				// Any button closes a message box, so the first one found is clicked.
				find(d, JButton.class, null).doClick();
			});
			// Each call blocks until the matching whenShown action clicks a button.
			if (i == 0)
				SwingTool.showMessage(null, "msg0");
			else if (i == 1)
				SwingTool.showErrorMessage(null, "msg1");
			else
				SwingTool.showWarnMessage(null, "msg2");
		}
		assertArrayEquals(new String[] { "msg0/true", "msg1/true", "msg2/true" }, seen);
	}

	@Test
	public void waitingBarMovesItsBlockUntilStopped() throws Exception
	{
		for (int style : new int[] { WaitingBar.VS_SLOPE, WaitingBar.VS_SHADE })
		{
			WaitingBar bar = new WaitingBar(style);
			bar.setBlockColor(Color.red);
			new JPanel(null).add(bar);
			bar.setSize(200, 20);
			// Before start and after stop, the bar paints nothing reddish.
			assertEquals(0, count(paint(bar), null));
			bar.start();
			Thread.sleep(300);
			BufferedImage a = paint(bar);
			Thread.sleep(300);
			BufferedImage b = paint(bar);
			assertTrue("style " + style, count(a, null) > 0 && count(b, null) > 0);
			int differ = 0;
			// Frames taken 300 ms apart differ along the middle row, so the block has moved.
			for (int x = 0; x < 200; x++)
			{
				differ += a.getRGB(x, 10) != b.getRGB(x, 10) ? 1 : 0;
			}
			assertTrue("style " + style, differ > 0);
			bar.stop();
			assertEquals(0, count(paint(bar), null));
		}
	}

	/** Answers what FileTool's chooser gives when its dialog is approved with files, or cancelled when files is null. */
	private static void answer(String title, final File... files)
	{
		whenShown(title, d -> {
			JFileChooser fc = find(d, JFileChooser.class, null);
			if (files == null)
			{
				fc.cancelSelection();
				return;
			}
			// A multi-selection chooser takes the whole array, and a single-selection one takes
			// only the first file.
			if (fc.isMultiSelectionEnabled())
				fc.setSelectedFiles(files);
			else
				fc.setSelectedFile(files[0]);
			fc.approveSelection();
		});
	}

	@Test
	public void fileToolChoosersApproveAndCancel() throws Exception
	{
		File a = tmp.newFile("a.txt"), b = tmp.newFile("b.txt"), dir = tmp.newFolder("d");
		String root = tmp.getRoot().getPath();
		answer("pick", a);
		// selectFile gives the path as a string, and selectFiles gives the File array in the order
		// selected.
		assertEquals(a.getPath(), FileTool.selectFile(null, "pick", root));
		answer("picks", a, b);
		assertArrayEquals(new File[] { a, b }, FileTool.selectFiles(null, "picks", root));
		answer("dir", dir);
		assertEquals(dir.getPath(), FileTool.selectDirectory(null, "dir", root));
		// The cast passes a null array rather than an array holding null, so the dialog is
		// cancelled, and a cancelled chooser answers null.
		answer("dirs", (File[]) null);
		assertNull(FileTool.selectDirectorys(null, "dirs", root));
		answer("none", (File[]) null);
		assertNull(FileTool.selectFile(null, "none", root));
	}
}
