/*
 * Serves a verification image: four random digits drawn in bold black on a 60 by 20 white image,
 * with the same digits kept in the session.
 */
package jo.web;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 验证码servlet：生成4位随机数字的验证码图片(image/jpeg)，
 * 验证码存入session的"validateCode"属性中
 */
public class ValidateCode extends HttpServlet {

	private static final long serialVersionUID = 5001414344358720568L;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		Random random = new Random();
		StringBuilder code = new StringBuilder();
		// Each digit is 0 to 9 and kept as text, so a code like 0472 keeps its leading zero.
		for (int i = 0; i < 4; i++) {
			code.append(random.nextInt(10));
		}

		BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 60, 20);
		g.setColor(Color.BLACK);
		g.setFont(new Font("Dialog", Font.BOLD, 16));
		g.drawString(code.toString(), 8, 16);
		g.dispose();

		// getSession(true) creates a session when none exists, and each request replaces the code
		// stored before.
		HttpSession session = request.getSession(true);
		session.setAttribute("validateCode", code.toString());

		// The content type is set before the body is written, so it goes out with the headers.
		response.setContentType("image/jpeg");
		ImageIO.write(image, "jpeg", response.getOutputStream());
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// POST requests get the same new image and code as GET.
		doGet(request, response);
	}
}
