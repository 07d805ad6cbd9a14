/*
 * Runnable posted through the app handler once music starts; it switches the music button to the
 * pause icon.
 */
package com.galvivio.shahzadeh;

import android.util.Log;

class MusicPauseIconUpdater implements Runnable {
    final MusicStartTask task;

    MusicPauseIconUpdater(MusicStartTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.musicButton.setImageResource(R.drawable.music_pause);
        // MediaPlayer reports the duration in milliseconds.
        Log.i("LOG", "Max::" + task.activity.musicPlayer.getDuration());
    }
}
