package jp.co.quasavo.goldfish;

import android.content.Context;

import java.util.Arrays;

import jp.co.quasavo.goldfish.entity.Fish;

/**
 * What a creatures pack (creatures_pack_value_0N) puts in the pond: the fish sheet, the frames of
 * each kind, how long enemies stay away, the frenzy item's picture and the enemy's sound. The
 * sheet has a row of two frames for each kind: enemy, low, middle and high.
 */
public final class ModeDispatcher {

	private static final int[] SHEETS = {R.drawable.fish, R.drawable.fish_2};
	private static final int[][] ENEMY_AWAY = {{2, 4}, {3, 6}};

	private final int pack;

	public ModeDispatcher(GoldfishRenderer renderer, Context context, String creaturesPack) {
		int index = Arrays.asList(context.getResources().getStringArray(R.array.creatures_pack_values)).indexOf(creaturesPack);
		pack = Math.max(index, 0);
	}

	public final int getKind() {
		return SHEETS[pack];
	}

	public final void configureBoss(Fish fish) {
		fish.setFrames(2, 8, 0.0F, 0.0F, 0.5F, 0.25F, 0);
		fish.setLifetime(ENEMY_AWAY[pack][0], ENEMY_AWAY[pack][1]);
	}

	public final void configureNormal(Fish fish) {
		fish.setFrames(2, 8, 0.0F, 0.25F, 0.5F, 0.25F, 0);
	}

	public final void configureSlow(Fish fish) {
		fish.setFrames(2, 12, 0.0F, 0.5F, 0.5F, 0.25F, 0);
	}

	public final void configureFast(Fish fish) {
		fish.setFrames(2, 4, 0.0F, 0.75F, 0.5F, 0.25F, 0);
	}

	/** The frenzy item, variant 2: the third cell of the pack's row on the item sheet. */
	public final void configureBonus(Fish fish) {
		fish.setFrames(1, 1, 0.5F, pack * 0.5F, 0.25F, 0.5F, 2);
	}

	public final void playSound(SoundPlayer player) {
		if (pack == 0) {
			player.playEat();
		} else {
			player.playDie();
		}
	}
}
