/*
 * Pauses narration but keeps its place. It clears narrationOn, shuts down the progress scheduler
 * and, if the player is playing, pauses it and stores its position. The play icon is posted back
 * afterwards.
 */
package com.galvivio.shahzadeh;

class StopNarrationTask implements Runnable {
    final CurlActivity activity;

    StopNarrationTask(CurlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.narrationOn = false;
        if (activity.narrationScheduler != null) activity.narrationScheduler.shutdown();
        if (activity.narrationPlayer != null) {
            if (activity.narrationPlayer.isPlaying()) {
                activity.narrationPlayer.pause();
                // The position is only updated while playing, so a repeated pause leaves the
                // earlier value in place.
                activity.narrationPosition = activity.narrationPlayer.getCurrentPosition();
            }
        }
        ShahzadehApp.handler.post(new NarrationPlayIconUpdater(this));
    }
}
