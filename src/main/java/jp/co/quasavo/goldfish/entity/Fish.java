package jp.co.quasavo.goldfish.entity;

import android.graphics.PointF;

import javax.microedition.khronos.opengles.GL10;

import jp.co.quasavo.goldfish.GameRandom;
import jp.co.quasavo.goldfish.util.GlDraw;

/**
 * A fish, an enemy or the item in the pond. finished marks one that is shown, facingLeft one near
 * the surface that the bubble can scoop.
 */
public class Fish {

	/** The slowest speed; changeSpeed stops here exactly, as GoldfishRenderer.run() compares it. */
	public static final float MIN_SPEED = 0.007F;

	public boolean finished = true;
	public boolean facingLeft = true;
	public boolean hit;
	public boolean visible = true;
	public float speed = MIN_SPEED;
	public float alpha = 1.0F;
	public int textureId;
	public int variant;
	public float x;
	public float y;
	private float angle;
	private final float width;
	private final float height;
	private final float maxSpeed;
	private final PointF top;
	private PointF bottom;
	private long shownAt;
	private long delayEnd;
	private int frames = 1;
	private int frameTicks = 1;
	private float tx;
	private float ty;
	private float rtx = 1.0F;
	private float rty = 1.0F;

	public Fish(PointF top, PointF bottom, float width, float height, float maxSpeed) {
		this.top = top;
		this.bottom = bottom;
		this.width = width;
		this.height = height;
		this.maxSpeed = maxSpeed;
		place();
	}

	private static long millis(int from, int to) {
		return System.currentTimeMillis() + (long)((from + GameRandom.random.nextFloat() * (to - from)) * 1000.0F);
	}

	/** A random spot inside the bounds, heading anywhere. */
	private void place() {
		x = bottom.x + width / 2 + GameRandom.random.nextFloat() * (top.x - bottom.x - width);
		y = bottom.y + height / 2 + GameRandom.random.nextFloat() * (top.y - bottom.y - height);
		angle = GameRandom.random.nextFloat() * 2 * (float)Math.PI;
	}

	/** Hides the fish; it shows again after from to to seconds. */
	public void setLifetime(int from, int to) {
		finished = false;
		facingLeft = false;
		hit = false;
		shownAt = millis(from, to);
	}

	/** Shows a hidden fish, near the surface, once its time is up; true only then. */
	public boolean updateLife() {
		if (finished || System.currentTimeMillis() < shownAt) {
			return false;
		}
		finished = true;
		facingLeft = true;
		place();
		return true;
	}

	public void setDelay(int from, int to) {
		delayEnd = millis(from, to);
	}

	public boolean isDelayOver() {
		return System.currentTimeMillis() >= delayEnd;
	}

	/** Brings the fish to the surface for two to four seconds. */
	public void startHit() {
		hit = true;
		facingLeft = true;
		setDelay(2, 4);
	}

	/** Shows the fish again at once, near the surface, at the slowest speed. */
	public void reset() {
		finished = true;
		facingLeft = true;
		hit = false;
		visible = true;
		speed = MIN_SPEED;
		place();
	}

	public void changeSpeed(float delta) {
		speed = Math.max(MIN_SPEED, Math.min(maxSpeed, speed + delta));
	}

	public void wander(float degrees) {
		angle += Math.toRadians((GameRandom.random.nextFloat() * 2 - 1) * degrees);
	}

	/** Swims one step and turns back at the bounds; a surfacing phase ends when its delay is over. */
	public void move() {
		x += Math.cos(angle) * speed;
		y += Math.sin(angle) * speed;
		if (x < bottom.x + width / 2 || x > top.x - width / 2) {
			x = Math.max(bottom.x + width / 2, Math.min(top.x - width / 2, x));
			angle = (float)Math.PI - angle;
		}
		if (y < bottom.y + height / 2 || y > top.y - height / 2) {
			y = Math.max(bottom.y + height / 2, Math.min(top.y - height / 2, y));
			angle = -angle;
		}
		if (hit && isDelayOver()) {
			hit = false;
			facingLeft = false;
		}
	}

	public void setMaxBound(PointF bottom) {
		this.bottom = bottom;
		y = Math.max(bottom.y + height / 2, y);
	}

	/** Whether the fish lies inside a bubble of that size (its diameter) at x, y. */
	public boolean isInside(float x, float y, float size) {
		float dx = this.x - x;
		float dy = this.y - y;
		return dx * dx + dy * dy <= size * size / 4;
	}

	/** frames cells of rtx by rty from tx, ty on the sheet, each shown for frameTicks frames. */
	public void setFrames(int frames, int frameTicks, float tx, float ty, float rtx, float rty, int variant) {
		this.frames = frames;
		this.frameTicks = frameTicks;
		this.tx = tx;
		this.ty = ty;
		this.rtx = rtx;
		this.rty = rty;
		this.variant = variant;
	}

	public void drawFrame(GL10 gl, int counter) {
		int cell = counter / frameTicks % frames;
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0.0F);
		gl.glRotatef((float)Math.toDegrees(angle) - 90.0F, 0.0F, 0.0F, 1.0F);
		GlDraw.drawQuad(gl, textureId, 0.0F, 0.0F, width / 2, height / 2, tx + cell * rtx, ty, rtx, rty, visible ? alpha : alpha / 2);
		gl.glPopMatrix();
	}

	public void draw(GL10 gl) {
		drawFrame(gl, 0);
	}
}
