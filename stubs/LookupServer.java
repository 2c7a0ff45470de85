/*
 * Stand-in for the reverse-lookup web service that PhoneLookup calls, which cannot be reached here.
 * Started as `java stubs/LookupServer.java PORT` from the project root; the app reaches it through
 * the JVM setting -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 * GET /getPhoneReverse.aspx?phone=DIGITS&code=CHECKSUM answers the text of every entry of
 * stubs/directory.txt (lines "digits|text") whose number is DIGITS, joined by the two characters
 * backslash and n; an empty body when none matches, 403 when code is not the checksum of phone.
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class LookupServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/getPhoneReverse.aspx", exchange -> {
			String phone = parameter(exchange.getRequestURI().getRawQuery(), "phone");
			String code = parameter(exchange.getRequestURI().getRawQuery(), "code");
			System.out.println("lookup phone=" + phone + " code=" + code);
			StringBuilder body = new StringBuilder();
			int status = 200;
			if (!String.valueOf(checksum(phone)).equals(code)) {
				status = 403;
			} else {
				for (String line : Files.readAllLines(Paths.get("stubs", "directory.txt"), StandardCharsets.UTF_8)) {
					int bar = line.indexOf('|');
					if (bar > 0 && line.substring(0, bar).equals(phone)) {
						body.append(body.length() == 0 ? "" : "\\n").append(line.substring(bar + 1));
					}
				}
			}
			byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		});
		server.start();
		System.out.println("lookup stand-in on 127.0.0.1:" + args[0]);
	}

	private static String parameter(String query, String name) {
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	// The code the app sends: the sum of the characters less their count, less its own digit count.
	private static int checksum(String s) {
		if (s.isEmpty()) {
			return 0;
		}
		int sum = 0;
		for (char c : s.toCharArray()) {
			sum += c;
		}
		int normalized = sum - s.length();
		return normalized - String.valueOf(normalized).length();
	}
}
