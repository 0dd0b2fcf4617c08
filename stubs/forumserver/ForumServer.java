package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * Stand-in for the forum server, which is outside this app: plain HTTP and JSON, JDK only. It
 * keeps the users and the forum's options in a properties file (forum.properties beside it),
 * checks passwords, opens a session on each sign-in and ends it on sign-out, answers with the
 * config and with the session's user, and serves each user's avatar, a plain square.
 * Run: java -cp target/classes forumserver.ForumServer stubs/forumserver/forum.properties 8090
 */
public final class ForumServer
{
	private final Properties data;
	// session id -> {token, user id}
	private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
	private final HttpServer server;

	public ForumServer(Properties data, int port) throws IOException
	{
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException
	{
		Properties data = new Properties();
		try (Reader in = new FileReader(args[0], StandardCharsets.UTF_8))
		{
			data.load(in);
		}
		new ForumServer(data, Integer.parseInt(args[1]));
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String sessionId = exchange.getRequestHeaders().getFirst("X-Session-Id");
		String[] session = sessionId == null ? null : sessions.get(sessionId);
		String user = session != null && session[0].equals(exchange.getRequestHeaders().getFirst("X-Session-Token")) ? session[1] : null;
		if (path.equals("/config"))
		{
			reply(exchange, 200, json("signUpEnabled", data.getProperty("signUpEnabled"), "peopleEnabled", data.getProperty("peopleEnabled"),
					"searchEnabled", data.getProperty("searchEnabled"), "messageEnabled", data.getProperty("messageEnabled"),
					"conversationEnabled", data.getProperty("conversationEnabled")));
		}
		else if (path.equals("/signin"))
		{
			Map<String, String> form = readForm(exchange);
			String id = findUser(form.get("login"));
			if (id == null || !data.getProperty("user." + id + ".password").equals(form.get("password")))
			{
				reply(exchange, 403, json("error", "Wrong login or password"));
				return;
			}
			String newId = UUID.randomUUID().toString();
			String token = UUID.randomUUID().toString();
			sessions.put(newId, new String[] {token, id});
			reply(exchange, 200, json("sessionId", newId, "sessionToken", token));
		}
		else if (path.startsWith("/avatar/") && data.containsKey("user." + path.substring(8) + ".login"))
		{
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = image.getGraphics();
			graphics.setColor(new Color(path.hashCode() | 0x808080));
			graphics.fillRect(0, 0, 48, 48);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			reply(exchange, 200, png.toByteArray());
		}
		else if (user == null)
		{
			reply(exchange, 401, json("error", "No valid session"));
		}
		else if (path.equals("/user"))
		{
			reply(exchange, 200, json("userId", user, "userName", data.getProperty("user." + user + ".name"),
					"avatarUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatar/" + user,
					"restricted", data.getProperty("user." + user + ".restricted")));
		}
		else if (path.equals("/signout"))
		{
			sessions.remove(sessionId);
			reply(exchange, 200, json());
		}
		else
		{
			reply(exchange, 404, json("error", "Not found"));
		}
	}

	private String findUser(String login)
	{
		for (String key : data.stringPropertyNames())
		{
			if (key.startsWith("user.") && key.endsWith(".login") && data.getProperty(key).equals(login))
			{
				return key.substring(5, key.length() - 6);
			}
		}
		return null;
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
		{
			int equals = pair.indexOf('=');
			if (equals > 0)
			{
				form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static byte[] json(String... pairs)
	{
		StringBuilder json = new StringBuilder("{");
		for (int n = 0; n < pairs.length; n += 2)
		{
			json.append(n == 0 ? "" : ",").append(quote(pairs[n])).append(':').append(quote(pairs[n + 1]));
		}
		return json.append('}').toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String quote(String value)
	{
		return value == null ? "null" : '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
