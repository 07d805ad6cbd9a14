/*
 * Posted by the full music stop task to restore the play icon on the music button.
 */
package com.galvivio.shahzadeh;

class MusicStopIconUpdater implements Runnable {
    final StopMusicFullTask task;

    MusicStopIconUpdater(StopMusicFullTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.musicButton.setImageResource(R.drawable.music_play);
    }
}
