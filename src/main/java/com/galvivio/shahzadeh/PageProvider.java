package com.galvivio.shahzadeh;

/**
 * Provider interface for an entity supplying bitmaps to be used as page textures.
 */

public interface PageProvider {
    /**
     * Get number of pages.
     *
     * @return Number of pages
     */
    int getPageCount();

    /**
     * Update page to which a bitmap texture will be rendered.
     *
     * @param texture Page to provide a bitmap for
     * @param width   Bitmap requested width
     * @param height  Bitmap requested height
     * @param index   Page index
     */
    void updatePage(PageTextureSink texture, int width, int height, int index);
}
