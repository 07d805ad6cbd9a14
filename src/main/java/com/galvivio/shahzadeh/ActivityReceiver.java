/*
 * Broadcast receiver that restarts playback on the reader activity when a broadcast arrives; the
 * received intent's contents are ignored.
 */
package com.galvivio.shahzadeh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityReceiver extends BroadcastReceiver {
    final CurlActivity activity;

    ActivityReceiver(CurlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.startPlayback();
    }
}
