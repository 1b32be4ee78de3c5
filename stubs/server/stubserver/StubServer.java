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
		if (args.length > 1) System.setProperty("stub.countdown", args[1]);
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server on http://127.0.0.1:" + s.getPort());
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			Map<String, String> q = new HashMap<>();
			form(x.getRequestURI().getRawQuery(), q);
			byte[] body = read(x.getRequestBody());
			String ct = x.getRequestHeaders().getFirst("Content-Type");
			byte[] file = null;
			if (ct != null && ct.startsWith("multipart/")) file = multipart(body, ct, q);
			else form(new String(body, StandardCharsets.UTF_8), q);
			String host = "http://" + x.getRequestHeaders().getFirst("Host");
			if (path.startsWith(API)) {
				Object r;
				synchronized (shop) {
					r = shop.api(path.substring(API.length()), q, file, host, x.getRemoteAddress().getAddress().getHostAddress());
				}
				if (r instanceof String) send(x, 200, "text/html; charset=utf-8", ((String) r).getBytes(StandardCharsets.UTF_8));
				else send(x, 200, "application/json; charset=utf-8", js(r).getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith(".png") || path.endsWith(".jpg")) {
				byte[] up;
				synchronized (shop) {
					up = shop.uploads.get(path.substring(path.lastIndexOf('/') + 1));
				}
				send(x, 200, "image/png", up != null ? up : png(path.hashCode() & 0xffffff | 0x404040));
			} else if (path.endsWith(".apk")) {
				send(x, 200, "application/vnd.android.package-archive", ("duobao " + path).getBytes(StandardCharsets.UTF_8));
			} else send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length);
		OutputStream o = x.getResponseBody();
		o.write(b);
		o.close();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) o.write(buf, 0, n);
		return o.toByteArray();
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static void form(String s, Map<String, String> q) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
	}

	/** Text parts go into q; the bytes of the (last) file part are returned. */
	static byte[] multipart(byte[] body, String ct, Map<String, String> q) {
		String all = new String(body, StandardCharsets.ISO_8859_1), file = null;
		for (String part : all.split(java.util.regex.Pattern.quote("--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "")))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), val = part.substring(h + 4);
			if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
			int n = head.indexOf("name=\"");
			if (n < 0) continue;
			String name = head.substring(n + 6, head.indexOf('"', n + 6));
			if (head.contains("filename=")) file = val;
			else q.put(name, new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return file == null ? null : file.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** A plain one-colour 32x32 PNG. */
	static byte[] png(int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), o = new ByteArrayOutputStream();
		for (int y = 0; y < 32; y++) {
			raw.write(0);
			for (int x = 0; x < 32; x++) raw.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw.toByteArray());
		d.close();
		o.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
		chunk(o, "IHDR", new byte[] {0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
		chunk(o, "IDAT", z.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return o.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(o);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 c = new CRC32();
		c.update(t);
		c.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) c.getValue());
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static String js(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				b.append(b.length() == 0 ? "{" : ",").append(js(e.getKey())).append(':').append(js(e.getValue()));
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof Collection) {
			for (Object e : (Collection<?>) o) b.append(b.length() == 0 ? "[" : ",").append(js(e));
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (o instanceof Number || o instanceof Boolean) return o.toString();
		b.append('"');
		for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}
}
