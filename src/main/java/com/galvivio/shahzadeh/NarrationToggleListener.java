/*
 * Narration button click handler: pauses if narrationOn is set, otherwise plays, using the flag
 * kept by the start and stop tasks.
 */
package com.galvivio.shahzadeh;

import android.view.View;

class NarrationToggleListener implements View.OnClickListener {
    final CurlActivity activity;

    NarrationToggleListener(CurlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.narrationOn) activity.pauseNarration();
        else activity.playNarration();
    }
}
