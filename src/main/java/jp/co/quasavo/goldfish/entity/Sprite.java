package jp.co.quasavo.goldfish.entity;

import javax.microedition.khronos.opengles.GL10;

import jp.co.quasavo.goldfish.util.GlDraw;

/**
 * A label drawn from one texture; the renderer fades it by lowering alpha.
 */
public class Sprite {

	public float alpha;
	public float x;
	public float y;
	public int textureId;
	private final float rx;
	private final float ry;

	public Sprite(float x, float y, float rx, float ry, float alpha) {
		this.x = x;
		this.y = y;
		this.rx = rx;
		this.ry = ry;
		this.alpha = alpha;
	}

	public void draw(GL10 gl) {
		GlDraw.drawTexture(gl, textureId, x, y, rx, ry, alpha);
	}

	public void setPositionAndAlpha(float alpha, float x, float y) {
		this.alpha = alpha;
		this.x = x;
		this.y = y;
	}

	/** Shows the label again at full alpha, to fade out from there. */
	public void finish() {
		alpha = 1.0F;
	}
}
