/*
 * Music button click handler: pauses when musicOn is set, otherwise plays; the start and stop
 * tasks keep that flag.
 */
package com.galvivio.shahzadeh;

import android.view.View;

class MusicToggleListener implements View.OnClickListener {
    final CurlActivity activity;

    MusicToggleListener(CurlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.musicOn) activity.pauseMusic();
        else activity.playMusic();
    }
}
