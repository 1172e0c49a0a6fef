/*
 * Standard mode: the renderer is created fresh or rebuilt from a saved bundle, and the end screen
 * shows the level and score. A record means beating the stored best score. Submitting writes group
 * 0 and resultValue into GameSettings, finishes this game and opens the Score screen.
 */
package jp.co.quasavo.goldfish.free;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.quasavo.goldfish.GoldfishRenderer;
import jp.co.quasavo.goldfish.activity.Score;
import jp.co.quasavo.goldfish.util.AchievementStore;
import jp.co.quasavo.goldfish.util.GameSettings;

public class GameNormal extends Game {

	private TextView levelView;
	private TextView scoreView;
	private TextView bestScoreView;
	private int resultValue = 0;
	
	@Override
	protected final GoldfishRenderer createGameState(Bundle savedInstanceState, Handler h) {
		GoldfishRenderer model;
		// A saved bundle means the activity was recreated. That counts as another play, and the
		// renderer resumes from the state written in onSaveInstanceState.
		if(savedInstanceState != null){
			AchievementStore.incrementPlayCount(this);
			model = new GoldfishRenderer(this, h, savedInstanceState);
		}else{
			model = new GoldfishRenderer(this, h);
		}
		return model;
	}
	
	@Override
	protected final void onSubmitScore() {
		GameSettings.selectedGroup = 0;
		GameSettings.selectedLevel = resultValue;
		finish();
		startActivity(new Intent(this, Score.class));
	}

	@Override
	protected final void addEndView() {
		// The end layout is laid over the game view at full size rather than replacing it.
		addContentView(View.inflate(this, R.layout.game_end, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	protected final void showResults() {
		levelView = (TextView)findViewById(R.id.txt_fin_level);
	    levelView.setText("LEVEL " + Integer.toString(model.level.frame));
	    levelView.setVisibility(View.VISIBLE);
	    scoreView = (TextView)findViewById(R.id.txt_fin_score);
	    scoreView.setText("SCORE : " + Integer.toString(model.score.frame));
	    scoreView.setVisibility(View.VISIBLE);
	}

	@Override
	protected final boolean isNewRecord() {
		boolean result = false;
        // Read before checkAchievements stores the new best, so equal is not a record: for
        // example, a best of 500 and a score of 500 give false and hide txt_best_score_update.
        int bestScore = AchievementStore.getStoredScore(this);
        if(model.score.frame > bestScore){
        	result = true;
        }else{
    		bestScoreView = (TextView)findViewById(R.id.txt_best_score_update);
    		bestScoreView.setVisibility(View.INVISIBLE);
        }
		return result;
	}

	@Override
	protected final void startGame() {
		model.startGame();
	}
}
