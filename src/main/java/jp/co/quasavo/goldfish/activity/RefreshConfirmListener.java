/*
 * Dialog button listener that calls Score.startLoad(true); it does not dismiss the dialog, and the
 * button index is ignored.
 */
package jp.co.quasavo.goldfish.activity;

import android.content.DialogInterface;

final class RefreshConfirmListener implements android.content.DialogInterface.OnClickListener {

	final Score score;

	RefreshConfirmListener(Score score) {
		this.score = score;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface,
			int i) {
		score.startLoad(Boolean.valueOf(true));
	}

}
