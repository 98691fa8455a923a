import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Loads one ad from the ad server named by the descriptor property Ad-Server, on an AdLoaderThread.
 * The server answers GET Ad-Server?w=width&h=height with the ad's PNG, its click URL in the header
 * X-Ad-Click and, for an animated ad, the frame count (frames side by side in the one image) in
 * X-Ad-Frames and the frame delay in ms in X-Ad-Delay.
 */
final class AdBanner {
	private final MIDlet midlet;
	private final int width;
	private final int height;
	private int loadMode;		// 1 - first load, 2 - reload
	/**
	 * -1 until a load ends; fetchAd sets 0 only after both results are queued.
	 */
	private int status = -1;	// 0 - loaded, 1 - failed
	private Image image;
	private String clickUrl;
	/**
	 * Non-null only after an ad that came with X-Ad-Frames; image then holds its frame 0.
	 */
	Animation animation;

	AdBanner(final MIDlet midlet, final int width, final int height) {
		this.midlet = midlet;
		this.width = width;
		this.height = height;
	}

	/**
	 * Returns at once; the result arrives later through status and AdCanvas's results.
	 */
	final void load(final boolean reload) {
		new AdLoaderThread(this, reload).start();
	}

	static void setLoadMode(final AdBanner banner, final int mode) {
		banner.loadMode = mode;
	}

	static void setStatus(final AdBanner banner, final int status) {
		banner.status = status;
	}

	/**
	 * Puts the image and then the click URL into AdCanvas's results and wakes its waiter. A failed
	 * request throws, and AdLoaderThread's failure path runs.
	 */
	static void fetchAd(final AdBanner banner, final boolean reload) throws IOException {
		// With a 120 by 32 banner the request is the Ad-Server value followed by ?w=120&h=32.
		final HttpConnection conn = (HttpConnection) Connector.open(banner.midlet.getAppProperty("Ad-Server")
				+ "?w=" + banner.width + "&h=" + banner.height);
		try {
			// A non-200 answer throws before anything is queued, so status is not set to 0.
			if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("Ad server answered " + conn.getResponseCode());
			}
			final InputStream in = conn.openInputStream();
			banner.image = Image.createImage(in);
			in.close();
			banner.clickUrl = conn.getHeaderField("X-Ad-Click");
			final String frames = conn.getHeaderField("X-Ad-Frames");
			if (frames != null) {
				banner.animation = new Animation(banner.image, Integer.parseInt(frames),
						Integer.parseInt(conn.getHeaderField("X-Ad-Delay")));
				// The queued image is frame 0, not the whole strip of frames.
				banner.image = banner.animation.getFrame(0);
				AdCanvas.repaintDisabled = true;
			}
		} finally {
			// Closed whether the ad was read or the request threw.
			conn.close();
		}
		// The order matters: MyMsgStoreMidlet.run casts element 0 of requestAd's result to Image
		// and element 1 to String. A missing X-Ad-Click header queues a null URL.
		AdCanvas.getInstance().adResults.addElement(banner.image);
		AdCanvas.getInstance().adResults.addElement(banner.clickUrl);
		banner.status = 0;
		AdCanvas.wakeWaiter();
	}

	final int getStatus() {
		return status;
	}

	final Image getImage() {
		return image;
	}

	final String getClickUrl() {
		return clickUrl;
	}

	final void setFrame(final Image frame) {
		image = frame;
	}

	/**
	 * The frames of an animated ad, cut from the one image in which they stand side by side.
	 */
	static final class Animation {
		private final Image[] frames;
		private final int delay;

		Animation(final Image strip, final int count, final int delay) {
			this.delay = delay;
			frames = new Image[count];
			// Integer division: a 361-wide strip of 3 frames gives 120-wide frames, and the last
			// column is never shown.
			final int frameWidth = strip.getWidth() / count;
			for (int i = 0; i < count; i++) {
				frames[i] = Image.createImage(strip, i * frameWidth, 0, frameWidth, strip.getHeight(), 0);
			}
		}

		final int getFrameCount() {
			return frames.length;
		}

		final Image getFrame(final int i) {
			return frames[i];
		}

		/**
		 * Every frame has the one delay from X-Ad-Delay; i is not used.
		 */
		final int getFrameDelay(final int i) {
			return delay;
		}
	}
}
