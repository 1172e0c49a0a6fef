package jp.zalteren.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class StartTapCB {
	final ZalterenImageAdView view;

	StartTapCB(ZalterenImageAdView view)
	{
		super();
		this.view = view;
	}

	/**
	 * Opens url, the address that a click on the ad leads to. A null url is ignored.
	 */
	public void tapped(String url)
	{
		if (url == null)
			return;
		Context context = view.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
