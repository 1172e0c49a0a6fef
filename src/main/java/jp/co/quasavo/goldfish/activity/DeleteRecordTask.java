/*
 * Sends an existing score record to the ranking service through updateScore, off the UI thread. On
 * failure it shows a save-error toast and posts 400. On success it stores the record on Score and
 * reloads with startLoad(true), without setting the account name as AddRecordTask does.
 */
package jp.co.quasavo.goldfish.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import jp.co.quasavo.goldfish.R;
import jp.co.quasavo.goldfish.ranking.RankingException;
import jp.co.quasavo.goldfish.ranking.RankingManager;
import jp.co.quasavo.goldfish.ranking.ScoreRecord;

final class DeleteRecordTask extends AsyncTask {

	final Score score;
	private RankingManager service;

	/**
	 * Returns the first record unchanged on success, and null when a RankingException is thrown.
	 */
	private ScoreRecord deleteRecord(ScoreRecord ascorerecord[]) {
		ScoreRecord scorerecord;
		try {
			service.updateScore(ascorerecord[0]);
			scorerecord = ascorerecord[0];
		} catch (RankingException rankingexception) {
			scorerecord = null;

		}
		return scorerecord;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		return deleteRecord((ScoreRecord[]) aobj);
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
			score.startLoad(Boolean.valueOf(true));
		}
	}

	public DeleteRecordTask(Score score) {
		this.score = score;
		service = Score.getRankingManager(score);
	}

}
