/*
 * Base activity for one play session. onCreate reads the music, effects, vibration, theme and
 * creature-pack settings from AchievementStore, builds the renderer through the subclass's
 * createGameState, attaches it to the surface view and calls startGame. The renderer is given a
 * GameHandler, and any message posted to that handler runs checkAchievements on the UI thread.
 * checkAchievements overlays the end screen, shows results, stores the best score and unlocks
 * achievements. Subclasses supply the end layout, result text, record test, score submission and
 * game start. Resume and pause keep the surface view and a full wake lock in step.
 */
package jp.co.quasavo.goldfish.free;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import jp.co.quasavo.goldfish.DebugActivity;
import jp.co.quasavo.goldfish.GoldfishRenderer;
import jp.co.quasavo.goldfish.MySurfaceView;
import jp.co.quasavo.goldfish.util.AchievementStore;
import jp.co.quasavo.goldfish.util.DialogUtil;

public abstract class Game extends DebugActivity {

	/**
	 * Shared with the subclasses and the time-attack listeners, which set its targets and start
	 * it. checkAchievements reads its counters and maxima.
	 */
	protected GoldfishRenderer model;
	private String creaturesPack;
	private MySurfaceView surfaceView;
	private PowerManager.WakeLock wakeLock;
	private Ad ad;
	/**
	 * Debug-only cheat entries; each entry's index plus one is its case number in
	 * onOptionsItemSelected.
	 */
	final String[] menuItems = new String[]{
			"timer 3", 
			"level 9", 
			"出目金99カウント", 
			"All+99カウント"};
	/**
	 * Menu size before the debug items were appended; an item id minus this value gives 1 to 4.
	 */
	int menuBase;
	protected Button retryButton;
	protected Button returnButton;
	protected Button submitRankingButton;
	protected TextView achievementUnlockView;
	protected Button achievementButton;
	private String theme;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch(menuItem.getItemId() - menuBase){
		case 1:
			model.timer.value = 3;
			break;
		case 2:
			model.level.frame = 9;
			model.score.frame = 44999;
			break;
		case 3:
			model.fishHighCount = 99;
			break;
		case 4:
			// Adds rather than sets, so each use raises every counter by another 99.
			model.fishLowCount += 99;
			model.fishMidCount += 99;
			model.fishHighCount += 99;
			model.enemyCount += 99;
			model.itemCount += 99;
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Created here on the UI thread, so its messages, and with them checkAchievements, run on
		// that thread's looper.
		final GameHandler h = new GameHandler(this);
		// requestWindowFeature must come before this call. The layout must also exist before
		// findViewById and the Ad constructor, which look up views in it.
		setContentView(R.layout.game_bg);
		// Runs before the settings are applied, so the three flags assigned next replace whatever
		// values the renderer was built with.
		model = createGameState(savedInstanceState, h);
		model.bgmEnabled = AchievementStore.isMusicOn(this);
		model.sfxEnabled = AchievementStore.isEffectsOn(this);
		model.vibrateEnabled = AchievementStore.isVibrationOn(this);
		// Kept in a field because checkAchievements compares it against the theme values to unlock
		// the 8x achievements.
		theme = AchievementStore.getTheme(this);
		// The theme and sprites are loaded before the renderer is attached to the surface view.
		model.loadTheme(theme);
		// Kept for the pack-specific checks in checkAchievements.
		creaturesPack = AchievementStore.getCreaturesPack(this);
		model.loadSprites(creaturesPack);
		surfaceView = (MySurfaceView)findViewById(R.id.mysurfaceview);
		surfaceView.setRenderer(model);
		// Acquired in onResume and released in onPause, so the screen is held on only while this
		// activity is in front.
		wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "Game");
		ad = new Ad(this);
		// Called last, after the renderer and surface are wired; the time-attack subclass shows a
		// help dialog here instead of starting play.
		startGame();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if(DialogUtil.isDebuggable(this)){
			// For example, with 2 existing items menuBase is 2 and the debug ids become 3 to 6,
			// which map back to cases 1 to 4.
			int id = menuBase = menu.size();
			for(String s : menuItems){
				menu.add(0, ++id, 0, s);
			}
		}
		return true;
	}

	/**
	 * Called from GameHandler. Order matters: isNewRecord compares against the stored best score
	 * before that score is overwritten below, otherwise a better score would never count as a
	 * record. r counts the achievements newly flagged in this call.
	 */
	protected final void checkAchievements() {
		addEndView();
		
		// ボタン等の準備
		GameButtonListener listener = new GameButtonListener(this);
		retryButton = (Button)findViewById(R.id.btn_retry);
		retryButton.setOnClickListener(listener);
		returnButton = (Button)findViewById(R.id.btn_return);
		returnButton.setOnClickListener(listener);
		submitRankingButton = (Button)findViewById(R.id.btn_submit_ranking);
		submitRankingButton.setOnClickListener(listener);
		achievementButton = (Button)findViewById(R.id.btn_check_achievement);
		achievementButton.setOnClickListener(listener);

		// スコアの表示
		showResults();
		
		// Score submission is offered only for a new record.
		if(!isNewRecord()){
			submitRankingButton.setVisibility(View.GONE);
		}

		int r = 0;
		
		// そのゲームでの達成状況を確認
		int score = AchievementStore.getStoredScore(this);
		final int finalScore = model.score.frame;
		final int finalLevel = model.level.frame;
		// The stored level is written only together with a better score, so it stays the level of
		// the best-scoring run.
		if(finalScore > score){
			AchievementStore.setStoredScore(this, finalScore);
			AchievementStore.setStoredLevel(this, finalLevel);
		}

		final int finalMaxCombo = model.maxCombo;
		// Tiers are checked independently, so a max combo of 100 can unlock 1a, 1b and 1c in the
		// same call.
		if(finalMaxCombo >= 10){
			r += tryUnlock("1a") ? 1 : 0;
		}
		if(finalMaxCombo >= 50){
			r += tryUnlock("1b") ? 1 : 0;
		}
		if(finalMaxCombo >= 100){
			r += tryUnlock("1c") ? 1 : 0;
		}
		
		final int finalMaxLevel = model.maxLevel;
		if(finalMaxLevel >= 10){
			r += tryUnlock("2a") ? 1 : 0;
		}
		if(finalMaxLevel >= 50){
			r += tryUnlock("2b") ? 1 : 0;
		}
		if(finalMaxLevel >= 100){
			r += tryUnlock("2c") ? 1 : 0;
		}
		
		final int finalMaxScoop = model.maxScoop;
		if(finalMaxScoop >= 5){
			r += tryUnlock("3a") ? 1 : 0;
		}
		if(finalMaxScoop >= 10){
			r += tryUnlock("3b") ? 1 : 0;
		}
		if(finalMaxScoop >= 20){
			r += tryUnlock("3c") ? 1 : 0;
		}
		
		// These achievements also depend on which creature pack is in use; 4c does not.
		if(model.enemyCount >= 100 && creaturesPack.equals(getString(R.string.creatures_pack_value_01))){
			r += tryUnlock("4a") ? 1 : 0;
		}
		if(model.fishHighCount >= 100 && creaturesPack.equals(getString(R.string.creatures_pack_value_01))){
			r += tryUnlock("4b") ? 1 : 0;
		}
		if(model.itemCount >= 100){
			r += tryUnlock("4c") ? 1 : 0;
		}
		if(model.enemyCount >= 100 && creaturesPack.equals(getString(R.string.creatures_pack_value_02))){
			r += tryUnlock("4d") ? 1 : 0;
		}
		if(model.fishHighCount >= 100 && creaturesPack.equals(getString(R.string.creatures_pack_value_02))){
			r += tryUnlock("4e") ? 1 : 0;
		}
		
		// 通算達成状況を確認
		int launched = AchievementStore.incrementLaunchCount(this);
		if(launched >= 10){
			r += tryUnlock("5a") ? 1 : 0;
		}
		if(launched >= 50){
			r += tryUnlock("5b") ? 1 : 0;
		}
		if(launched >= 100){
			r += tryUnlock("5c") ? 1 : 0;
		}
		
		// Only the totals of the pack in use receive this game's counts. Each pack has its own
		// four 1000-count achievements: 6a to 6d, or 6e to 6h.
		if(creaturesPack.equals(getString(R.string.creatures_pack_value_01))){
			int lowFish = AchievementStore.addLowFishPack1(this, model.fishLowCount);
			if(lowFish >= 1000){
				r += tryUnlock("6a") ? 1 : 0;
			}
			
			int middleFish = AchievementStore.addMiddleFishPack1(this, model.fishMidCount);
			if(middleFish >= 1000){
				r += tryUnlock("6b") ? 1 : 0;
			}
			
			int highFish = AchievementStore.addHighFishPack1(this, model.fishHighCount);
			if(highFish >= 1000){
				r += tryUnlock("6c") ? 1 : 0;
			}

			int enemies = AchievementStore.addEnemiesPack1(this, model.enemyCount);
			if(enemies >= 1000){
				r += tryUnlock("6d") ? 1 : 0;
			}
		}else if(creaturesPack.equals(getString(R.string.creatures_pack_value_02))){
			int lowFish = AchievementStore.addLowFishPack2(this, model.fishLowCount);
			if(lowFish >= 1000){
				r += tryUnlock("6e") ? 1 : 0;
			}
			
			int middleFish = AchievementStore.addMiddleFishPack2(this, model.fishMidCount);
			if(middleFish >= 1000){
				r += tryUnlock("6f") ? 1 : 0;
			}
			
			int highFish = AchievementStore.addHighFishPack2(this, model.fishHighCount);
			if(highFish >= 1000){
				r += tryUnlock("6g") ? 1 : 0;
			}

			int enemies = AchievementStore.addEnemiesPack2(this, model.enemyCount);
			if(enemies >= 1000){
				r += tryUnlock("6h") ? 1 : 0;
			}
		}else{
			// An unknown pack skips the cumulative checks. The exception only carries a stack
			// trace into the debug log and is never thrown.
			final String errorMessage = "creatures_pack error, id : " + creaturesPack;
			IllegalStateException exception = new IllegalStateException();
			if(DialogUtil.isDebuggable(this)){
				Log.e("Examplesoft", getClass().getSimpleName() + ":" + errorMessage, exception);
			}
		}
		
		// The play count is also incremented in onRestart and when a subclass restores from a
		// saved bundle.
		int creditCount = AchievementStore.incrementPlayCount(this);
		if(creditCount >= 50){
			r += tryUnlock("7a") ? 1 : 0;
		}
		
		// At most one theme achievement per call comes from this chain; any other theme value
		// unlocks nothing here.
		if(theme.equals(getString(R.string.theme_value_02))){
			r += tryUnlock("8a") ? 1 : 0;
		}else if(theme.equals(getString(R.string.theme_value_03))){
			r += tryUnlock("8b") ? 1 : 0;
		}else if(theme.equals(getString(R.string.theme_value_04))){
			r += tryUnlock("8c") ? 1 : 0;
			if(model.fishHighCount >= 100 && creaturesPack.equals(getString(R.string.creatures_pack_value_01))){
				r += tryUnlock("8e") ? 1 : 0;
			}
		}
		// Depends on the three stored flags, so 8d can unlock even when 8a to 8c were earned in
		// earlier games.
		if(AchievementStore.isFlagSet(this, "8a") && AchievementStore.isFlagSet(this, "8b") && AchievementStore.isFlagSet(this, "8c") ){
			r += tryUnlock("8d") ? 1 : 0;
		}
		if(creaturesPack.equals(getString(R.string.creatures_pack_value_02))){
			r += tryUnlock("8f") ? 1 : 0;
		}
		
		// With no new unlocks, both the unlock notice and the achievement button are hidden;
		// otherwise both stay visible.
		if(r <= 0){
			achievementUnlockView = (TextView)findViewById(R.id.txt_achievement_unlock);
			achievementUnlockView.setVisibility(View.GONE);
			achievementButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Flags an id that is not yet set and reports true; an already-held id returns false, so it
	 * adds nothing to r.
	 */
	private boolean tryUnlock(String id){
		boolean ret = false;
		//まだ使われていなければ
		if(!AchievementStore.isFlagSet(this, id)){
			//IDを保存
			AchievementStore.setFlag(this, id);
			//達成達成
			ret = true;
		}
		return ret;
	}

	
	/**
	 * addEndView must run before the button lookups and showResults, because their views come from
	 * the end layout it adds.
	 */
	protected abstract void addEndView();
	protected abstract void showResults();
	/**
	 * createGameState and startGame are called from onCreate; onSubmitScore is called from the end
	 * screen's submit button.
	 */
	protected abstract GoldfishRenderer createGameState(Bundle savedInstanceState, Handler h);
	protected abstract boolean isNewRecord();
	protected abstract void onSubmitScore();
	protected abstract void startGame();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Ad.terminate(this);
	    Log.d("Examplesoft", "広告破棄");
	}

	@Override
	protected void onPause() {
		super.onPause();
		surfaceView.onPause();
		// Paired with the acquire in onResume, so the lock is held once per resume and pause
		// cycle.
		wakeLock.release();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A return to this activity after it was stopped counts as another play.
		AchievementStore.incrementPlayCount(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		surfaceView.onResume();
		wakeLock.acquire();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the renderer write its state into the bundle that GameNormal.createGameState uses
		// to rebuild it after recreation.
		model.saveState(outState);
	}
}
