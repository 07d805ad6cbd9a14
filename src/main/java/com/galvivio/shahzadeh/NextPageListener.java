/*
 * Next-page click handler: moves the page view one index forward, then restarts playback so the
 * audio follows the newly shown page.
 */
package com.galvivio.shahzadeh;

import android.view.View;

class NextPageListener implements View.OnClickListener {
    final CurlActivity activity;

    NextPageListener(CurlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.curlView.setCurrentIndex(activity.curlView.getCurrentIndex() + 1);
        activity.startPlayback();
    }
}
