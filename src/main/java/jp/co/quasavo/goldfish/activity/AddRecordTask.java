/*
 * Sends a new score record to the ranking service off the UI thread, then reacts on the UI thread.
 * A null result marks failure and leads to a save-error toast and message 400. Success stores the
 * record on Score, saves its user id as the account name, and reloads the ranking with
 * startLoad(true).
 */
package jp.co.quasavo.goldfish.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import jp.co.quasavo.goldfish.R;
import jp.co.quasavo.goldfish.ranking.RankingException;
import jp.co.quasavo.goldfish.ranking.RankingManager;
import jp.co.quasavo.goldfish.ranking.ScoreRecord;
import jp.co.quasavo.goldfish.util.AchievementStore;

final class AddRecordTask extends AsyncTask {

	final Score score;
	private RankingManager service;

	/**
	 * Only the first record is sent; it is returned unchanged on success so onPostExecute receives
	 * it.
	 */
	private ScoreRecord addRecord(ScoreRecord ascorerecord[]) {
		ScoreRecord scorerecord;
		try {
			service.createScore(ascorerecord[0]);
			scorerecord = ascorerecord[0];
		} catch (RankingException rankingexception) {
			scorerecord = null;

		}
		return scorerecord;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		return addRecord((ScoreRecord[]) aobj);
	}

	@Override
	protected final void onPostExecute(Object obj) {
		ScoreRecord scorerecord = (ScoreRecord) obj;
		if (scorerecord == null) {
			Toast.makeText(score, R.string.save_error, Toast.LENGTH_LONG)
					.show();
			score.handler.sendEmptyMessage(400);
		} else {
			Score.storeRegisteredRecord(score, scorerecord);
			AchievementStore.setAccountName(score, scorerecord.getUserId());
			score.startLoad(Boolean.valueOf(true));
		}
	}

	public AddRecordTask(Score score) {
		this.score = score;
		// Taken from Score at construction, so the task works through Score's ranking manager.
		service = Score.getRankingManager(score);
	}

}
