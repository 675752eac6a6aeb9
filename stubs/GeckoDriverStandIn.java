// Stand-in for Firefox with geckodriver: a small W3C WebDriver server on 127.0.0.1 that answers the
// commands Selenium's FirefoxDriver sends for this project, and loads each page with java.net.URL
// (no rendering, no scripts: the page source is the loaded document's text). It ends when the
// process that started it ends. Started by geckodriver.exe.
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GeckoDriverStandIn {

	private static final String	WINDOW		= UUID.randomUUID().toString();
	private static final Pattern	URL_FIELD	= Pattern.compile("\"url\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static volatile String	sPage		= "<html><head></head><body></body></html>";

	public static void main(final String[] pArgs) throws Exception {
		int port = 4444;
		for (final String a : pArgs) {
			if (a.startsWith("--port=")) port = Integer.parseInt(a.substring(7));
		}
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", GeckoDriverStandIn::answer);
		server.start();
		ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
	}

	private static void answer(final HttpExchange pEx) {
		try (pEx) {
			final String body = new String(pEx.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			final String cmd = pEx.getRequestMethod() + " " + pEx.getRequestURI().getPath().replaceFirst("^/session/[^/]+", "/session/ID");
			switch (cmd) {
			case "GET /status" -> reply(pEx, 200, "{\"ready\":true,\"message\":\"ready\"}");
			case "POST /session" -> reply(pEx, 200, "{\"sessionId\":\"" + UUID.randomUUID()
					+ "\",\"capabilities\":{\"browserName\":\"firefox\",\"browserVersion\":\"stand-in\",\"platformName\":\"linux\"}}");
			case "GET /session/ID/window" -> reply(pEx, 200, json(WINDOW));
			case "POST /session/ID/url" -> load(pEx, body);
			case "POST /session/ID/execute/sync", "GET /session/ID/source" -> reply(pEx, 200, json(sPage));
			case "DELETE /session/ID/window" -> reply(pEx, 200, "[]");
			case "DELETE /session/ID" -> reply(pEx, 200, "null");
			default -> error(pEx, 404, "unknown command", cmd);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	private static void load(final HttpExchange pEx, final String pBody) throws Exception {
		final Matcher m = URL_FIELD.matcher(pBody);
		if (!m.find()) {
			error(pEx, 400, "invalid argument", "no url");
			return;
		}
		final String address = unescape(m.group(1));
		try (InputStream in = new URL(address).openStream()) {
			sPage = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			reply(pEx, 200, "null");
		} catch (final Exception e) {
			error(pEx, 500, "unknown error", "Reached error page: " + address + ": " + e);
		}
	}

	private static String unescape(final String pJson) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pJson.length(); i++) {
			char c = pJson.charAt(i);
			if (c == '\\') {
				c = pJson.charAt(++i);
				if (c == 'u') {
					c = (char) Integer.parseInt(pJson.substring(i + 1, i + 5), 16);
					i += 4;
				} else if (c == 'n') c = '\n';
				else if (c == 't') c = '\t';
				else if (c == 'r') c = '\r';
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private static String json(final String pText) {
		final StringBuilder sb = new StringBuilder("\"");
		for (final char c : pText.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}

	private static void error(final HttpExchange pEx, final int pCode, final String pError, final String pMessage) throws Exception {
		reply(pEx, pCode, "{\"error\":" + json(pError) + ",\"message\":" + json(pMessage) + ",\"stacktrace\":\"\"}");
	}

	private static void reply(final HttpExchange pEx, final int pCode, final String pValue) throws Exception {
		final byte[] out = ("{\"value\":" + pValue + "}").getBytes(StandardCharsets.UTF_8);
		pEx.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		pEx.sendResponseHeaders(pCode, out.length);
		try (OutputStream os = pEx.getResponseBody()) {
			os.write(out);
		}
	}

}
