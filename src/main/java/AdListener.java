/**
 * Callbacks of the ad loader and the full-screen ad. No listener is registered.
 */
public interface AdListener {
	void inneractiveOnClickAd();

	void inneractiveOnSkipAd();

	void inneractiveOnFailedToReceiveAd();
}
