/*
 * Gives the photo and pattern views the same size once the frame has its first measured height,
 * with the width from ActivityImage.updateSize.
 */
package com.galvivio.shahzadeh.lib;

import android.view.ViewTreeObserver;

class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityImage activity;

    ImageLayoutListener(ActivityImage activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        activity.viewHeight = activity.mainFrame.getHeight();
        activity.viewWidth = activity.mainFrame.getWidth();
        // Removed at once, so later layouts, including those these size changes cause, don't rerun
        // it.
        activity.mainFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        activity.updateSize();

        activity.userImage.getLayoutParams().height = activity.scaledHeight;
        activity.userImage.getLayoutParams().width = activity.scaledWidth;
        activity.patternImage.getLayoutParams().height = activity.scaledHeight;
        activity.patternImage.getLayoutParams().width = activity.scaledWidth;
    }
}
