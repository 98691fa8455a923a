/*
 * Tests the full-screen ad from outside. They paint it into an offscreen image and read pixels
 * back, tap points and press keys, and check which URL the host was asked to open. Both tests
 * share one app, started once with the ad server, and the single AdCanvas instance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The full-screen ad's rules: where paint puts the image, as its hit test sees it, and its keys. */
public class AdCanvasTest {
	static MyMsgStoreMidlet app;
	static AdCanvas ad;

	@BeforeClass
	public static void start() throws Exception {
		app = Phone.start(true);
		ad = AdCanvas.getInstance();
	}

	@Test
	public void imageTallerThan100IsStretchedToTheScreenAndASmallerOneCentred() throws Exception {
		Image screen = Image.createImage(ad.getWidth(), ad.getHeight());
		int[] corner = new int[1];
		// The stand-in hands out the plain banner next, then the animated ad.
		assertNotNull(AdCanvas.requestAd(app));
		// Pixel (1,1) tells the two layouts apart, since it lies inside an image stretched to the
		// screen but outside one that is centred.
		ad.paint(screen.getGraphics());
		screen.getRGB(corner, 0, 1, 1, 1, 1, 1);
		assertEquals(0xF5F5F5, corner[0] & 0xFFFFFF);
		Phone.take();
		// Opening the ad clears running.
		AdCanvas.running = true;
		// Taps at the middle of the left edge and of the top edge fall outside the centred image,
		// so nothing opens and running stays set.
		ad.pointerPressed(1, ad.getHeight() / 2);
		ad.pointerPressed(ad.getWidth() / 2, 1);
		assertTrue(AdCanvas.running);
		ad.pointerPressed(ad.getWidth() / 2, ad.getHeight() / 2);
		assertEquals("http://ads.example.com/flowers\n", Phone.opened());

		assertNotNull(AdCanvas.requestAd(app));
		ad.paint(screen.getGraphics());
		screen.getRGB(corner, 0, 1, 1, 1, 1, 1);
		assertEquals(0xFFE4EC, corner[0] & 0xFFFFFF);
		ad.pointerPressed(1, 1);
		assertEquals("http://ads.example.com/hearts\n", Phone.opened());
	}

	@Test
	public void rightThenFireOpensTheAdAndLeftThenFireSkipsIt() throws Exception {
		Phone.take();
		ad.keyPressed(ad.getKeyCode(Canvas.LEFT));
		ad.keyPressed(ad.getKeyCode(Canvas.FIRE));
		ad.keyPressed(ad.getKeyCode(Canvas.RIGHT));
		ad.keyPressed(ad.getKeyCode(Canvas.FIRE));
		assertEquals(1, Phone.opened().split("\n").length);
	}
}
