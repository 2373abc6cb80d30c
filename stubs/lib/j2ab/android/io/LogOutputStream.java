package j2ab.android.io;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the J2ME-on-Android bridge's LogOutputStream: bytes written are logged with
 * android.util.Log under the tag, one line (UTF-8) at a time.
 */
public class LogOutputStream extends OutputStream {
	private final String tag;
	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	public LogOutputStream(String tag) {
		this.tag = tag;
	}

	@Override
	public synchronized void write(int b) {
		if (b == '\n') {
			Log.i(tag, new String(line.toByteArray(), StandardCharsets.UTF_8));
			line.reset();
		} else if (b != '\r') {
			line.write(b);
		}
	}
}
