package jp.co.quasavo.goldfish;

import android.content.Context;

import java.util.Arrays;

/**
 * The background strip of a theme (theme_value_0N): its texture, how many cells it has and the
 * alpha of the water drawn again over the fish.
 */
public final class Difficulty {

	private static final int[] BACKGROUNDS = {R.drawable.background, R.drawable.background_2, R.drawable.background_3, R.drawable.background_4};
	private static final int[] CELLS = {4, 4, 2, 4};
	private static final float[] SURFACE_ALPHA = {0.3F, 0.3F, 0.2F, 0.4F};

	private final int theme;

	public Difficulty(GoldfishRenderer renderer, Context context, String themeValue) {
		int index = Arrays.asList(context.getResources().getStringArray(R.array.theme_values)).indexOf(themeValue);
		theme = Math.max(index, 0);
	}

	public final int getBackground() {
		return BACKGROUNDS[theme];
	}

	public final float getCellWidth() {
		return 1.0F / CELLS[theme];
	}

	public final int getCellCount() {
		return CELLS[theme];
	}

	public final float getSurfaceAlpha() {
		return SURFACE_ALPHA[theme];
	}
}
