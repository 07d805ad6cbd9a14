/*
 * Scheduled repeatedly by the narration start task; it copies the narration player's current
 * position into the shared progress bar.
 */
package com.galvivio.shahzadeh;

class NarrationProgressUpdater implements Runnable {
    final NarrationStartTask task;

    NarrationProgressUpdater(NarrationStartTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.progressBar.setProgress(task.activity.narrationPlayer.getCurrentPosition());
    }
}
