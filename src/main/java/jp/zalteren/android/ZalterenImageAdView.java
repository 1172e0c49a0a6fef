/*
 * An abstract RelativeLayout base for image ads. create asks AdManager's shared AsyncImageLoader
 * for the ad's image and passes an ImagePrepared callback. Subclasses build the ad's layout in
 * createAdLayout, and can use createAdImageView for a centred image whose touches go to
 * ImageTouch. handleClick forwards a tap to AdManager only when the ad has a tap URL, and
 * countImpression marks the start of viewing on the ad.
 */
package jp.zalteren.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.zalteren.android.utils.AsyncImageLoader;

public abstract class ZalterenImageAdView
extends RelativeLayout {
	private static final String LOG_TAG = "ZalterenImageAdView";

	public interface ImageAdCallback {
		/**
		 * Called when the ad's layout is shown in view.
		 */
		void imageAdShown(ZalterenImageAdView view);
	}

	public ZalterenImageAdView(Context context) {
		super(context);
	}

	public ZalterenImageAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void countImpression(ZalterenAd ad)
	{
		ad.viewingStarted();
	}

	protected void create(ZalterenAd ad, ImageAdCallback cb) 
	{
		ImagePrepared cb2 = new ImagePrepared(this, ad, cb);
		this.loadImage(ad.imageURL(this), cb2);
	}
	
	protected ImageView createAdImageView(ZalterenAd ad, Drawable drawable, ImageAdCallback cb) 
	{
		ImageView imgView = new ImageView(getContext());
		imgView.setScaleType(ImageView.ScaleType.CENTER);
		imgView.setImageDrawable(drawable);
		imgView.setOnTouchListener(new ImageTouch(this, ad, cb));
		return imgView;
	}

	protected abstract RelativeLayout createAdLayout(ZalterenAd ad, Drawable drawable, ImageAdCallback cb);

	protected void handleClick(ZalterenAd ad) 
	{
		// An ad without a tap URL ignores the click.
		if (ad.tapUrlString() != null) {
			AdManager.getInstance().handleClickRequest(ad, new StartTapCB(this));
		}
	}

	/**
	 * A touch counts as inside only within the view's bounds, edges included, and with no edge
	 * flags; in a 100x50 view, (100, 50) is inside and (-1, 10) is not.
	 */
	protected boolean inView(View view, MotionEvent motionEvent) 
	{
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		float height = (float)view.getHeight();
		float width = (float)view.getWidth();
		boolean res = true;
		if (!(x >= 0.0f && x <= width && y >= 0.0f && y <= height)) {
			res = false;
		}
		if (res && motionEvent.getEdgeFlags() != 0) {
			res = false;
		}
		return res;
	}
	
	protected void loadImage(String url, AsyncImageLoader.ImageLoadedCallback cb) 
	{
		AsyncImageLoader loader = AdManager.getInstance().asyncImageLoader();
		Context context = this.getContext(); 
		Drawable d = loader.loadDrawable(context, url, cb);
		// a cached image is delivered to the callback on the main thread
		if (d != null) {
			// Posting defers the callback until after loadImage returns, even when it is called on
			// the main thread.
			Handler imgHandler = new Handler(Looper.getMainLooper());
			ImageDisplay imageDisplay = new ImageDisplay(this, cb, d, url);
			imgHandler.post(imageDisplay);
		}
	}
}
