package jp.zalteren.android;

public interface ZalterenImageAdView$ImageAdCallback {
	/**
	 * Called when the ad's layout is shown in view.
	 */
	void imageAdShown(ZalterenImageAdView view);
}
