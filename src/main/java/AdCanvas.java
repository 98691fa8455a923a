/*
 * Shows a full-screen ad that an AdBanner loads, and lets the user open or skip it. requestAd
 * blocks the caller on the shared lock until wakeWaiter is called, then returns adResults or null
 * depending on the loader's status. paint takes the loader's current image, stretches it to the
 * screen if it is more than 100 pixels high, centres it and records its bounds for the touch test
 * in pointerPressed. Keys, touches and commands lead to openAdUrl or skipAd, and both clear
 * running, which ends the animation loop in run.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class AdCanvas extends Canvas implements Runnable, CommandListener{

	/**
	 * Built when the class loads, so the constructor has already stored the screen size before
	 * requestAd reads it.
	 */
	private static AdCanvas instance = new AdCanvas(); // Singleton instance, accessed through getInstance()
	private static int screenWidth;
	private static int screenHeight;
	protected static MIDlet midlet;
	private AdBanner adLoader;
	private static Object lock = new Object();
	private int pointerX;
	private int pointerY;
	private Image adImage;
	protected Vector adResults;
	private int imageWidth;
	private int imageHeight;
	private int imageOffsetX;
	private int imageOffsetY;
	private static boolean waiting = false;
	static boolean repaintDisabled = false;
	static boolean running = false;
	/**
	 * Starts at 0, so FIRE skips the ad unless RIGHT was pressed last.
	 */
	private int keyAction;		// 1 - open ad, 2 - skip ad

	private AdCanvas() {
		screenWidth = getWidth();
		screenHeight = getHeight();
	}

	public static Vector requestAd(final MIDlet m) {
		try {
			midlet = m;
			AdCanvas.getInstance().adResults = new Vector(2);
			repaintDisabled = false;
			AdCanvas.getInstance().adLoader = new AdBanner(midlet,screenWidth, screenHeight);
			// Stays at -1, so only the untimed wait is used and the caller blocks until wakeWaiter
			// notifies.
			long waitCount = -1;
			synchronized (lock) {
				// Started while lock is held, so the loader's wakeWaiter can't notify before the wait.
				AdCanvas.getInstance().adLoader.load(false);
				try {
					if (waitCount > 0) {
						lock.wait(waitCount);
					} else {
						lock.wait();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Only status 0 or 3 returns the results vector; any other status, or any exception,
			// gives null.
			if (AdCanvas.getInstance().adLoader.getStatus() != 0 && AdCanvas.getInstance().adLoader.getStatus() != 3) {
				return null;
			}
			return AdCanvas.getInstance().adResults;
		} catch (final Exception e) {
			return null;
		}
	}

	static AdCanvas getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new AdCanvas();
		return instance;
	}

	public final void commandAction(final Command c, final Displayable d) {
		if (c.getCommandType() == Command.OK) {
			// User clicked on an ad
			openAdUrl();
		} else if (c.getCommandType() == Command.EXIT) {
			// User clicked on the skip ad command
			skipAd();
		}
	}

	private void openAdUrl() {
		
		running = false;
		
		final String adUrl = adLoader.getClickUrl();
		try {
			// No ad listener is registered, so this callback is never invoked
			if (null != null) {
				((AdListener) null).inneractiveOnClickAd();
			}
			// A true result means the platform needs the MIDlet to exit before it can handle the
			// request, so the MIDlet is destroyed.
			final boolean success = midlet.platformRequest(adUrl);
			if (success) {
				midlet.notifyDestroyed();
			}
			closeDisplay();
		} catch (final ConnectionNotFoundException e) {
			// Opening the browser failed
			e.printStackTrace();
		}
	}

	private static void skipAd() {
		running = false;
		// No ad listener is registered, so this callback is never invoked
		if (null != null) {
			((AdListener) null).inneractiveOnSkipAd();
		}
		Display.getDisplay(midlet).setCurrent(null);
	}

	protected static void wakeWaiter() {
		synchronized (lock) {
			try {
				lock.notify();
				// Cleared while the lock is still held, so the flag changes together with the
				// wakeup.
				waiting = false;
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void pointerDragged(final int x, final int y) {
		pointerX = x;
		pointerY = y;
		this.repaint();
	}

	public final void paint(Graphics g) {
		// The caller's clip is saved here and restored at the end, because the code below widens
		// the clip to the whole canvas and the pixel loops narrow it.
		int[] oldClip = {g.getClipX(),g.getClipY(),g.getClipWidth(),g.getClipHeight()}; // Clip prior to ours!!!
		g.setColor(0xF5F5F5);
		g.setClip(0, 0, getWidth(), getHeight());
		g.fillRect(0, 0, getWidth(), getHeight());

		if (null != getInstance().adLoader) {
			getInstance().adImage = getInstance().adLoader.getImage();
			if (null != getInstance().adImage) {
				imageWidth = getInstance().adImage.getWidth();
				imageHeight = getInstance().adImage.getHeight();
		
		
		
				 Image media;
				// Images 100 pixels high or less are drawn centred at their own size; taller ones
				// are stretched in two passes to fill the screen.
				if (imageHeight>100) {
            	 
					
					Image image = getInstance().adImage;
					int srcW = image.getWidth();
					int srcH = image.getHeight();
					int scaleWth =screenWidth;
					int scaleHgt =srcH;
					Image offImg = Image.createImage(scaleWth, scaleHgt);
					Graphics offGc = offImg.getGraphics();
	            	
					// This is a 16.16 fixed-point step. For example, with srcW 120 and screenWidth
					// 240, Wfp is 32768 (0.5), so target columns 0 and 1 take source column 0 and
					// column 2 takes source column 1.
					int Wfp = (srcW << 16) / scaleWth;  // Calc Width FixPoint
					int x = Wfp / 2;
					for (int sx = 0; sx < scaleWth; sx++) {
						offGc.setClip(sx, 0, 1, scaleHgt);
						// The one-column clip at sx and the shift by x>>16 copy the sampled source
						// column into target column sx.
						offGc.drawImage(image, sx - (x >> 16), 0, Graphics.LEFT | Graphics.TOP);
						x += Wfp;
					}
					
				
					
					Image offImg1 = Image.createImage(screenWidth, screenHeight);
					Graphics offGc1 = offImg1.getGraphics();
					// The same sampling is repeated row by row on the width-stretched image, so
					// the result matches the screen size.
					int Hfp = (scaleHgt << 16) / screenHeight;  // Calc Height FixPoint
					int y = Hfp / 2;
					for (int sy = 0; sy < screenHeight; sy++) {
						offGc1.setClip(0, sy, screenWidth, 1);
						offGc1.drawImage(offImg, 0, sy - (y >> 16), Graphics.LEFT | Graphics.TOP);
						y += Hfp;
						
					 }
					
					
				
				media = offImg1;
				imageWidth = media.getWidth();
				imageHeight = media.getHeight();
				} 
				else {
					media = getInstance().adImage;
				}
		
		

				// Determine draw position of the ad image
				imageOffsetX = (screenWidth - imageWidth) / 2;
				// These bounds are kept for pointerPressed, so a touch only matches the image
				// drawn by the most recent paint.
				imageOffsetY = (screenHeight - imageHeight) / 2;

				// Draw the image
				g.drawImage(media, getWidth() >> 1, getHeight() >> 1, Graphics.VCENTER|Graphics.HCENTER);
			} else {
				// No ad image found - close canvas
				closeDisplay();
			}
		}
		g.setClip(oldClip[0],oldClip[1],oldClip[2],oldClip[3]);
	}

	protected final void pointerPressed(final int x, final int y) {
		pointerX = x;
		pointerY = y;
		
		
		// The edges count as inside the image, because both comparisons include equality.
		if ((pointerX >= imageOffsetX) && (pointerX <= imageOffsetX + imageWidth) && (pointerY >= imageOffsetY) && (pointerY <= imageOffsetY + imageHeight)) {
			// if user had touched on the image
			openAdUrl();
		}
		this.repaint();
	}
	
	protected final void pointerReleased(final int x, final int y) {
		pointerX = x;
		pointerY = y;
		this.repaint();
	}

	protected final void keyReleased(final int keyCode) {

	}
	
	protected final void keyPressed(final int keyCode) {
		switch(this.getGameAction(keyCode)) {
		case Canvas.LEFT:
			// user pressed the left key
			keyAction = 2;
			break;
		case Canvas.RIGHT:
			// user pressed the right key
			keyAction = 1;
			break;
		case Canvas.FIRE:
			// user pressed the "fire" key
			if (keyAction == 1) {
				openAdUrl();
			} else {
				skipAd();
			}
			break;
		}
		this.repaint();
	}

	private static void closeDisplay() {
		Display.getDisplay(midlet).setCurrent(null);
	}

	public final void run() {
		if (!repaintDisabled) {
			// When repainting is enabled, the canvas repaints about every 50 ms and this loop
			// never ends.
			while (true) {
				try {
					 this.repaint();
						synchronized (this) {
							wait(50);
						}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		// for playing an animation:
		else if (null != adLoader) {
			if (null != getInstance().adLoader.getImage()) {
				// Each pass plays every animation frame in turn, holding each one for its own
				// delay, and stops only after running is cleared.
				while (running) {
					final int frames = adLoader.animation.getFrameCount();
					for (int i = 0; i < frames; i++) {
						adLoader.setFrame(adLoader.animation.getFrame(i));
						final int delay = adLoader.animation.getFrameDelay(i);
						this.repaint();
						// Forces the pending repaint to happen immediately
						this.serviceRepaints();
						try {
							Thread.sleep(delay);
						} catch (final Exception e) {}
					}
				}
			}
		}
	}



}
