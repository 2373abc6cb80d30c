/*
 * Stand-in for the voice-upload service (http://voice.example:8088/upload, see MFMediaVoice) on
 * 127.0.0.1:8088. A multipart POST stores the "userfile" part in memory and answers
 * {"filename":name}; GET /upload/name gives the stored bytes back.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class Voice {

	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private HttpServer http;

	public static Voice start() throws IOException {
		Voice v = new Voice();
		v.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8088), 0);
		v.http.createContext("/upload", v::upload);
		v.http.start();
		return v;
	}

	public void stop() {
		http.stop(0);
	}

	/** The stored upload of that name, or null. */
	public synchronized byte[] get(String name) {
		return files.get(name);
	}

	private void upload(HttpExchange ex) throws IOException {
		byte[] body = Passport.readAll(ex.getRequestBody());
		if ("GET".equals(ex.getRequestMethod())) {
			String name = ex.getRequestURI().getPath().substring("/upload".length()).replaceFirst("^/", "");
			byte[] data = get(name);
			Passport.reply(ex, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
			return;
		}
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		int b = ct == null ? -1 : ct.indexOf("boundary=");
		byte[] data = b < 0 ? null : part(body, ("--" + ct.substring(b + 9).trim()).getBytes("ISO-8859-1"), "name=\"userfile\"");
		if (data == null) {
			Passport.reply(ex, 400, "text/plain", "no userfile".getBytes("UTF-8"));
			return;
		}
		String name;
		synchronized (this) {
			name = "v" + (files.size() + 1) + ".amr";
			files.put(name, data);
		}
		Passport.reply(ex, "application/json", "{\"filename\":" + Passport.quote(name) + "}");
	}

	/** The content of the part whose headers contain header, up to the next boundary. */
	private static byte[] part(byte[] body, byte[] boundary, String header) throws IOException {
		String s = new String(body, "ISO-8859-1");
		String bnd = new String(boundary, "ISO-8859-1");
		int h = s.indexOf(header);
		if (h < 0) {
			return null;
		}
		int start = s.indexOf("\r\n\r\n", h);
		int end = s.indexOf("\r\n" + bnd, start);
		if (start < 0 || end < 0) {
			return null;
		}
		return s.substring(start + 4, end).getBytes("ISO-8859-1");
	}
}
