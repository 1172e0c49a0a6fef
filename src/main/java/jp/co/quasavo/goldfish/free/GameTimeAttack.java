/*
 * Time-attack mode. startGame shows a help dialog whose OK opens a mode list, and the chosen mode
 * sets the renderer's targets and starts play. The chosen index is kept in selectedMode and picks
 * both the record name and the group 1 entry for score submission. A record is a time below the
 * stored time for that mode, and isNewRecord saves it itself.
 */
package jp.co.quasavo.goldfish.free;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.quasavo.goldfish.GoldfishRenderer;
import jp.co.quasavo.goldfish.TimeAttackRenderer;
import jp.co.quasavo.goldfish.activity.Score;
import jp.co.quasavo.goldfish.util.AchievementStore;
import jp.co.quasavo.goldfish.util.GameSettings;

public class GameTimeAttack extends Game {

	private TextView timeView;
	private TextView bestTimeView;
	/**
	 * Written by TimeAttackModeListener; it stays 0 until a mode is chosen.
	 */
	int selectedMode;
	/**
	 * Kept so TimeAttackRestartListener does not open a second mode list while this one is
	 * showing.
	 */
	AlertDialog modeDialog;
	
	@Override
	protected final GoldfishRenderer createGameState(Bundle savedInstanceState, Handler h) {
		GoldfishRenderer model;
		// Unlike standard mode, a saved bundle does not restore play here; only the play count
		// changes.
		if(savedInstanceState != null){
			AchievementStore.incrementPlayCount(this);
		}
		model = new TimeAttackRenderer(this, h);
		return model;
	}

	@Override
	protected final void onSubmitScore() {
		GameSettings.selectedGroup = 1;
		GameSettings.selectedLevel = selectedMode;
		finish();
		startActivity(new Intent(this, Score.class));
	}

	@Override
	protected final void addEndView() {
		addContentView(View.inflate(this, R.layout.game_end_time_attack, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	protected final void showResults() {
		timeView = (TextView)findViewById(R.id.txt_fin_time);
		timeView.setText("TIME " + model.timer.getTime());
		timeView.setVisibility(View.VISIBLE);
	}

	@Override
	protected final boolean isNewRecord() {
		boolean result = false;
		String name = GameSettings.levelNames[1][selectedMode];
		float bestTime = AchievementStore.getRecordTime(this, name);
		float recordTime = model.timer.getTime();
        // Strict less-than: matching the best time is not a record and leaves the stored time
        // unchanged.
        if(recordTime < bestTime){
        	result = true;
        	AchievementStore.setRecordTime(this, name, recordTime);
        }else{
    		bestTimeView = (TextView)findViewById(R.id.txt_best_time_update);
    		bestTimeView.setVisibility(View.INVISIBLE);
        }
		return result;
	}

	@Override
	protected final void startGame() {
		TimeAttackRestartListener restartListener = new TimeAttackRestartListener(this);
		final String msg = getString(R.string.msg_time_attack_help);
		// Not cancelable, so play can begin only through the OK button and the mode list that
		// follows.
		new AlertDialog.Builder(this)
		.setMessage(msg)
		.setPositiveButton(R.string.dialog_positive_button, restartListener)
		.setCancelable(false)
		.create()
		.show();
	}
}
