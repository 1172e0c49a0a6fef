/*
 * Dispatches the title-screen buttons. The two game modes start for a result, with request codes 1
 * and 2 that Start.onActivityResult uses to relaunch on retry. The other buttons open the How,
 * Setting, Score and Achievement screens.
 */
package jp.co.quasavo.goldfish.free;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import jp.co.quasavo.goldfish.activity.Achievement;
import jp.co.quasavo.goldfish.activity.How;
import jp.co.quasavo.goldfish.activity.Score;
import jp.co.quasavo.goldfish.activity.Setting;

final class StartButtonListener implements View.OnClickListener{

	final Start start;
	
	StartButtonListener(Start start){
		this.start = start;
	}
	
	@Override
	public final void onClick(final View v) {
		switch(v.getId()){
		case R.id.btn_start:
			// Request code 1 must match the standard-mode branch in Start.onActivityResult.
			start.startActivityForResult(new Intent(start, GameNormal.class), 1);
			break;
		case R.id.btn_start_time_attack:
			start.startActivityForResult(new Intent(start, GameTimeAttack.class), 2);
			break;
		case R.id.btn_how:
			Intent i = new Intent(start, How.class);
			start.startActivity(i);
			break;
		case R.id.btn_developer:
			//パブリッシャーの他のアプリ一覧へ
			Uri u = Uri.parse("market://search?q=pub:%22Examplesoft%22");
			Intent intent = new Intent(Intent.ACTION_VIEW , u);
			try {
			  start.startActivity(intent);
			} catch(ActivityNotFoundException anfe) {
				u = Uri.parse("http://market.android.com/search?q=pub:%22Examplesoft%22");
				intent = new Intent(Intent.ACTION_VIEW , u);
				try{
				  start.startActivity(intent);
				}catch(ActivityNotFoundException e){
					Toast.makeText(
					  start, 
					  "Android Marketへアクセスできません", 
					  Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.btn_setting:
			start.startActivity(new Intent(start, Setting.class));
			break;
		case R.id.btn_score:
			start.startActivity(new Intent(start, Score.class));
			break;
		case R.id.btn_achievement:
			start.startActivity(new Intent(start, Achievement.class));
			break;
		}
	}
}
