/*
 * Looks up how many times one achievement has been reached and shows it in a titled dialog on the
 * Achievement screen. The background step reads a view id and an achievement id from a map, asks
 * RankingManager for the count, and returns -1 on ranking errors. The UI step matches the view id
 * against the screen's achievement items to build the title and message. It then posts 500 on
 * success, or shows a toast and posts 400 on failure.
 */
package jp.co.quasavo.goldfish.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.quasavo.goldfish.R;
import jp.co.quasavo.goldfish.ranking.RankingBadRequestException;
import jp.co.quasavo.goldfish.ranking.RankingException;
import jp.co.quasavo.goldfish.ranking.RankingManager;
import jp.co.quasavo.goldfish.util.DialogUtil;

final class AchievementDialogTask extends AsyncTask {

	/**
	 * Set in the background step and read in onPostExecute; AsyncTask makes the write visible to
	 * the UI thread.
	 */
	private int viewId;
	final Achievement achievement;

	public AchievementDialogTask(Achievement achievement) {
		this.achievement = achievement;
	}

	/**
	 * Only the first map is read; it must hold an Integer under "viewId" and a String under
	 * "achievementId".
	 */
	private Integer unlock(HashMap... achievementIdHashMapArr) {
		Integer valueOf;
		HashMap hashMap = achievementIdHashMapArr[0];
		try {
			this.viewId = ((Integer) hashMap.get("viewId")).intValue();
			valueOf = Integer.valueOf(new RankingManager(achievement).getAchievementCount(
					(String) hashMap.get("achievementId")));
		} catch (RankingException e) {
			valueOf = Integer.valueOf(-1);
		} catch (RankingBadRequestException e) {
			valueOf = Integer.valueOf(-1);
		}

		return valueOf;
	}

	private void showError() {
		Toast.makeText(achievement, R.string.load_error, Toast.LENGTH_LONG)
				.show();
		achievement.handler.sendEmptyMessage(400);
	}

	@Override
	protected final Object doInBackground(Object... aobj) {
		return unlock((HashMap[]) aobj);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Integer integer = (Integer) obj;

		if (integer.intValue() != -1) {
			String s = "";
			String s1 = "";
			for (AchievementItem achievementItem : (ArrayList<AchievementItem>) achievement.achievements) {
				if (viewId == achievementItem.resourceId) {
					// For example, a count of 3 gives the item's message, then the separator text,
					// then "3".
					s = (new StringBuilder()).append(achievement.getString(achievementItem.messageResId)).append(
							achievement.getString(R.string.count_separator)).append(integer.intValue()).toString();
					s1 = achievement.getString(achievementItem.titleId);
					break;
				}
			}

			// Both strings stay empty when no item's resourceId equals viewId, and that case falls
			// through to the error path.
			if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s1)) {
				Drawable drawable = ((ImageView) achievement.findViewById(viewId)).getDrawable();
				String s2 = achievement.getString(R.string.dialog_button);
				DialogUtil.showTitledDialog(achievement, s1, s, s2, drawable);
				achievement.handler.sendEmptyMessage(500);
				return;
			}
			showError();
			return;
		}
		showError();
	}

}
