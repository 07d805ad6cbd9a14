package com.galvivio.shahzadeh;

import android.graphics.PointF;

/**
 * Class for holding touch event internal state.
 */
class TouchState {

    final CurlView curlView;
    /**
     * Allocated here, so it is never null after construction.
     */
    PointF touchPoint;
    float dragDistance;

    TouchState(CurlView cv) {
        curlView = cv;
        touchPoint = new PointF();
    }
}
