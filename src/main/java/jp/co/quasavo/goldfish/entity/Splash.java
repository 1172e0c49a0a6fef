package jp.co.quasavo.goldfish.entity;

import javax.microedition.khronos.opengles.GL10;

import jp.co.quasavo.goldfish.util.GlDraw;

/**
 * A number on the screen: the score, the level, the combo or the points of a catch. frame is the
 * number.
 */
public class Splash {

	public int frame;
	public float alpha;
	public float x;
	public float y;
	public int textureId;
	private final float rx;
	private final float ry;

	public Splash() {
		this(0, 0.0F, 0.0F, 0.0F, 0.06F, 0.06F);
	}

	public Splash(int frame, float alpha, float x, float y, float rx, float ry) {
		this.frame = frame;
		this.alpha = alpha;
		this.x = x;
		this.y = y;
		this.rx = rx;
		this.ry = ry;
	}

	/** Shows the number at x, y at full alpha. */
	public void setPosition(int frame, float x, float y) {
		this.frame = frame;
		this.x = x;
		this.y = y;
		this.alpha = 1.0F;
	}

	/** Centred on x. */
	public void draw(GL10 gl) {
		GlDraw.drawCenteredNumber(gl, textureId, x, y, rx, ry, frame, alpha);
	}

	/** Units digit at x, blended additively. */
	public void drawAdditive(GL10 gl) {
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		GlDraw.drawSignedNumber(gl, textureId, x, y, rx, ry, frame, alpha);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
}
