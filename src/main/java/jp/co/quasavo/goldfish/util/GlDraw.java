/*
 * Draws textured quads with OpenGL ES 1.0 and builds number display on top of them from a digit
 * atlas. Every drawing path ends in drawQuad, which fills shared vertex and texture-coordinate
 * arrays, copies them into cached direct FloatBuffers and draws a four-vertex triangle strip.
 * Those arrays and buffers are static and overwritten on each call, so drawing calls must not run
 * concurrently.
 */
package jp.co.quasavo.goldfish.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 1.0による文字描画クラス。
 *
 */
public final class GlDraw {

    /**
     * Caches of reused float arrays and buffers keyed by array length; drawQuad only ever uses key
     * 8.
     */
    private static HashMap vertexArrays = new HashMap();
    private static HashMap reserveMapB = new HashMap();

    private static HashMap texCoordArrays = new HashMap();
    private static HashMap vertexBuffers = new HashMap();
    private static HashMap reserveMapE = new HashMap();
    private static HashMap texCoordBuffers = new HashMap();

    /**
     * Direct native-order buffer, 4 bytes per float, rewound to 0 so GL reads from the start.
     */
    private static FloatBuffer toFloatBuffer(float[] arr) {
        ByteBuffer buff = ByteBuffer.allocateDirect(arr.length * 4);
        buff.order(ByteOrder.nativeOrder());
        FloatBuffer ret = buff.asFloatBuffer();
        ret.put(arr);
        ((Buffer) ret).position(0);
        return ret;
    }

    public static void drawTexture(GL10 gl, int textureId,
                                   float cx, float cy, float rx, float ry, float alpha) {
        drawQuad(gl, textureId, cx, cy, rx, ry, 0, 0, 1, 1, alpha);
    }

    /**
     * Draws can right-aligned in four integer digits plus two decimals; radius is the half-width
     * of a digit cell and padding its half-height. A negative value first draws a minus, shifting
     * everything one cell right.
     */
    public static void drawDecimal(GL10 gl, int textureId, float startX, float startY,
                                   float radius, float padding, float can, float alpha) {
        if (can < 0) {
            can *= -1;
            drawMinus(gl, textureId, startX, startY, radius, padding, alpha);
            startX += 2 * radius;
        }
        boolean nonZeroAppeared = false;
        // Leading zeros are skipped: for 12.34, i = 3 and 2 give 0 and draw nothing, i = 1 gives 1
        // and i = 0 gives 2. Only the last four integer digits appear, so 12345 shows as 2345.
        for (int i = 3; i >= 0; --i) {
            int digit = (int) can / (int) Math.pow(10, i) % 10;
            if (!nonZeroAppeared && digit != 0) {
                nonZeroAppeared = true;
            } else if (!nonZeroAppeared && i == 0 && digit == 0) {
                nonZeroAppeared = true;
            }
            if (nonZeroAppeared) {
                GlDraw.drawDigit(gl, textureId, startX, startY, radius, padding, digit, alpha);
            }
            // The position advances even for a skipped digit, which keeps the number
            // right-aligned.
            startX += 2 * radius;
        }

        // 小数点
        drawQuad(gl, textureId, startX, startY, radius, padding, 0.75f, 0.5f, 0.25f, 0.25f, alpha);
        startX += radius;

        for (int i = 0; i < 2; i++) {
            // Scales by 10 then 100 and takes the ones digit: 12.34 gives 123.4 % 10 = 3 and 1234
            // % 10 = 4. Digits beyond the second decimal are cut, not rounded.
            GlDraw.drawDigit(gl, textureId, startX, startY, radius, padding, (int) Math.floor((can / (0.1f / (float) Math.pow(10, i))) % 10), alpha);
            startX += 2 * radius;
        }
    }

    /**
     * Vertices go bottom-left, bottom-right, top-left, top-right, the order a triangle strip needs
     * for a rectangle. The lower edge cy - ry pairs with texture row ty + rty and the upper edge
     * with ty, so v runs opposite to y.
     */
    public static void drawQuad(GL10 gl, int textureId,
                                float cx, float cy, float rx, float ry,
                                float tx, float ty, float rtx, float rty, float alpha) {

        float[] vertex;

        if (vertexArrays.containsKey(8)) {
            vertex = (float[]) vertexArrays.get(8);
        } else {
            vertex = new float[8];
            vertexArrays.put(8, vertex);
        }

        vertex[0] = -rx + cx;
        vertex[1] = -ry + cy;
        vertex[2] = rx + cx;
        vertex[3] = -ry + cy;
        vertex[4] = -rx + cx;
        vertex[5] = ry + cy;
        vertex[6] = rx + cx;
        vertex[7] = ry + cy;

        float[] texVertex;

        if (texCoordArrays.containsKey(8)) {
            texVertex = (float[]) texCoordArrays.get(8);
        } else {
            texVertex = new float[8];
            texCoordArrays.put(8, texVertex);
        }

        texVertex[0] = tx;
        texVertex[1] = ty + rty;
        texVertex[2] = tx + rtx;
        texVertex[3] = ty + rty;
        texVertex[4] = tx;
        texVertex[5] = ty;
        texVertex[6] = tx + rtx;
        texVertex[7] = ty;

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        FloatBuffer vertexBuffer;

        // A reused buffer is cleared, refilled and rewound before glVertexPointer; without the
        // rewind GL would read from the end of the data.
        if (vertexBuffers.containsKey(vertex.length)) {
            vertexBuffer = (FloatBuffer) vertexBuffers.get(vertex.length);
            ((Buffer) vertexBuffer).clear();
            vertexBuffer.put(vertex);
            ((Buffer) vertexBuffer).position(0);
        } else {
            vertexBuffer = toFloatBuffer(vertex);
            vertexBuffers.put(vertex.length, vertexBuffer);
        }

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
        // With the colour array off, the single white colour with the given alpha applies to the
        // whole quad.
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        FloatBuffer texCoordBuffer;

        if (texCoordBuffers.containsKey(texVertex.length)) {
            texCoordBuffer = (FloatBuffer) texCoordBuffers.get(texVertex.length);
            ((Buffer) texCoordBuffer).clear();
            texCoordBuffer.put(texVertex);
            ((Buffer) texCoordBuffer).position(0);
        } else {
            texCoordBuffer = toFloatBuffer(texVertex);
            texCoordBuffers.put(texVertex.length, texCoordBuffer);
        }

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);

    }

    /**
     * Always centred at the origin; seed shifts the texture window right by whole cell widths,
     * e.g. tx 0, rtx 0.25 and seed 2 sample u from 0.5 to 0.75.
     */
    public static void drawSlotQuad(GL10 gl, int textureId, float rx, float ry,
                                    float tx, float ty, float rtx, float rty, float alpha, int seed) {
        GlDraw.drawQuad(gl, textureId, 0, 0, rx, ry, tx + seed * rtx, ty, rtx, rty, alpha);
    }

    /**
     * Moves the start right by half a radius per extra character so the right-aligned number sits
     * around startX; e.g. 123 with radius 10 shifts by 10. A minus sign counts as a character.
     */
    public static void drawCenteredNumber(GL10 gl, int textureId, float startX, float startY, float radius, float padding, int can, float alpha) {
        float align = radius * 0.5f;
        int integerLength = Integer.toString(can).length();
        startX = startX + align * (integerLength - 1);
        drawSignedNumber(gl, textureId, startX, startY, radius, padding, can, alpha);
    }

    private static void drawMinus(GL10 gl, int textureId, float startX, float startY, float radius, float padding, float alpha) {
        drawQuad(gl, textureId, startX, startY, radius, padding, 0.5f, 0.5f, 0.25f, 0.25f, alpha);
    }

    /**
     * Draws digits right to left, the ones digit at startX and each higher digit 2 * radius
     * further left. For -42 the length 3 drops to 2, 2 lands at startX, 4 at startX - 2r and the
     * minus at startX - 4r.
     */
    public static void drawSignedNumber(GL10 gl, int textureId, float startX, float startY, float radius, float padding, int can, float alpha) {
        int length = Integer.toString(can).length();
        if (can < 0) {
            can *= -1;
            --length;
            drawMinus(gl, textureId, startX - radius * 2 * length, startY, radius, padding, alpha);
        }
        for (int i = 0; i < length; i++) {
            drawDigit(gl, textureId, startX - radius * 2 * i, startY, radius, padding,
                    can / (int) Math.pow(10, i) % 10, alpha);
        }
    }

    /**
     * Digit d sits in column d % 4 and row d / 4 of quarter-size cells, e.g. 6 at u 0.5, v 0.25; 0
     * to 9 fill cells 0 to 9, and the minus and point use cells 10 and 11.
     */
    private static void drawDigit(GL10 gl, int textureId, float startX, float startY, float radius, float padding, int digit, float alpha) {
        drawQuad(gl, textureId, startX, startY, radius, padding,
                (digit % 4) * 0.25f, (digit / 4) * 0.25f, 0.25f, 0.25f, alpha);
    }

}
