/*
 * When the music player reaches the end of its track, asks the activity behind the starting task
 * to stop music.
 */
package com.galvivio.shahzadeh;

import android.media.MediaPlayer;

class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicStartTask task;

    MusicCompletionListener(MusicStartTask task) {
        this.task = task;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        task.activity.stopMusic();
    }
}
