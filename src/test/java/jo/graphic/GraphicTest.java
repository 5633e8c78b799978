/*
 * Tests the jo.graphic helpers, mostly by drawing into off-screen images and reading pixels back.
 * The areas are colour blending, styled text, string shortening and placing a point on a circle.
 * Image zooming and JPEG comment editing work on files that write() puts in a temporary folder. A
 * final test samples a real window with Robot while an animation draws on it.
 */
package jo.graphic;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jo.exception.NotSupportFileTypeException;
import jo.graphic.animation.Satellite;
import jo.graphic.jpeg.CommentNodeList;
import jo.graphic.jpeg.JpegComment;

public class GraphicTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void alphaColorBlendsAndClamps()
	{
		Color a = new Color(200, 0, 100), b = new Color(100, 200, 0);
		// The result is a*(1-p)+b*p with p = 25%: 200*0.75+100*0.25 = 175, 0*0.75+200*0.25 = 50,
		// and 100*0.75+0*0.25 = 75.
		assertEquals(new Color(175, 50, 75), new AlphaColor(a, b, 25).getAlphaValue());
		// A percent above 100 gives b, and one below 0 gives a.
		assertEquals(b, new AlphaColor().getAlphaValue(a, b, 150));
		assertEquals(a, new AlphaColor().getAlphaValue(a, b, -5));
		assertEquals(Color.white, new AlphaColor().getAlphaValue());
	}

	private static BufferedImage image(int w, int h)
	{
		return new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	}

	@Test
	public void drawStringPutsEachStylesColoursWhereExpected()
	{
		// The plain glyph in white on black marks which pixels the text covers at this font and
		// position.
		BufferedImage ref = image(60, 40);
		Graphics rg = ref.getGraphics();
		rg.setFont(new Font("Dialog", Font.BOLD, 20));
		rg.setColor(Color.white);
		rg.drawString("W", 20, 25);
		int[][] diagonal = { { -1, -1 }, { -1, 1 }, { 1, -1 }, { 1, 1 } };
		// Each row holds a style, the colour expected on glyph pixels, the colour expected next to
		// the glyph, and the offsets where that second colour lies. Hollow swaps which colour ends
		// up on top.
		Object[][] styles = { { GraphicTool.FONT_STYLE_SHADOW, Color.red, Color.blue, new int[][] { { 2, 2 } } },
				{ GraphicTool.FONT_STYLE_ENGRAVE, Color.red, Color.blue, new int[][] { { 1, 1 } } },
				{ GraphicTool.FONT_STYLE_OUTLINE, Color.red, Color.blue, diagonal },
				{ GraphicTool.FONT_STYLE_HOLLOW, Color.blue, Color.red, diagonal } };
		for (Object[] s : styles)
		{
			BufferedImage img = image(60, 40);
			Graphics g = img.getGraphics();
			g.setFont(new Font("Dialog", Font.BOLD, 20));
			// background blue, foreground red
			GraphicTool.drawString(g, (Integer) s[0], "W", 20, 25, Color.blue, Color.red);
			int top = ((Color) s[1]).getRGB(), under = ((Color) s[2]).getRGB(), unders = 0;
			// A 2-pixel margin keeps x - d and y - d inside the image for offsets up to 2.
			for (int x = 2; x < 58; x++)
			{
				for (int y = 2; y < 38; y++)
				{
					if (ref.getRGB(x, y) != Color.black.getRGB())
					{
						assertEquals("style " + s[0], top, img.getRGB(x, y));
						continue;
					}
					for (int[] d : (int[][]) s[3])
					{
						// This pixel lies one offset away from a glyph pixel, so it must carry the
						// colour drawn beneath.
						if (ref.getRGB(x - d[0], y - d[1]) != Color.black.getRGB())
						{
							assertEquals("style " + s[0], under, img.getRGB(x, y));
							unders++;
						}
					}
				}
			}
			// Makes sure something was drawn beneath the glyph, so the checks above cannot all
			// pass on nothing.
			assertTrue(unders > 0);
		}
		BufferedImage none = image(60, 40);
		// An unknown style such as 9 draws nothing, and the image stays black.
		GraphicTool.drawString(none.getGraphics(), 9, "W", 20, 25, Color.blue, Color.red);
		assertEquals(Color.black.getRGB(), none.getRGB(25, 20));
	}

	@Test
	public void shortStringKeepsTheLongestPrefixThatFits()
	{
		Graphics g = image(10, 10).getGraphics();
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		String src = "Hello wonderful world";
		String s = GraphicTool.shortString(g, src, 50);
		// The result must be a prefix of the source followed by '...'.
		assertTrue(s, s.endsWith("...") && src.startsWith(s.substring(0, s.length() - 3)));
		assertTrue(g.getFontMetrics().stringWidth(s) <= 50);
		// One more character of prefix would exceed 50 pixels, so the longest fitting prefix is
		// kept.
		assertTrue(g.getFontMetrics().stringWidth(src.substring(0, s.length() - 2) + "...") > 50);
		assertEquals("Hi", GraphicTool.shortString(g, "Hi", 50));
	}

	@Test
	public void getLocationGoesRoundTheCentre()
	{
		// Angle 0 puts the point one radius to the right of the centre.
		assertEquals(new Point(20, 10), GraphicTool.getLocation(new Point(10, 10), 10, 0));
		Point p = GraphicTool.getLocation(new Point(10, 10), 100, 15);
		// 15 lands straight below the centre, within a pixel of rounding, so 15 is a quarter turn
		// and y grows downwards.
		assertTrue(p.toString(), Math.abs(p.x - 10) <= 1 && Math.abs(p.y - 110) <= 1);
	}

	private File write(String name, int w, int h, String type) throws Exception
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.orange);
		g.fillRect(0, 0, w / 2, h);
		File f = new File(tmp.getRoot(), name);
		assertTrue(ImageIO.write(img, type, f));
		return f;
	}

	@Test
	public void zoomImageScalesJpgAndGifToFitAndSaves() throws Exception
	{
		ZoomImage z = new ZoomImage(write("a.jpg", 400, 200, "jpg").getPath());
		BufferedImage small = z.getImage(new Dimension(100, 150));
		// Both zoom results match scaling the longer side of the image to the smaller side of the
		// box: 100/400 gives 100x50 here, and 60/300 gives 20x60 below.
		assertEquals(new Dimension(100, 50), new Dimension(small.getWidth(), small.getHeight()));
		File out = new File(tmp.getRoot(), "out.jpg");
		z.saveToFile(out.getPath());
		// The saved file holds the scaled image, not the original 400-pixel one.
		assertEquals(100, ImageIO.read(out).getWidth());

		z.load(write("b.gif", 100, 300, "gif").getPath());
		small = z.getImage(new Dimension(60, 90));
		assertEquals(new Dimension(20, 60), new Dimension(small.getWidth(), small.getHeight()));
		try
		{
			// PNG files are refused by type.
			new ZoomImage(write("c.png", 10, 10, "png").getPath());
			fail();
		}
		catch (NotSupportFileTypeException e)
		{
		}
		File bad = new File(tmp.getRoot(), "d.jpg");
		Files.write(bad.toPath(), "no image".getBytes());
		try
		{
			// A .jpg name whose bytes are not an image is refused with the same exception.
			new ZoomImage(bad.getPath());
			fail();
		}
		catch (NotSupportFileTypeException e)
		{
		}
	}

	private static List<String> comments(String file)
	{
		// A fresh JpegComment reads the file back, and the contents come out in list order.
		CommentNodeList l = new JpegComment(file).getCommentNodeList();
		List<String> c = new ArrayList<String>();
		for (int i = 0; i < l.size(); i++)
		{
			c.add(l.get(i).getContent());
		}
		return c;
	}

	@Test
	public void jpegCommentAddsUpdatesAndSaves() throws Exception
	{
		String org = write("p.jpg", 40, 30, "jpg").getPath();
		String one = new File(tmp.getRoot(), "one.jpg").getPath(), two = new File(tmp.getRoot(), "two.jpg").getPath();
		JpegComment jc = new JpegComment(org);
		assertEquals(0, jc.getCommentNodeList().size());
		jc.addComment("hello");
		assertTrue(jc.saveTo(one));
		assertEquals("[hello]", comments(one).toString());

		jc = new JpegComment(one);
		// The list is read first so that there is an existing comment at index 0 to change.
		jc.getCommentNodeList();
		jc.updateComment(0, "changed");
		jc.addComment("second");
		assertTrue(jc.saveTo(two));
		assertEquals("[changed, second]", comments(two).toString());
		// Editing comments must leave the image readable at its width.
		assertEquals(40, ImageIO.read(new File(two)).getWidth());
		// a path that cannot be read as a file has no comments
		assertEquals(0, new JpegComment(tmp.newFolder().getPath()).getCommentNodeList().size());
	}

	private static int reds(Robot robot, Rectangle r)
	{
		// Counts reddish pixels (red above 150, green below 120). The white panel has none.
		BufferedImage shot = robot.createScreenCapture(r);
		int n = 0;
		for (int x = 0; x < r.width; x++)
		{
			for (int y = 0; y < r.height; y++)
			{
				Color c = new Color(shot.getRGB(x, y));
				n += c.getRed() > 150 && c.getGreen() < 120 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void satelliteDrawsDotsOnAShownComponentUntilStopped() throws Exception
	{
		final JFrame frame = new JFrame("satellite");
		final JPanel panel = new JPanel();
		panel.setBackground(Color.white);
		// The frame is built and shown on the event thread, and invokeAndWait returns once that is
		// done.
		SwingUtilities.invokeAndWait(() -> {
			frame.setContentPane(panel);
			frame.setBounds(50, 50, 120, 120);
			frame.setVisible(true);
		});
		Robot robot = new Robot();
		robot.waitForIdle();
		// Extra time for the frame to be painted on screen before the first sample.
		Thread.sleep(300);
		Point at = panel.getLocationOnScreen();
		Rectangle area = new Rectangle(at.x + 10, at.y + 10, 20, 20);
		assertEquals(0, reds(robot, area));

		Satellite s = new Satellite(panel, 10, 10, 20, 20);
		s.setColor(255, 0, 0);
		s.start();
		int seen = 0;
		// Polls up to 20 times, 50 ms apart, until a red dot shows.
		for (int i = 0; i < 20 && seen == 0; i++)
		{
			Thread.sleep(50);
			seen = reds(robot, area);
		}
		assertTrue(seen > 0);
		s.stop();
		Thread.sleep(400);
		robot.waitForIdle();
		// Once stopped and given time to repaint, no red may remain in the area.
		assertEquals(0, reds(robot, area));
		frame.dispose();
	}
}
