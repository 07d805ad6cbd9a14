/*
 * Posted by the narration stop task to put the play icon back on the narration button.
 */
package com.galvivio.shahzadeh;

class NarrationPlayIconUpdater implements Runnable {
    final StopNarrationTask task;

    NarrationPlayIconUpdater(StopNarrationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.narrationButton.setImageResource(R.drawable.narration_play);
    }
}
