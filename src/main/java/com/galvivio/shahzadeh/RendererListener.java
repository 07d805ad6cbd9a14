package com.galvivio.shahzadeh;

/**
 * Observer of the page renderer's frames, surface and page size.
 */
public interface RendererListener {

    /**
     * Called when the page size in pixels changes.
     *
     * @param pageWidth  New page width
     * @param pageHeight New page height
     */
    void onPageSizeChanged(int pageWidth, int pageHeight);

    /**
     * Called at the start of every frame, before clearing.
     */
    void onFrame();

    /**
     * Called after the surface is created and configured.
     */
    void onSurfaceReady();
}
