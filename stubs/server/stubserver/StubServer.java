// Stands in for the app's backend: an HTTP server on 127.0.0.1 serving the API under
// /yunshop/index.php/app/, pictures and the update download. State and answers live in Shop.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
	static final String API = "/yunshop/index.php/app/";
	private final HttpServer server;
	private final Shop shop;

	private StubServer(int port) throws IOException {
		shop = new Shop();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** A running server on 127.0.0.1; port 0 takes a free port. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last SMS code sent to a phone (the console shows it too). */
	public String smsCode(String phone) {
		synchronized (shop) {
			return shop.lastSms.get(phone);
		}
	}

	/** args: [port (default 8080)] [countdown seconds (default 60)] */
	public static void main(String[] args) {
		if (args.length > 1) {
			System.setProperty("stub.countdown", args[1]);
		}
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server on http://127.0.0.1:" + server.getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = new HashMap<>();
			readForm(exchange.getRequestURI().getRawQuery(), query);
			byte[] body = read(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] file = null;
			if (contentType != null && contentType.startsWith("multipart/")) {
				file = readMultipart(body, contentType, query);
			} else {
				readForm(new String(body, StandardCharsets.UTF_8), query);
			}
			String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
			if (path.startsWith(API)) {
				Object answer;
				synchronized (shop) {
					String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
					answer = shop.api(path.substring(API.length()), query, file, host, ip);
				}
				if (answer instanceof String) {
					send(exchange, 200, "text/html; charset=utf-8", utf8((String) answer));
				} else {
					send(exchange, 200, "application/json; charset=utf-8", utf8(toJson(answer)));
				}
			} else if (path.endsWith(".png") || path.endsWith(".jpg")) {
				byte[] upload;
				synchronized (shop) {
					upload = shop.uploads.get(path.substring(path.lastIndexOf('/') + 1));
				}
				// A picture that was never uploaded comes back as a generated one-colour 32x32
				// PNG, with its colour taken from the path's hash, instead of a stored picture.
				// Every picture, .jpg paths included, is sent as image/png.
				send(exchange, 200, "image/png", upload != null ? upload : png(path.hashCode() & 0xffffff | 0x404040));
			} else if (path.endsWith(".apk")) {
				// The update download is only the short text "duobao " plus the path, sent under
				// the APK content type, not an installable Android package as a real download
				// would be.
				send(exchange, 200, "application/vnd.android.package-archive", utf8("duobao " + path));
			} else {
				send(exchange, 404, "text/plain", utf8("not found"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", utf8(String.valueOf(e)));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] utf8(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/** The pairs of a form or query string go into query. */
	static void readForm(String text, Map<String, String> query) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
			}
		}
	}

	/** Text parts go into query; the bytes of the (last) file part are returned. */
	static byte[] readMultipart(byte[] body, String contentType, Map<String, String> query) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String file = null;
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String value = part.substring(headEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			int nameStart = head.indexOf("name=\"");
			if (nameStart < 0) {
				continue;
			}
			String name = head.substring(nameStart + 6, head.indexOf('"', nameStart + 6));
			if (head.contains("filename=")) {
				file = value;
			} else {
				query.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return file == null ? null : file.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** A plain one-colour 32x32 PNG. */
	static byte[] png(int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		for (int y = 0; y < 32; y++) {
			pixels.write(0);
			for (int x = 0; x < 32; x++) {
				pixels.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
			}
		}
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(compressed);
		deflater.write(pixels.toByteArray());
		deflater.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		writeChunk(out, "IHDR", new byte[] {0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
		writeChunk(out, "IDAT", compressed.toByteArray());
		writeChunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream chunk = new DataOutputStream(out);
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		chunk.writeInt(data.length);
		chunk.write(typeBytes);
		chunk.write(data);
		chunk.writeInt((int) crc.getValue());
	}

	/** A JSON object of the given keys and values, in that order. */
	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	static String toJson(Object value) {
		StringBuilder json = new StringBuilder();
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				json.append(json.length() == 0 ? "{" : ",");
				json.append(toJson(entry.getKey())).append(':').append(toJson(entry.getValue()));
			}
			return json.length() == 0 ? "{}" : json.append('}').toString();
		}
		if (value instanceof Collection) {
			for (Object element : (Collection<?>) value) {
				json.append(json.length() == 0 ? "[" : ",").append(toJson(element));
			}
			return json.length() == 0 ? "[]" : json.append(']').toString();
		}
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		json.append('"');
		for (char character : String.valueOf(value == null ? "" : value).toCharArray()) {
			if (character == '"' || character == '\\') {
				json.append('\\').append(character);
			} else if (character < 0x20) {
				json.append(String.format("\\u%04x", (int) character));
			} else {
				json.append(character);
			}
		}
		return json.append('"').toString();
	}
}
