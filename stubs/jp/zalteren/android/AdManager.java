// A plain stand-in for the ad network's ad manager class.
package jp.zalteren.android;

import jp.zalteren.android.utils.AsyncImageLoader;

public class AdManager {
	private static AdManager instance;
	private final AsyncImageLoader loader = new AsyncImageLoader();

	private AdManager()
	{
		super();
	}

	public static synchronized AdManager getInstance()
	{
		if (instance == null)
			instance = new AdManager();
		return instance;
	}

	public AsyncImageLoader asyncImageLoader()
	{
		return loader;
	}

	public void handleClickRequest(ZalterenAd ad, StartTapCB cb)
	{
		cb.tapped(ad.tapUrlString());
	}
}
