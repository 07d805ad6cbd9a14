/*
 * Posted by the music pause task to put the play icon back on the music button.
 */
package com.galvivio.shahzadeh;

class MusicPlayIconUpdater implements Runnable {
    final StopMusicTask task;

    MusicPlayIconUpdater(StopMusicTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.musicButton.setImageResource(R.drawable.music_play);
    }
}
