/*
 * Reverses IndexSelectListener's mapping: it counts the levels before the selected one to get that
 * level's flat list position.
 */
package jp.co.quasavo.goldfish.activity;

import jp.co.quasavo.goldfish.util.DialogUtil;
import jp.co.quasavo.goldfish.util.GameSettings;

final class ScoreIndexHelper {

	// flat list position of the selected group and level
	static int getIndex() {
		boolean flag = false;
		int i = 0;
		for (int j = 0; j < GameSettings.unlockFlags.length; j++) {
			int k = 0;
			while (k < GameSettings.levelNames[j].length) {
				if (j == GameSettings.selectedGroup && k == GameSettings.selectedLevel) {
					flag = true;
					break;
				}
				k++;
				i++;
			}

			if (flag)
				break;
		}

		// For example, level counts 3 and 4 with group 1, level 2 give 3 + 2 = 5. With no match,
		// the error is logged and the count of all levels is returned.
		if (!flag)
			DialogUtil.logError(jp.co.quasavo.goldfish.activity.Score.class.getSimpleName(),
					"getIndex() : Missing index", new IllegalStateException());
		return i;
	}
}
