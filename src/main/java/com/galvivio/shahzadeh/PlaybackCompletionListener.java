/*
 * When the media player finishes, resets the activity's stored music position to zero and calls
 * playMusic again, reaching the activity through the owning narration task.
 */
package com.galvivio.shahzadeh;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final NarrationStartTask owner;

    PlaybackCompletionListener(NarrationStartTask narrationStartTask) {
        owner = narrationStartTask;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        owner.activity.musicPosition = 0;
        owner.activity.playMusic();
    }
}
