package jp.co.quasavo.goldfish.entity;

import javax.microedition.khronos.opengles.GL10;

import jp.co.quasavo.goldfish.util.GlDraw;

/**
 * The game's clock, in seconds, drawn at the top left.
 */
public class Gauge {

	public float value = 60.0F;
	public float scale = 0.07F;
	public int textureId;

	public void drawCounter(GL10 gl) {
		GlDraw.drawDecimal(gl, textureId, -0.79F, 1.43F, scale, scale, value, 1.0F);
	}

	/** The time to the hundredth. */
	public float getTime() {
		return Math.round(value * 100.0F) / 100.0F;
	}
}
