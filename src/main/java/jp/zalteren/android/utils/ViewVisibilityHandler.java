/*
 * A Handler that sets its view's visibility to msg.what, so senders must put a View visibility
 * constant there.
 */
package jp.zalteren.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class ViewVisibilityHandler
extends Handler {
	final View view;
	
	ViewVisibilityHandler(Looper looper, View view)
	{
		super(looper);
		this.view = view;
	}
	
	public final void handleMessage(Message msg)
	{
        view.setVisibility(msg.what);
	}
}
