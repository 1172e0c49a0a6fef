/*
 * Fetches images from URLs on a separate thread and caches them by url as soft references, which
 * the garbage collector may clear under memory pressure. loadDrawable returns a live cached
 * drawable at once. Otherwise it starts a load whose result reaches the callback through a handler
 * on a looper. Reads and writes of the map lock the map itself, because the cache is touched from
 * more than one thread.
 */
package jp.zalteren.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader {
	public interface ImageLoadedCallback {
		void imageLoaded(Drawable drawable, String url);
	}

	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public AsyncImageLoader() {
		super();
	}

	/**
	 * Returns the cached drawable for url, or null after starting a load whose result goes to
	 * callback on the caller's looper (the main looper when the caller has none).
	 */
	public Drawable loadDrawable(Context context, String url, ImageLoadedCallback callback)
	{
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(url);
			if (ref != null) {
				Drawable drawable = ref.get();
				if (drawable != null)
					return drawable;
				// The drawable behind this reference was collected, so the entry is dropped and
				// the url is loaded again.
				imageCache.remove(url);
			}
		}
		// A Handler needs a looper; a thread without one falls back to the main looper so the
		// callback still runs.
		Looper looper = Looper.myLooper();
		if (looper == null)
			looper = Looper.getMainLooper();
		new ImageLoadThread(this, url, new DrawableLoadHandler(this, looper, callback, url)).start();
		return null;
	}

	public static Drawable loadImageFromUrl(String url)
	{
		InputStream stream = null;
		try {
			stream = new URL(url).openStream();
			// Any failure, whether a bad url, a network error or undecodable data, gives null
			// instead of an exception.
			return Drawable.createFromStream(stream, "src");
		} catch (Exception e) {
			return null;
		} finally {
			// A failed close is ignored, since the result is already decided.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	void putDrawableInCache(String url, Drawable drawable)
	{
		synchronized (imageCache) {
			imageCache.put(url, new SoftReference<Drawable>(drawable));
		}
	}
}
