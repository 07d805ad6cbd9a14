/*
 * Draws one sheet as two textured quads split at a fold: the front runs from the sheet's left edge
 * to the fold, and the back runs mirrored from the fold leftward. Bitmaps handed in through
 * setTexture are only stored and marked changed; the next draw uploads them, and both methods hold
 * the object's lock so the two never interleave. After resetTextures, the next draw generates
 * fresh texture names and reloads both sides. CurlView sets flat directly, and flat decides where
 * the fold lies.
 */
package com.galvivio.shahzadeh;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One sheet of the book. The part still flat shows the front; the part turned over lies mirrored
 * about a vertical fold and shows the back.
 */
class CurlPage implements GlDrawable, PageTextureSink {
    // Where the sheet lies flat: PageRenderer's right page, which it keeps up to date.
    private final RectF rect;
    // Share of the sheet still flat: 1 lies on the right, 0 is turned over onto the left.
    float flat;
    /**
     * Index 0 is the front and index 1 the back.
     */
    private final Bitmap[] bitmaps = new Bitmap[2];
    /**
     * Set for a side when its bitmap arrives and cleared by the next draw, so each bitmap is
     * uploaded once.
     */
    private final boolean[] changed = new boolean[2];
    // Null until the textures are loaded into the current surface.
    private int[] textureIds;
    /**
     * Room for four vertices of two floats each (32 bytes), the corners of one quad; every
     * drawPart call reuses it.
     */
    private final FloatBuffer vertices = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer texCoords = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();

    CurlPage(RectF rect) {
        this.rect = rect;
    }

    @Override
    public synchronized void setTexture(Bitmap bitmap, int side) {
        // A side other than 1 or 2 throws ArrayIndexOutOfBoundsException.
        bitmaps[side - 1] = bitmap;
        changed[side - 1] = true;
    }

    // A new surface holds none of the old textures, so the next draw loads them again.
    synchronized void resetTextures() {
        textureIds = null;
    }

    @Override
    public synchronized void draw(GL10 gl) {
        if (textureIds == null) {
            textureIds = new int[2];
            // Both sides are marked changed, so bitmaps received before this surface existed are
            // uploaded now.
            gl.glGenTextures(2, textureIds, 0);
            changed[0] = changed[1] = true;
        }
        for (int side = 0; side < 2; side++) {
            if (changed[side] && bitmaps[side] != null) {
                load(gl, textureIds[side], bitmaps[side]);
            }
            // Cleared even when the side has no bitmap, so that texture stays empty until
            // setTexture is called again.
            changed[side] = false;
        }
        // For example, left 0, width 100 and flat 0.6 put the fold at 60: the front spans 0..60
        // with columns 0..0.6, and the back runs from 60 to 20 with columns 0.6..1.
        float fold = rect.left + flat * rect.width();
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        drawPart(gl, textureIds[0], rect.left, fold, 0, flat);
        // The back is seen mirrored, as on a turned sheet, so a page saved mirrored reads the right
        // way round.
        drawPart(gl, textureIds[1], fold, 2 * fold - rect.right, flat, 1);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    // Draws the sheet's columns s0..s1 of a texture between the x positions from and to.
    private void drawPart(GL10 gl, int texture, float from, float to, float s0, float s1) {
        // A zero-width part is skipped; this happens for the back when flat is 1 and for the front
        // when flat is 0.
        if (from == to) {
            return;
        }
        // Corners are in triangle-strip order, top then bottom at from, then at to; texture row 0
        // lies at rect.top.
        vertices.put(new float[]{from, rect.top, from, rect.bottom, to, rect.top, to, rect.bottom});
        // Each put starts at position 0 because the buffer is rewound after filling, and GL reads
        // from the current position.
        vertices.position(0);
        texCoords.put(new float[]{s0, 0, s0, 1, s1, 0, s1, 1});
        texCoords.position(0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static void load(GL10 gl, int texture, Bitmap bitmap) {
        // GL_RGBA takes the bytes R, G, B, A whatever order the bitmap keeps in memory.
        int[] colors = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(colors, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        ByteBuffer pixels = ByteBuffer.allocateDirect(colors.length * 4);
        for (int color : colors) {
            // Unpacks a packed ARGB int, so for 0x80FF2010 the bytes written are FF, 20, 10, then
            // 80.
            pixels.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color).put((byte) (color >>> 24));
        }
        pixels.position(0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        // Linear filtering needs no mipmaps, so only level 0 is uploaded.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0,
                GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
    }
}
