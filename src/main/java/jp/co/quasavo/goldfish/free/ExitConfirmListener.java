/*
 * Handles OK on Start's quit dialog. It ends the ads for that activity, then moves the whole task
 * to the background instead of finishing the activity.
 */
package jp.co.quasavo.goldfish.free;

import android.content.DialogInterface;
import android.util.Log;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

	final Start start;

	ExitConfirmListener(Start start) {
		this.start = start;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		// 広告破棄
		Ad.terminate(start);
	    Log.d("Examplesoft", "Start広告破棄");

		//バックグランドに回す
		start.moveTaskToBack(true);
	}
}
