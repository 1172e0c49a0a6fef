/*
 * Applies the page size chosen in a spinner: it stores the size on Score, persists it and reloads.
 */
package jp.co.quasavo.goldfish.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import jp.co.quasavo.goldfish.util.AchievementStore;

final class SpinnerSelectListener implements android.widget.AdapterView.OnItemSelectedListener {

	final Score score;

	SpinnerSelectListener(Score score) {
		this.score = score;
	}

	@Override
	public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
		// Items must be decimal number strings. Picking the size already in use does nothing, so
		// no reload happens.
		int j = Integer.parseInt((String) ((Spinner) adapterview).getSelectedItem());
		if (j != score.limit) {
			score.limit = j;
			AchievementStore.setPageSize(score, score.limit);
			score.startLoad(Boolean.valueOf(true));
		}
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {
	}

}
