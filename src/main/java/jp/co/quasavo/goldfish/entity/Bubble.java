package jp.co.quasavo.goldfish.entity;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

import jp.co.quasavo.goldfish.util.GlDraw;

/**
 * The bubble under the player's finger. size is its diameter; popped marks it growing.
 */
public class Bubble implements Serializable {

	private static final long serialVersionUID = 1L;

	public final byte kind;
	public float alpha;
	public float x;
	public float y;
	public float size;
	public boolean popped;
	public int textureId;

	public Bubble(byte kind) {
		this.kind = kind;
	}

	/** Starts a new bubble of size 0 at x, y. */
	public void spawn(float alpha, float x, float y, boolean growing) {
		this.alpha = alpha;
		this.x = x;
		this.y = y;
		this.size = 0.0F;
		this.popped = growing;
	}

	public void moveTo(float alpha, float x, float y) {
		this.alpha = alpha;
		this.x = x;
		this.y = y;
	}

	public void draw(GL10 gl) {
		if (alpha > 0.0F && size > 0.0F) {
			GlDraw.drawTexture(gl, textureId, x, y, size / 2, size / 2, alpha * 0.6F);
		}
	}
}
