/*
 * Posted by the narration start task to show the pause icon on the narration button.
 */
package com.galvivio.shahzadeh;

class NarrationPauseIconUpdater implements Runnable {
    final NarrationStartTask task;

    NarrationPauseIconUpdater(NarrationStartTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.narrationButton.setImageResource(R.drawable.narration_pause);
    }
}
