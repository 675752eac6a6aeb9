// Stand-in for the Telegram Bot API (api.telegram.org) and ja3er.com, which no machine here reaches:
// a TLS server on 127.0.0.1:443. For api.telegram.org, GET /bot<token>/sendMessage records the
// message (prints it) and answers in the Bot API's JSON shape; any other host gets back the request
// it sent, as text. Run: java TlsStandIn.java KEYSTORE.p12 (password changeit).
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class TlsStandIn {

	private static final AtomicInteger sMessageId = new AtomicInteger();

	public static void main(final String[] pArgs) throws Exception {
		final char[] password = "changeit".toCharArray();
		final KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(pArgs[0])) {
			ks.load(in, password);
		}
		final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		final SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		try (SSLServerSocket server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"))) {
			System.out.println("TLS stand-in on 127.0.0.1:443");
			while (true) {
				final Socket s = server.accept();
				new Thread(() -> answer(s)).start();
			}
		}
	}

	private static void answer(final Socket pSocket) {
		try (Socket s = pSocket) {
			final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			final StringBuilder request = new StringBuilder();
			String host = "";
			for (String line; (line = in.readLine()) != null && !line.isEmpty();) {
				request.append(line).append("\r\n");
				if (line.regionMatches(true, 0, "Host:", 0, 5)) host = line.substring(5).trim().replaceFirst(":\\d+$", "");
			}
			final String[] target = request.toString().split(" ", 3);
			if (target.length < 2) return;
			if (host.equals("api.telegram.org")) {
				telegram(s.getOutputStream(), target[1]);
			} else {
				reply(s.getOutputStream(), 200, "text/plain", request.toString());
			}
		} catch (final Exception e) {
			System.out.println("Connection failed: " + e);
		}
	}

	private static void telegram(final OutputStream pOut, final String pTarget) throws Exception {
		final String[] pathAndQuery = pTarget.split("\\?", 2);
		if (!pathAndQuery[0].matches("/bot[^/]*/sendMessage")) {
			reply(pOut, 404, "application/json", "{\"ok\":false,\"error_code\":404,\"description\":\"Not Found\"}");
			return;
		}
		final Map<String, String> params = new HashMap<>();
		for (final String pair : pathAndQuery.length > 1 ? pathAndQuery[1].split("&") : new String[0]) {
			final String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		final String text = params.getOrDefault("text", "");
		if (text.isEmpty()) {
			reply(pOut, 400, "application/json", "{\"ok\":false,\"error_code\":400,\"description\":\"Bad Request: message text is empty\"}");
			return;
		}
		final String chatId = params.getOrDefault("chat_id", "");
		System.out.println("Telegram message to " + chatId + ": " + text);
		final String chat = chatId.matches("-?\\d+") ? chatId : json(chatId);
		reply(pOut, 200, "application/json", "{\"ok\":true,\"result\":{\"message_id\":" + sMessageId.incrementAndGet() + ",\"chat\":{\"id\":" + chat
				+ "},\"date\":" + System.currentTimeMillis() / 1000 + ",\"text\":" + json(text) + "}}");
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

	private static void reply(final OutputStream pOut, final int pCode, final String pType, final String pBody) throws Exception {
		final byte[] body = pBody.getBytes(StandardCharsets.UTF_8);
		final String reason = pCode == 200 ? "OK" : pCode == 400 ? "Bad Request" : "Not Found";
		pOut.write(("HTTP/1.1 " + pCode + " " + reason + "\r\nContent-Type: " + pType + "; charset=utf-8\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		pOut.write(body);
		pOut.flush();
	}

}
