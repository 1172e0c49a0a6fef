package jp.co.quasavo.goldfish;

import android.content.Context;
import android.os.Handler;

/**
 * Time attack: the clock counts up from 0, and the game ends once the chosen mode's targets, a
 * combo and a score (0 where none), are both reached.
 */
public class TimeAttackRenderer extends GoldfishRenderer {

	private int comboTarget;
	private int scoreTarget;

	public TimeAttackRenderer(Context c, Handler handler) {
		super(c, handler);
		this.timer.value = 0.0F;
	}

	@Override
	public void setTargets(int combo, int score) {
		this.comboTarget = combo;
		this.scoreTarget = score;
	}

	@Override
	protected void updateTimer() {
		this.timer.value += 0.02F;
		if (this.maxCombo >= this.comboTarget && this.score.frame >= this.scoreTarget) {
			this.gameOver();
		}
	}
}
