package jp.co.quasavo.goldfish.activity;

import android.view.View;

/**
 * Forwards every click to Score.doSubmit along with the clicked view.
 */
final class ViewClickListener implements android.view.View.OnClickListener {

	final Score score;

	ViewClickListener(Score score) {
		this.score = score;
	}

	@Override
	public final void onClick(View view) {
		Score.doSubmit(score, view);
	}

}
