// A plain stand-in for the ad network's ad class.
package jp.zalteren.android;

import android.view.View;

public class ZalterenAd {
	private final String imageUrl;
	private final String tapUrl;
	private int impressions;

	public ZalterenAd(String imageUrl, String tapUrl)
	{
		super();
		this.imageUrl = imageUrl;
		this.tapUrl = tapUrl;
	}

	public void viewingStarted()
	{
		impressions++;
	}

	public int impressions()
	{
		return impressions;
	}

	public String imageURL(View view)
	{
		return imageUrl;
	}

	public String tapUrlString()
	{
		return tapUrl;
	}
}
