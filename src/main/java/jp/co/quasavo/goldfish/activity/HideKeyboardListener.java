/*
 * Holds the Score screen and the input view whose window token the soft keyboard is tied to. A
 * press on the dialog button both closes that keyboard and starts the registration step.
 */
package jp.co.quasavo.goldfish.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardListener implements android.content.DialogInterface.OnClickListener {

	final Score score;
	private final View view;

	HideKeyboardListener(Score score, View view1) {
		this.score = score;
		view = view1;
	}

	/**
	 * Hides the soft keyboard opened for view, then sends 200, which ScoreHandler routes to
	 * registerRanking.
	 */
	@Override
	public final void onClick(DialogInterface dialoginterface,
			int i) {
		((InputMethodManager) score.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// Posted through the handler, not called directly, so registration runs in a later
		// message-loop turn after this click returns.
		score.handler.sendEmptyMessage(200);
	}
}
