/*
 * A GLSurfaceView that passes pause and resume on to its GoldfishRenderer and turns touches inside
 * the renderer's viewport into renderer coordinates for renderer.onTouch. setRenderer must run
 * before any pause, resume or touch, because those read the renderer field.
 */
package jp.co.quasavo.goldfish;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MySurfaceView extends GLSurfaceView {

	private GoldfishRenderer renderer;
	
	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		renderer.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		renderer.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Touches in the margin outside the viewport are not handled and are not passed on.
		if ( (x < renderer.viewportX) || (x > this.getWidth() - renderer.viewportX) || (y < renderer.viewportY) || (y > this.getHeight() - renderer.viewportY) )
			return false;
		float width = renderer.surfaceWidth;
		float height = renderer.surfaceHeight;
		// x maps from -1 to 1 across the viewport width and y from 1.5 at the top to -1.5 at the
		// bottom; with viewportX 10, width 200 and a raw x of 110, x = (100/200)*2-1 = 0.
		x = (((x - renderer.viewportX) / width) * 2) - 1;
		y = 1.5f - (((y - renderer.viewportY) / height) * 3);
		return renderer.onTouch(x, y, event);
	}

	public void setRenderer(Renderer renderer) {
		super.setRenderer(renderer);
		// A renderer that is not a GoldfishRenderer fails here with a ClassCastException.
		this.renderer = (GoldfishRenderer) renderer;
	}

}
