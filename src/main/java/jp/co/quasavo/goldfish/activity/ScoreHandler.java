/*
 * Dispatches Score's message codes to Score's static methods, on the thread whose Looper was
 * current when the handler was created.
 */
package jp.co.quasavo.goldfish.activity;

import android.os.Handler;
import android.os.Message;

final class ScoreHandler extends Handler {

	final Score score;

	ScoreHandler(Score score) {
		this.score = score;
	}

	@Override
	public final void handleMessage(Message message) {
		// obj must be a Boolean for 100 and a String for 110; unknown codes are ignored.
		switch (message.what) {
		case 100:
			Score.loadRanking(score, (Boolean) message.obj);
			return;

		case 110:
			Score.openAchievements(score, (String) message.obj);
			return;

		case 200:
			Score.registerRanking(score);
			return;

		// a task failed
		case 400:
			score.dismissProgress();
			return;

		// a task succeeded
		case 500:
			Score.finishLoading(score);
			return;

		default:
			return;
		}
	}

}
