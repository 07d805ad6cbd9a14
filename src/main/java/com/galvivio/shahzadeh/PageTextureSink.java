/*
 * A single call hands over one bitmap for one side of a sheet.
 */
package com.galvivio.shahzadeh;

import android.graphics.Bitmap;

/**
 * Takes the bitmaps of a sheet: side 1 is its front, side 2 its back.
 */
public interface PageTextureSink {

    void setTexture(Bitmap bitmap, int side);
}
