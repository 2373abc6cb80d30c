/*
 * Stands in for the phone's start-up: the one Robolectric "test" that Device.main runs. It boots the
 * device (stand-ins and J2ABMIDletActivity on an 800x480 landscape mdpi screen, real pixels) and
 * reads commands on stdin until quit. Not a test: surefire's name patterns leave it out.
 */
package standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(BridgeRunner.class)
@Config(sdk = 35, qualifiers = "w800dp-h480dp-land-mdpi", shadows = DeviceMicrophone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceRun {

	@Test
	public void run() throws Exception {
		try {
			Device.boot();
			Device.commands(System.in);
		} finally {
			Device.shutdown();
		}
	}
}
