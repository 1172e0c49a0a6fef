/*
 * Logs each lifecycle callback through DialogUtil.logIfDebuggable, and in a debuggable build
 * offers an options menu whose items overwrite values kept by AchievementStore. Menu ids are
 * handed out from 1 in the order of the label array, and onOptionsItemSelected maps ids 1 to 7
 * back to actions, so the labels and the switch cases must stay in the same order.
 */
package jp.co.quasavo.goldfish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import jp.co.quasavo.goldfish.util.AchievementStore;
import jp.co.quasavo.goldfish.util.DialogUtil;

//デバッグ用アクティビティ
public class DebugActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DialogUtil.logIfDebuggable((Context) this,  "onCreate");
		super.onCreate(savedInstanceState);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if ( DialogUtil.isDebuggable(this) ) {
			// The counter starts at 1 so the seven labels get ids 1 to 7, the same values the
			// switch cases test.
			int i = 1;
			for( String label : new String[] {"resetBest&Entry","resetPref(ex UserId)","resetState","resetUserId", "set 10000 score", "set 30000 score","logOutPref"} ) {
				menu.add(Menu.NONE, i++, Menu.NONE, label);
			}
		}
		// True is returned even in a non-debuggable build, where no items were added to the menu.
		return true;
	}

	@Override
	protected void onDestroy() {
		DialogUtil.logIfDebuggable((Context) this,  "onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Stored score, stored level and registered score go to 0.
		case 1: // best score all reset
			AchievementStore.setStoredScore(this, 0);
			AchievementStore.setStoredLevel(this, 0);
			AchievementStore.setRegisteredScore(this, 0);

			// Times are reset to a large value rather than 0, in both the recorded and the
			// registered copy for each of the keys T1, T2 and T3.
			AchievementStore.setRecordTime(this, "T1", 9999.99f);
			AchievementStore.setRecordTime(this, "T2", 9999.99f);
			AchievementStore.setRecordTime(this, "T3", 9999.99f);
			AchievementStore.setRegisteredTime(this, "T1", 9999.99f);
			AchievementStore.setRegisteredTime(this, "T2", 9999.99f);
			AchievementStore.setRegisteredTime(this, "T3", 9999.99f);
			break;
		// Unlike the other cases, this delegates the choice of what to clear to AchievementStore.
		case 2: // prefereces reset
			AchievementStore.resetPreferencesKeepAccount(this);
			break;
		case 3: // state reset
			AchievementStore.setWelcomeState(this, 0);
			break;
		case 4: // logout
			AchievementStore.setAccountName(this, null);
			break;
		case 5: // set init score
			AchievementStore.setStoredScore(this, 10000);
			break;
		case 6: // set init score
			AchievementStore.setStoredScore(this, 30000);
			break;
		case 7: // dump pref
			AchievementStore.logAllPreferences(this);
			break;
		}
		// Every id, known or not, ends here, so the superclass still sees the selection after any
		// action has run.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		DialogUtil.logIfDebuggable((Context) this,  "onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		DialogUtil.logIfDebuggable((Context) this,  "onRestart");
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		DialogUtil.logIfDebuggable((Context) this,  "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		DialogUtil.logIfDebuggable((Context) this,  "onResume");
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		DialogUtil.logIfDebuggable((Context) this,  "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		DialogUtil.logIfDebuggable((Context) this,  "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		DialogUtil.logIfDebuggable((Context) this,  "onStop");
		super.onStop();
	}
}
