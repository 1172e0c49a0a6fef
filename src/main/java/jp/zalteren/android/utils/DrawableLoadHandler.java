/*
 * A Handler on a given Looper that passes the Drawable carried in Message.obj, together with the
 * url it was built with, to the callback. With a null callback the message is dropped.
 */
package jp.zalteren.android.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DrawableLoadHandler
extends Handler {
	final AsyncImageLoader loader;
	final AsyncImageLoader.ImageLoadedCallback callback;
	final String url;
	
	DrawableLoadHandler(AsyncImageLoader loader, Looper looper, AsyncImageLoader.ImageLoadedCallback callback, String url)
	{
		super(looper);
		this.loader = loader;
		this.callback = callback;
		this.url = url;
	}
	
	public final void handleMessage(Message msg)
	{
		if (this.callback != null)
			this.callback.imageLoaded((Drawable)msg.obj, this.url);
	}
}
