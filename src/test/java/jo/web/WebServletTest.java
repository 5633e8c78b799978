package jo.web;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;

import javax.imageio.ImageIO;
import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jo.io.ObjectZipInputStream;
import jo.io.ObjectZipOutputStream;

/** The jo.web servlets and HttpPoster inside embedded Jetty on 127.0.0.1. */
public class WebServletTest
{
	static Server s_server;
	/**
	 * Built after start from the port Jetty actually bound.
	 */
	static String s_base;

	/** Echoes what a web application reads: RequestAgency's parameters, the request encoding, the session's code. */
	public static class EchoServlet extends HttpServlet
	{
		@Override
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException
		{
			// The reply joins parameter v, a parameter never sent, the request encoding in upper
			// case and the session's validateCode, separated by bars.
			RequestAgency agency = new RequestAgency();
			agency.initialize(req);
			resp.setContentType("text/plain;charset=UTF-8");
			// String.valueOf turns a null encoding into "null" so toUpperCase cannot fail, and
			// getSession creates a session when the request has none.
			resp.getWriter().print(agency.getParameter("v") + "|" + agency.getParameter("missing") + "|"
					+ String.valueOf(req.getCharacterEncoding()).toUpperCase() + "|" + req.getSession().getAttribute("validateCode"));
		}
	}

	/** HttpPoster's peer: answers with serialized objects, plain or through the ObjectZip streams. */
	public static class ObjectServlet extends HttpServlet
	{
		@Override
		protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException
		{
			// A zip suffix selects the compressed streams for both the request body and the
			// answer. A /form path echoes the name and n parameters, a GET answers a fixed list,
			// and any other method reads one object and answers "got " plus its text.
			boolean zip = req.getPathInfo().endsWith("zip");
			Object answer;
			if (req.getPathInfo().startsWith("/form"))
			{
				answer = new ArrayList<String>(Arrays.asList(req.getParameter("name"), req.getParameter("n")));
			}
			else if (req.getMethod().equals("GET"))
			{
				answer = new ArrayList<String>(Arrays.asList("对象", "object"));
			}
			else
			{
				try
				{
					Object got = zip ? new ObjectZipInputStream(req.getInputStream()).readObject()
							: new ObjectInputStream(req.getInputStream()).readObject();
					answer = "got " + got;
				}
				catch (ClassNotFoundException e)
				{
					// Wrapped because this service method may throw only IOException.
					throw new IOException(e);
				}
			}
			if (zip)
			{
				ObjectZipOutputStream out = new ObjectZipOutputStream(resp.getOutputStream());
				out.writeObject(answer);
				// Closing flushes the whole object into the response before service returns.
				out.close();
			}
			else
			{
				ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
				out.writeObject(answer);
				out.close();
			}
		}
	}

	@BeforeClass
	public static void start() throws Exception
	{
		s_server = new Server();
		ServerConnector connector = new ServerConnector(s_server);
		connector.setHost("127.0.0.1");
		// Port 0 asks for any free port, which getLocalPort reports after start.
		connector.setPort(0);
		s_server.addConnector(connector);
		// SESSIONS turns on HttpSession support, which ValidateCode and EchoServlet's getSession
		// need.
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.addServlet(EchoServlet.class, "/echo/*");
		ctx.addServlet(ObjectServlet.class, "/objects/*");
		ctx.addServlet(ValidateCode.class, "/code");
		// Each pair is a URL pattern and an ignore value. The tests below show false keeps a
		// charset the request declares and only fills in a missing one, while yes replaces it with
		// GBK.
		String[][] filters = { { "/echo/on/*", "yes" }, { "/echo/off/*", "false" }, { "/objects/*", "true" } };
		for (String[] f : filters)
		{
			FilterHolder holder = ctx.addFilter(SetCharacterEncodingFilter.class, f[0], EnumSet.of(DispatcherType.REQUEST));
			holder.setInitParameter("encoding", "GBK");
			holder.setInitParameter("ignore", f[1]);
		}
		s_server.setHandler(ctx);
		s_server.start();
		s_base = "http://127.0.0.1:" + connector.getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		s_server.stop();
	}

	private static byte[] read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads to end of stream in 4 KB chunks, then closes the stream.
		for (int n; (n = in.read(buf)) != -1;)
		{
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Posts body to path with the content type and cookie given; answers the response text. */
	static String post(String path, String contentType, byte[] body, String cookie) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection) new URL(s_base + path).openConnection();
		// Enabling output makes HttpURLConnection send a POST, and getInputStream below throws
		// IOException on an error status.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", contentType);
		if (cookie != null)
		{
			c.setRequestProperty("Cookie", cookie);
		}
		OutputStream out = c.getOutputStream();
		out.write(body);
		out.close();
		// Decoded as UTF-8 to match EchoServlet's content type.
		return new String(read(c.getInputStream()), "UTF-8");
	}

	@Test
	public void requestAgencyTrimsAndDoublesQuotes() throws Exception
	{
		String form = "application/x-www-form-urlencoded";
		// The + signs decode to spaces that are trimmed, and the quote is doubled. /echo/plain has
		// no filter, so the declared UTF-8 is reported, and no validation code is in the session
		// yet.
		assertEquals("O''Brien|null|UTF-8|null", post("/echo/plain", form + "; charset=UTF-8", "v=+O%27Brien+".getBytes(), null));
	}

	@Test
	public void encodingFilterSetsTheRequestCharset() throws Exception
	{
		String form = "application/x-www-form-urlencoded";
		byte[] gbk = ("v=" + java.net.URLEncoder.encode("中文", "GBK")).getBytes();
		// Without a declared charset both filters set GBK. With ignore yes a declared UTF-8 is
		// overridden too, so a GBK body still decodes while a real UTF-8 body read as GBK comes
		// out garbled.
		assertEquals("中文|null|GBK|null", post("/echo/on/x", form, gbk, null));
		assertEquals("中文|null|GBK|null", post("/echo/off/x", form, gbk, null));
		assertEquals("中文|null|GBK|null", post("/echo/on/x", form + "; charset=UTF-8", gbk, null));
		byte[] utf8 = ("v=" + java.net.URLEncoder.encode("中文", "UTF-8")).getBytes();
		// With ignore false the declared charset is kept, so the UTF-8 body decodes correctly.
		assertEquals("中文|null|UTF-8|null", post("/echo/off/x", form + "; charset=UTF-8", utf8, null));
		String on = post("/echo/on/x", form + "; charset=UTF-8", utf8, null);
		assertTrue(on, on.endsWith("|null|GBK|null") && !on.startsWith("中文"));
	}

	@Test
	public void validateCodeServesAJpegAndKeepsTheCodeInTheSession() throws Exception
	{
		for (String method : new String[] { "GET", "POST" })
		{
			HttpURLConnection c = (HttpURLConnection) new URL(s_base + "/code").openConnection();
			// Both methods must serve the image and store a code in the session.
			c.setRequestMethod(method);
			assertEquals("image/jpeg", c.getContentType());
			byte[] jpeg = read(c.getInputStream());
			assertEquals(60, ImageIO.read(new java.io.ByteArrayInputStream(jpeg)).getWidth());
			// Sending back only the name=value part of the session cookie puts the next request in
			// the same session, where EchoServlet finds a four-digit validateCode.
			String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
			String echo = post("/echo/plain", "text/plain", new byte[0], cookie);
			// The encoding part is matched loosely because a text/plain request with no charset
			// and no filter may report any value, including null.
			assertTrue(echo, echo.matches("null\\|null\\|.*\\|\\d{4}"));
		}
	}

	@Test
	public void httpPosterSendsAndReceivesObjects()
	{
		HttpPoster poster = new HttpPoster(s_base + "/objects/form");
		// The space and & in the name arrive intact and 42 arrives as text, so the form body is
		// expected to URL-encode each parameter.
		poster.addParameter("name", "张三 & Co");
		poster.addParameter("n", 42);
		assertEquals(Arrays.asList("张三 & Co", "42"), poster.submit());
		poster.setServletUrl(s_base + "/objects/formzip");
		assertEquals(Arrays.asList("张三 & Co", "42"), poster.submitWithZip());

		poster = new HttpPoster(s_base + "/objects/get");
		// receiveObject must issue a GET to get the fixed list; sendObject and sendObjectWithZip
		// post one serialized object and return the deserialized reply.
		assertEquals(Arrays.asList("对象", "object"), poster.receiveObject());
		poster.setServletUrl(s_base + "/objects/send");
		assertEquals("got [1, 2]", poster.sendObject(new ArrayList<Integer>(Arrays.asList(1, 2))));
		poster.setServletUrl(s_base + "/objects/sendzip");
		assertEquals("got 数据", poster.sendObjectWithZip("数据"));
		poster.setServletUrl(s_base + "/nothing");
		// An unmapped path makes receiveObject return null rather than throw.
		assertNull(poster.receiveObject());
	}

	@Test
	public void fileGetterNamesMimeTypes()
	{
		// Matching ignores case (.JS), uses the suffix after the last dot, and a name without an
		// extension falls back to text/plain.
		assertEquals("text/vbscript", FileGetter.getExtenMIME("run.vbs"));
		assertEquals("text/javascript", FileGetter.getExtenMIME("a.b.JS"));
		assertEquals("image/jpeg", FileGetter.getExtenMIME("photo.jpg"));
		assertEquals("text/plain", FileGetter.getExtenMIME("README"));
	}
}
