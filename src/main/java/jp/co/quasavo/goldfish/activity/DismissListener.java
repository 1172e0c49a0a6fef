/*
 * Dialog button listener that only dismisses the dialog; the Score reference and the button index
 * are not read.
 */
package jp.co.quasavo.goldfish.activity;

import android.content.DialogInterface;

final class DismissListener implements android.content.DialogInterface.OnClickListener {

	final Score score;

	DismissListener(Score score) {
		this.score = score;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}

}
