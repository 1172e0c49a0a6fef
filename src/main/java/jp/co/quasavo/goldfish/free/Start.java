/*
 * Title screen: it wires the menu buttons to StartButtonListener, shows a banner and asks for
 * confirmation on back. Games are started for a result with request code 1 for standard or 2 for
 * time attack. When one ends with result code 1 from its retry button, onActivityResult launches
 * the same mode again with the same code, so retries chain through here.
 */
package jp.co.quasavo.goldfish.free;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import jp.co.quasavo.goldfish.DebugActivity;

public class Start extends DebugActivity {

    Ad ad;
        
	@Override
	protected void onActivityResult(int requestCode , int resultCode , Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Intent i = null;
		// Only result 1 is handled. Back or the return button leaves the default canceled result,
		// so nothing is relaunched. For example, request 2 with result 1 starts GameTimeAttack
		// again.
		switch(resultCode){
		case 1:
			if(requestCode == 1){
				i = new Intent(this, GameNormal.class);
				startActivityForResult(i, 1);
			}else if(requestCode == 2){
				i = new Intent(this, GameTimeAttack.class);
				this.startActivityForResult(i, 2);
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.msg_quit))
		.setCancelable(true)
		.setPositiveButton("OK", new ExitConfirmListener(this))
		.setNegativeButton("CANCEL", new DialogCancelListener(this))
		.show();
	}
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.start_free);
		// ボタンのリスナー登録
		final StartButtonListener listener = new StartButtonListener(this);
		findViewById(R.id.btn_start).setOnClickListener(listener);
		findViewById(R.id.btn_start_time_attack).setOnClickListener(listener);
		findViewById(R.id.btn_developer).setOnClickListener(listener);
		findViewById(R.id.btn_score).setOnClickListener(listener);
		findViewById(R.id.btn_how).setOnClickListener(listener);
		findViewById(R.id.btn_setting).setOnClickListener(listener);
		findViewById(R.id.btn_achievement).setOnClickListener(listener);
		ad = new Ad(this);
	}
}
