/*
 * Runnable that passes a loaded drawable and its url to the image callback when run, so the
 * delivery happens on whichever thread runs it.
 */
package jp.zalteren.android;

import android.graphics.drawable.Drawable;

import jp.zalteren.android.utils.AsyncImageLoader;

final class ImageDisplay
implements Runnable {
	final ZalterenImageAdView view;
	final AsyncImageLoader.ImageLoadedCallback cb;
	final Drawable drawable;
	final String url;

	ImageDisplay(ZalterenImageAdView view, AsyncImageLoader.ImageLoadedCallback cb, Drawable drawable, String url)
	{
		super();
		this.view = view;
		this.cb = cb;
		this.drawable = drawable;
		this.url = url;
	}

	public final void run()
	{
		cb.imageLoaded(drawable, url);
	}
}
