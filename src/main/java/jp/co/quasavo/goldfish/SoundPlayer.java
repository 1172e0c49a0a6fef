/*
 * Loads eight effects from raw resources into one SoundPool when built and keeps the id each load
 * returns; every public play method forwards its id to the private play. SoundPool loads in the
 * background, so a sound played right after construction may not be heard yet. release must be the
 * last call, since the pool cannot be used after it.
 */
package jp.co.quasavo.goldfish;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The game's sound effects.
 */
public final class SoundPlayer {

	/**
	 * Up to four sounds overlap, on the music stream, so they follow the media volume.
	 */
	private final SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private final int bonus;
	private final int click;
	private final int die;
	private final int eat;
	private final int end;
	private final int jump;
	private final int score;
	private final int start;

	public SoundPlayer(Context context) {
		bonus = pool.load(context, R.raw.se_bonus, 1);
		click = pool.load(context, R.raw.se_click, 1);
		die = pool.load(context, R.raw.se_die, 1);
		eat = pool.load(context, R.raw.se_eat, 1);
		end = pool.load(context, R.raw.se_end, 1);
		jump = pool.load(context, R.raw.se_jump, 1);
		score = pool.load(context, R.raw.se_score, 1);
		start = pool.load(context, R.raw.se_start, 1);
	}

	private void play(int soundId) {
		// Full volume on both sides, priority 0, loop 0 to play once, rate 1 for normal speed.
		pool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public final void playBonus() {
		play(bonus);
	}

	public final void playClick() {
		play(click);
	}

	public final void playDie() {
		play(die);
	}

	public final void playEat() {
		play(eat);
	}

	public final void playEnd() {
		play(end);
	}

	public final void playJump() {
		play(jump);
	}

	public final void playScore() {
		play(score);
	}

	public final void playStart() {
		play(start);
	}

	public final void release() {
		pool.release();
	}
}
