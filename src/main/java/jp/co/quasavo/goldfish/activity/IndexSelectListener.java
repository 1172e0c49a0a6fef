/*
 * Turns a tapped position in the flat level list into a group and level in GameSettings, then
 * reloads the ranking.
 */
package jp.co.quasavo.goldfish.activity;

import android.content.DialogInterface;

import jp.co.quasavo.goldfish.util.GameSettings;

final class IndexSelectListener implements android.content.DialogInterface.OnClickListener {

	final Score score;

	IndexSelectListener(Score score) {
		this.score = score;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		boolean flag = false;
		int l = 0;
		int k = 0;
		int j = 0;
		// map the flat list position to a group and a level
		for (; k < GameSettings.unlockFlags.length; k++) {
			l = 0;
			while (l < GameSettings.levelNames[k].length) {
				j++;
				if (j - 1 == i) {
					flag = true;
					break;
				}
				l++;
			}
			if (flag)
				break;
		}
		GameSettings.selectedGroup = k;
		GameSettings.selectedLevel = l;
		score.startLoad(Boolean.valueOf(true));
	}

}
