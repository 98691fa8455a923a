/*
 * Tests the ads as the user meets them: the two banners loaded at start, which open their click
 * URLs from the recipient form, and the full-screen ad behind Exit. The ad server hands out its
 * ads in turn, so the top banner gets the first ad. The bottom banner gets the second, and the
 * full-screen ad shows that second ad too.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The banner ads and the full-screen ad. */
public class AdTest {
	static MyMsgStoreMidlet app;

	@BeforeClass
	public static void start() throws Exception {
		app = Phone.start(true);
	}

	@Test
	public void bannersComeFromTheAdServerAndOpenTheirClickUrls() throws Exception {
		assertEquals(32, AdData.topAdImage.getHeight());
		assertEquals(120, AdData.bottomAdImage.getWidth());
		Form form = Phone.numberForm(0);
		Phone.take();
		// On that form the top banner is item 2 and the bottom banner is item 0, and each command
		// is passed its own banner's item.
		app.composer.commandAction(app.composer.topAdCommand, form.get(2));
		assertEquals("http://ads.example.com/flowers\n", Phone.opened());
		app.composer.commandAction(app.composer.bottomAdCommand, form.get(0));
		assertEquals("http://ads.example.com/hearts\n", Phone.opened());
	}

	@Test
	public void exitShowsTheFullScreenAdThatPlaysItsFramesSkipsOnFireAndOpensOnATap() throws Exception {
		Phone.toList();
		Phone.press("Exit");
		AdCanvas ad = AdCanvas.getInstance();
		Phone.waitFor(() -> Phone.current() == ad);

		Image screen = Image.createImage(ad.getWidth(), ad.getHeight());
		int[] pixels = new int[ad.getWidth() * ad.getHeight()];
		Set<Integer> frames = new HashSet<>();
		// Twelve paints, 60 ms apart, are hashed; more than one distinct hash shows the animated
		// ad changed frames between paints.
		for (int i = 0; i < 12; i++) {
			ad.paint(screen.getGraphics());
			screen.getRGB(pixels, 0, ad.getWidth(), 0, 0, ad.getWidth(), ad.getHeight());
			frames.add(Arrays.hashCode(pixels));
			Thread.sleep(60);
		}
		assertTrue(frames.size() > 1);

		Phone.take();
		ad.keyPressed(ad.getKeyCode(Canvas.FIRE));
		assertFalse(AdCanvas.running);
		ad.pointerPressed(ad.getWidth() / 2, ad.getHeight() / 2);
		assertEquals("http://ads.example.com/hearts\n", Phone.opened());
		Phone.press("open");
		assertEquals("http://ads.example.com/hearts\n", Phone.opened());
	}
}
