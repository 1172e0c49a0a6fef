/*
 * Routes the end-screen buttons of a Game. Retry finishes with result code 1 so Start relaunches
 * the same mode, and return just finishes. Submit hands off to the subclass, and the achievement
 * button replaces the game with the Achievement screen.
 */
package jp.co.quasavo.goldfish.free;

import android.content.Intent;
import android.view.View;

import jp.co.quasavo.goldfish.activity.Achievement;

final class GameButtonListener implements View.OnClickListener{

	final Game game;
	
	GameButtonListener(Game game){
		this.game = game;
	}
	
	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_retry:
			game.setResult(1);
			game.finish();
			break;
		case R.id.btn_return:
			game.finish();
			break;
		case R.id.btn_submit_ranking:
			game.onSubmitScore();
			break;
		case R.id.btn_check_achievement:
			game.finish();
			game.startActivity(new Intent(game, Achievement.class));
			break;
		}
	}
}
