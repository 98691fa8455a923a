/**
 * Fetches the ad off the caller's thread. On failure it sets status 1 and still wakes the waiter,
 * so requestAd returns null instead of hanging.
 */
final class AdLoaderThread extends Thread {
	private final boolean reload;
	private final AdBanner owner;

	AdLoaderThread(final AdBanner instantiator, final boolean reloadFlag) {
		owner = instantiator;
		reload = reloadFlag;
	}

	public final void run() {
		try {
			// Load mode 1 is a first load and mode 2 a reload.
			if (!reload) {
				// Start loading the ad
				AdBanner.setLoadMode(owner, 1);
			} else {
				// Reloading the ad
				AdBanner.setLoadMode(owner, 2);
			}
			//  Go load the ad image
			AdBanner.fetchAd(owner, reload);
		} catch (final Exception e) {
			e.printStackTrace();
			AdBanner.setStatus(owner, 1);
			// No ad listener is registered, so this callback is never invoked
			if (null != null) {
				((AdListener) null).inneractiveOnFailedToReceiveAd();
			}
			// Tell the waiter that we're done, even though loading failed
			// requestAd waits with no timeout, so without this notify it would block forever.
			AdCanvas.wakeWaiter();
		}
	}
}
