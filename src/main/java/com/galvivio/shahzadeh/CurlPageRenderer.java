/*
 * Supplies page images to the curl view. updatePage maps each sheet index to two page numbers, and
 * createPageBitmap turns each page number into a white bitmap of the requested size. That bitmap
 * holds the page's PNG, taken from the user image directory when ImageFileUtils reports one and
 * otherwise from the bundled directory, scaled to fit. getPageCount and the switch in updatePage
 * must agree, because only indices 0 through 10 set textures.
 */
package com.galvivio.shahzadeh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.galvivio.shahzadeh.lib.ImageFileUtils;

class CurlPageRenderer implements PageProvider {

    /**
     * Used only for its resources, which every BitmapDrawable here is built with.
     */
    final CurlActivity activity;

    CurlPageRenderer(CurlActivity curlActivity) {
        activity = curlActivity;
    }

    // A user-provided page image takes precedence over the bundled one.
    private Bitmap createPageBitmap(int bitmapWidth, int bitmapHeight, int pageNumber) {
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        // White shows wherever the image does not cover the bitmap.
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        BitmapDrawable bitmapDrawable;
        // Both branches build the same "p_<n>.png" file name; only the directory differs.
        if (ImageFileUtils.pageExists("p_" + pageNumber)) {
            bitmapDrawable = new BitmapDrawable(activity.getResources(), ShahzadehApp.userImageDirectory + "p_" + pageNumber + ".png");
        } else {
            bitmapDrawable = new BitmapDrawable(activity.getResources(), ShahzadehApp.pageImageDirectory + "p_" + pageNumber + ".png");
        }
        Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        int width = rect.width();
        // Fit to the full bitmap width first, keeping the image's aspect ratio; integer division
        // truncates.
        int height = bitmapDrawable.getIntrinsicHeight() * width / bitmapDrawable.getIntrinsicWidth();
        // If the width-fitted height overflows, fit to the height instead. Example: a 1000x800
        // bitmap with a 500x600 image gives height 1200, so height becomes 800 and width
        // 500*800/600 = 666.
        if (height > rect.height()) {
            height = rect.height();
            width = bitmapDrawable.getIntrinsicWidth() * height / bitmapDrawable.getIntrinsicHeight();
        }
        // The fitted rectangle is anchored at the top-left corner, not centered, so any leftover
        // white space falls on the right or at the bottom.
        rect.left = 0;
        rect.right = width;
        rect.top = 0;
        rect.bottom = height;
        Paint paint = new Paint();
        // This filled rectangle lies under the image, so it shows through any transparent pixels
        // of the PNG.
        paint.setColor(-4144960);
        canvas.drawRect(rect, paint);
        bitmapDrawable.setBounds(rect);
        bitmapDrawable.draw(canvas);
        return bitmap;
    }

    @Override
    public int getPageCount() {
        // Equals the number of indices handled in updatePage, one per sheet of two images.
        return 11;
    }

    // Pages are shown in reverse order, two images per sheet.
    @Override
    public void updatePage(PageTextureSink pageTextureSink, int width, int height, int index) {
        // Index i puts page 21 - 2i in slot 1 and page 20 - 2i in slot 2. For example, index 3
        // gives pages 15 and 14, and index 10 gives pages 1 and 0.
        switch (index) {
            case 0:
                pageTextureSink.setTexture(createPageBitmap(width, height, 21), 1);
                pageTextureSink.setTexture(createPageBitmap(width, height, 20), 2);
                return;
            case 1:
                pageTextureSink.setTexture(createPageBitmap(width, height, 19), 1);
                pageTextureSink.setTexture(createPageBitmap(width, height, 18), 2);
                return;
            case 2:
                pageTextureSink.setTexture(createPageBitmap(width, height, 17), 1);
                pageTextureSink.setTexture(createPageBitmap(width, height, 16), 2);
                return;
            case 3:
                pageTextureSink.setTexture(createPageBitmap(width, height, 15), 1);
                pageTextureSink.setTexture(createPageBitmap(width, height, 14), 2);
                return;
            case 4:
                pageTextureSink.setTexture(createPageBitmap(width, height, 13), 1);
                pageTextureSink.setTexture(createPageBitmap(width, height, 12), 2);
                return;
            case 5:
                pageTextureSink.setTexture(createPageBitmap(width, height, 11), 1);
                pageTextureSink.setTexture(createPageBitmap(width, height, 10), 2);
                return;
            case 6:
                pageTextureSink.setTexture(createPageBitmap(width, height, 9), 1);
                pageTextureSink.setTexture(createPageBitmap(width, height, 8), 2);
                return;
            case 7:
                pageTextureSink.setTexture(createPageBitmap(width, height, 7), 1);
                pageTextureSink.setTexture(createPageBitmap(width, height, 6), 2);
                return;
            case 8:
                pageTextureSink.setTexture(createPageBitmap(width, height, 5), 1);
                pageTextureSink.setTexture(createPageBitmap(width, height, 4), 2);
                return;
            case 9:
                pageTextureSink.setTexture(createPageBitmap(width, height, 3), 1);
                pageTextureSink.setTexture(createPageBitmap(width, height, 2), 2);
                return;
            case 10:
                pageTextureSink.setTexture(createPageBitmap(width, height, 1), 1);
                pageTextureSink.setTexture(createPageBitmap(width, height, 0), 2);
                return;
            // Any other index leaves the sink untouched.
            default:
                return;
        }
    }
}
