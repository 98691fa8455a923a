import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 5's failure path: with no ad server the app runs on without banners, and Exit ends it. */
public class NoAdServerTest {

	@Test
	public void withNoAdServerRequestAdReturnsNullAndTheAppRunsWithoutBanners() throws Exception {
		MyMsgStoreMidlet app = Phone.start(false);
		StringBuffer printed = new StringBuffer();
		// Both loads at start went through the loader's failure path.
		Phone.waitFor(() -> printed.append(Phone.take()).toString().split("at AdLoaderThread.run").length == 3);
		assertNull(AdCanvas.requestAd(app));
		assertEquals(1, Phone.numberForm(0).size());
		Phone.toList();
		Phone.press("Exit");
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != app);
	}
}
