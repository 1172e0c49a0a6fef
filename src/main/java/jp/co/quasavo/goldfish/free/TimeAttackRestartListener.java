/*
 * Handles OK on the time-attack help dialog by opening the mode list with a
 * TimeAttackModeListener.
 */
package jp.co.quasavo.goldfish.free;

import android.content.DialogInterface;

import jp.co.quasavo.goldfish.util.DialogUtil;
import jp.co.quasavo.goldfish.util.GameSettings;

final class TimeAttackRestartListener implements DialogInterface.OnClickListener {

	final GameTimeAttack timeAttack;
	
	TimeAttackRestartListener(GameTimeAttack timeAttack){
		this.timeAttack = timeAttack;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		// Opens nothing while the stored mode dialog is still showing, so repeated clicks do not
		// stack lists. The returned dialog is kept for this check.
		if(timeAttack.modeDialog == null || !timeAttack.modeDialog.isShowing()){
			timeAttack.modeDialog = DialogUtil.showListDialog(
					timeAttack, 
					R.string.dialog_time_attack, 
					GameSettings.descriptions[1][1],
					false, 
					new TimeAttackModeListener(timeAttack));
		}
	}
}
