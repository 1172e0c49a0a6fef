/*
 * Image callback for one ad. It builds the ad layout from the drawable and puts it in as the
 * view's only child, filling it. It then counts an impression and tells the optional ad callback
 * the ad is shown. It changes views, so it must run on the UI thread.
 */
package jp.zalteren.android;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.zalteren.android.utils.AsyncImageLoader;

final class ImagePrepared
implements AsyncImageLoader.ImageLoadedCallback {
	final ZalterenImageAdView view;
	final ZalterenAd ad;
	final ZalterenImageAdView.ImageAdCallback cb;

	ImagePrepared(ZalterenImageAdView view, ZalterenAd ad, ZalterenImageAdView.ImageAdCallback cb)
	{
		super();
		this.view = view;
		this.ad = ad;
		this.cb = cb;
	}

	public final void imageLoaded(Drawable drawable, String url)
	{
		RelativeLayout layout = view.createAdLayout(ad, drawable, cb);
		// Clearing first keeps a single ad layout in the view.
		view.removeAllViews();
		view.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.countImpression(ad);
		if (cb != null)
			cb.imageAdShown(view);
	}
}
