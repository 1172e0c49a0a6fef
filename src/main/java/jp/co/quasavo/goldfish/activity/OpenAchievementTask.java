/*
 * Fetches achievement data as a string for one key, then opens the Achievement activity with it.
 * On the UI thread the progress indicator is closed first. A null result leads to a load-error
 * toast and 400; otherwise the string goes into the intent under the key named by a string
 * resource, and 500 is posted.
 */
package jp.co.quasavo.goldfish.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import jp.co.quasavo.goldfish.R;
import jp.co.quasavo.goldfish.ranking.RankingBadRequestException;
import jp.co.quasavo.goldfish.ranking.RankingException;

final class OpenAchievementTask extends AsyncTask {

	final Score score;

	public OpenAchievementTask(Score score) {
		this.score = score;
	}

	private String fetchValue(String as[]) {
		String s = null;
		// any failure leaves the result null
		try {
			// Only the first argument is used.
			s = Score.getRankingManager(score).getAchievements(as[0]);
		} catch (RankingException rankingexception) {
		} catch (RankingBadRequestException rankingbadrequestexception) {
		} catch (Exception exception) {
		}
		return s;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		return fetchValue((String[]) aobj);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		String s = (String) obj;
		score.dismissProgress();
		if (s == null) {
			Toast.makeText(score, R.string.load_error, Toast.LENGTH_LONG).show();
			score.handler.sendEmptyMessage(400);
		} else {
			Intent intent = new Intent(score, jp.co.quasavo.goldfish.activity.Achievement.class);
			intent.putExtra(score.getString(R.string.extra_achievements), s);
			score.startActivity(intent);
			score.handler.sendEmptyMessage(500);
		}
	}

}
