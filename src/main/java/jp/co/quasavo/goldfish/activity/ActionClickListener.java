/*
 * Click listener that opens the Score screen's welcome dialog; the clicked view is not read.
 */
package jp.co.quasavo.goldfish.activity;

import android.view.View;

final class ActionClickListener implements android.view.View.OnClickListener {

	final Score score;

	ActionClickListener(Score score) {
		this.score = score;
	}

	@Override
	public final void onClick(View view) {
		score.showWelcomeDialog();
	}

}
