package com.galvivio.shahzadeh;

/**
 * Size change observer interface. An entity that needs to be notified of size changes needs to
 * implement this.
 */
public interface SizeListener {

    /**
     * @param w New width
     * @param h New height
     */
    public void onSizeChanged(int w, int h);
}
