package jp.co.quasavo.goldfish.free;

import android.content.DialogInterface;

import jp.co.quasavo.goldfish.util.GameSettings;

/**
 * Handles a choice in the time-attack mode list. The clicked index becomes selectedMode and
 * selects the pair of targets from GameSettings.targets[1] before the renderer starts.
 */
final class TimeAttackModeListener implements DialogInterface.OnClickListener {

	final GameTimeAttack timeAttack;
	
	TimeAttackModeListener(GameTimeAttack timeAttack) {
		this.timeAttack = timeAttack;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		timeAttack.selectedMode = which;
		timeAttack.model.setTargets(
				GameSettings.targets[1][which][0], 
				GameSettings.targets[1][which][1]);
		timeAttack.model.startGame();
	}
}
