package jp.co.quasavo.goldfish.activity;

import android.view.View;

/**
 * Click listener that opens the ranking select dialog (Score.showRankingSelectDialog); the clicked view is ignored.
 */
final class ReloadClickListener implements android.view.View.OnClickListener {

	final Score score;

	ReloadClickListener(Score score) {
		this.score = score;
	}

	@Override
	public final void onClick(View view) {
		Score.showRankingSelectDialog(score);
	}

}
