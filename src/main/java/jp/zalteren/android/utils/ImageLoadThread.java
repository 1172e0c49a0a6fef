/*
 * A background thread that loads the url through AsyncImageLoader.loadImageFromUrl, caches the
 * result in the loader, then sends it to the handler as Message.obj.
 */
package jp.zalteren.android.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class ImageLoadThread
extends Thread {
	final AsyncImageLoader loader;
	final String url;
	final Handler handler;
	
	ImageLoadThread(AsyncImageLoader loader, String url, Handler handler)
	{
		super();
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}
	
	public final void run() {
		Drawable drawable = AsyncImageLoader.loadImageFromUrl(this.url);
		// On a null result nothing is cached or sent, so the handler's callback never runs.
		if (drawable != null) {
			loader.putDrawableInCache(this.url, drawable);
			Message msg = handler.obtainMessage(0, drawable);
			handler.sendMessage(msg);
		}
	}
}
