/*
 * Scheduled repeatedly by the music start task; it copies the player's current position into the
 * shared progress bar.
 */
package com.galvivio.shahzadeh;

class MusicProgressUpdater implements Runnable {
    final MusicStartTask task;

    MusicProgressUpdater(MusicStartTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.progressBar.setProgress(task.activity.musicPlayer.getCurrentPosition());
    }
}
