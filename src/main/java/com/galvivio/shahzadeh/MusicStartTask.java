/*
 * Starts or resumes background music on the reader activity. It pauses narration first, resumes
 * from the saved position, sets the progress bar's maximum to the track length, then starts a
 * scheduler that keeps the bar current and posts the pause icon through the app handler.
 */
package com.galvivio.shahzadeh;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class MusicStartTask implements Runnable {
    final CurlActivity activity;

    MusicStartTask(CurlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pauseNarration();
        activity.musicOn = true;
        // musicPosition is set by the pause task, and the full stop task resets it to zero, so
        // play resumes after a pause but restarts after a full stop.
        activity.musicPlayer.seekTo(activity.musicPosition);
        activity.musicPlayer.start();
        activity.progressBar.setMax(activity.musicPlayer.getDuration());
        // A new one-thread scheduler is made on every start; the stop tasks shut it down.
        activity.musicScheduler = Executors.newScheduledThreadPool(1);
        activity.musicScheduler.scheduleWithFixedDelay(new MusicProgressUpdater(this), 1, 1,
                TimeUnit.MICROSECONDS);
        ShahzadehApp.handler.post(new MusicPauseIconUpdater(this));
        activity.musicPlayer.setOnCompletionListener(new MusicCompletionListener(this));
    }
}
