import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** With no ad server the app runs on without banners, and Exit ends it. */
public class NoAdServerTest {

	@Test
	public void withNoAdServerRequestAdReturnsNullAndTheAppRunsWithoutBanners() throws Exception {
		MyMsgStoreMidlet app = Phone.start(false);
		StringBuffer printed = new StringBuffer();
		// Both loads at start went through the loader's failure path.
		Phone.waitFor(() -> printed.append(Phone.take()).toString().split("at AdLoaderThread.run").length == 3);
		// The loader fails while the caller is kept from its wait; the caller must still return null.
		// Which of the two then takes the lock first varies, so this is tried ten times.
		Field lock = AdCanvas.class.getDeclaredField("lock");
		lock.setAccessible(true);
		for (int i = 0; i < 10; i++) {
			// result starts non-null, so a caller that never returns fails assertNull too.
			Vector[] result = {new Vector()};
			Thread caller = new Thread(() -> result[0] = AdCanvas.requestAd(app));
			synchronized (lock.get(null)) {
				caller.start();
				Thread.sleep(200);
			}
			caller.join(5000);
			assertNull(result[0]);
		}
		// With no banners, the form holds only the address field.
		assertEquals(1, Phone.numberForm(0).size());
		Phone.toList();
		Phone.press("Exit");
		// With no bottom banner, Exit ends the app at once.
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != app);
	}
}
