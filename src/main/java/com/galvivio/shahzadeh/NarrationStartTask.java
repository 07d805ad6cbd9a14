/*
 * Starts or resumes narration in the same way the music start task starts music. Music is paused
 * first, playback resumes from narrationPosition, and a one-thread scheduler keeps the progress
 * bar current.
 */
package com.galvivio.shahzadeh;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class NarrationStartTask implements Runnable {
    final CurlActivity activity;

    NarrationStartTask(CurlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pauseMusic();
        activity.narrationOn = true;
        activity.narrationPlayer.seekTo(activity.narrationPosition);
        activity.narrationPlayer.start();
        // The bar is shared with music, so its maximum must be reset to this track's length on
        // every start.
        activity.progressBar.setMax(activity.narrationPlayer.getDuration());
        activity.narrationScheduler = Executors.newScheduledThreadPool(1);
        activity.narrationScheduler.scheduleWithFixedDelay(new NarrationProgressUpdater(this), 1, 1,
                TimeUnit.MICROSECONDS);
        ShahzadehApp.handler.post(new NarrationPauseIconUpdater(this));
        activity.narrationPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
    }
}
