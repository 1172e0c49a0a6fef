/*
 * Saves one achievement value through RankingManager in the background for the Achievement screen.
 * The task returns 0 on success and -1 on ranking errors. Success appends the value to the locally
 * stored registered list, shows a saved toast and posts 500. Failure shows a save-error toast and
 * posts 400.
 */
package jp.co.quasavo.goldfish.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import jp.co.quasavo.goldfish.R;
import jp.co.quasavo.goldfish.ranking.RankingBadRequestException;
import jp.co.quasavo.goldfish.ranking.RankingException;
import jp.co.quasavo.goldfish.ranking.RankingManager;
import jp.co.quasavo.goldfish.util.AchievementStore;

final class SaveItemTask extends AsyncTask {

	String savedValue;
	final Achievement achievement;

	public SaveItemTask(Achievement achievement) {
		this.achievement = achievement;
	}

	private Integer saveValue(String as[]) {
		Integer integer;
		try {
			// Recorded before the call so onPostExecute can append it; the first two strings are
			// passed to createAchievement as given.
			savedValue = as[1];
			(new RankingManager(achievement)).createAchievement(as[0], as[1]);
			integer = Integer.valueOf(0);
		} catch (RankingException rankingexception) {
			integer = Integer.valueOf(-1);
		} catch (RankingBadRequestException rankingbadrequestexception) {
			integer = Integer.valueOf(-1);
		}
		return integer;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		return saveValue((String[]) aobj);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		if (-1 == ((Integer) obj).intValue()) {
			Toast.makeText(achievement, R.string.save_error, Toast.LENGTH_LONG).show();
			achievement.handler.sendEmptyMessage(400);
		} else {
			AchievementStore.appendToRegisteredList(achievement, savedValue);
			Toast.makeText(achievement, R.string.saved, Toast.LENGTH_LONG).show();
			achievement.handler.sendEmptyMessage(500);
		}
	}

}
