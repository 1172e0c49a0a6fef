package jp.zalteren.android.utils;

import android.graphics.drawable.Drawable;

public interface AsyncImageLoader$ImageLoadedCallback {
	void imageLoaded(Drawable drawable, String url);
}
