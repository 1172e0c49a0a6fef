package jp.co.quasavo.goldfish.activity;

import android.view.View;

/**
 * Click listener that asks to refresh the ranking (Score.showChoiceDialog); the clicked view is ignored.
 */
final class SortClickListener implements android.view.View.OnClickListener {

	final Score score;

	SortClickListener(Score score) {
		this.score = score;
	}

	@Override
	public final void onClick(View view) {
		Score.showChoiceDialog(score);
	}
}
