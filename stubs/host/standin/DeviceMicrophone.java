/*
 * Stands in for the phone's microphone: Robolectric's MediaRecorder writes nothing, so on stop this
 * writes what a quiet room gives, a silent AMR-NB file (one NO_DATA frame per 20 ms recorded) at the
 * recorder's output path. Used as a shadow by DeviceRun (@Config(shadows = DeviceMicrophone.class));
 * tests that record voice add it the same way.
 */
package standin;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class DeviceMicrophone extends ShadowMediaRecorder {

	private long started;

	@Implementation
	@Override
	protected void start() {
		super.start();
		started = SystemClock.uptimeMillis();
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		if (getOutputPath() == null) {
			return;
		}
		int frames = (int) Math.max(1, (SystemClock.uptimeMillis() - started) / 20);
		try (FileOutputStream f = new FileOutputStream(getOutputPath())) {
			f.write("#!AMR\n".getBytes("US-ASCII"));
			for (int i = 0; i < frames; i++) {
				f.write(0x7C);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
