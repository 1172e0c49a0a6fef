/*
 * Handles the negative button of the quit dialog shown by Start: pressing it only cancels the
 * dialog.
 */
package jp.co.quasavo.goldfish.free;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

	final Start start;
	
	DialogCancelListener(Start start) {
		this.start = start;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
