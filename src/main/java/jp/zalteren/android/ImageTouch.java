/*
 * Touch listener for an ad. The click is handled only on ACTION_UP when view.inView accepts the
 * event. It returns true for every event, consuming it.
 */
package jp.zalteren.android;

import android.view.MotionEvent;
import android.view.View;

final class ImageTouch
implements View.OnTouchListener {
	final ZalterenImageAdView view;
	final ZalterenAd ad;
	final ZalterenImageAdView.ImageAdCallback cb;

	ImageTouch(ZalterenImageAdView view, ZalterenAd ad, ZalterenImageAdView.ImageAdCallback cb)
	{
		super();
		this.view = view;
		this.ad = ad;
		this.cb = cb;
	}

	public final boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP && view.inView(v, event))
			view.handleClick(ad);
		return true;
	}
}
