/*
 * One shared instance uploads drawable resources as GL textures with linear filtering and
 * remembers the names of the latest batch so deleteTextures can free them. Both calls use the GL
 * context they are given, so they belong on the thread that owns it. Each load replaces the
 * remembered names instead of adding to them.
 */
package jp.co.quasavo.goldfish;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads drawables into GL textures and keeps their names until they are deleted.
 */
public final class TextureCache {

	private static final TextureCache instance = new TextureCache();

	private int[] textureIds = new int[0];

	public static TextureCache getInstance() {
		return instance;
	}

	/** One texture for each drawable, in the same order. */
	public final int[] loadTextures(GL10 gl, Resources resources, int[] drawableIds) {
		int[] ids = new int[drawableIds.length];
		// Reserves all the names at once; texture i then receives drawable i.
		gl.glGenTextures(ids.length, ids, 0);
		for (int i = 0; i < ids.length; i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableIds[i]);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[i]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			// GL keeps its own copy of the pixels, so the bitmap is recycled right after the
			// upload.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		}
		textureIds = ids;
		return ids;
	}

	public final void deleteTextures(GL10 gl) {
		// With no GL or nothing loaded, the delete is skipped, but the names are still forgotten.
		if (gl != null && textureIds.length > 0) {
			gl.glDeleteTextures(textureIds.length, textureIds, 0);
		}
		textureIds = new int[0];
	}
}
