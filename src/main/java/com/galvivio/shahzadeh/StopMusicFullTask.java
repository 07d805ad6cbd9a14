/*
 * Stops music completely. It clears musicOn and resets the resume position to zero, so the next
 * start plays from the beginning. It also halts the scheduler and player, then restores the play
 * icon.
 */
package com.galvivio.shahzadeh;

class StopMusicFullTask implements Runnable {
    final CurlActivity activity;

    StopMusicFullTask(CurlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.musicOn = false;
        activity.musicPosition = 0;
        if (activity.musicScheduler != null) activity.musicScheduler.shutdown();
        if (activity.musicPlayer != null) if (activity.musicPlayer.isPlaying()) activity.musicPlayer.stop();
        ShahzadehApp.handler.post(new MusicStopIconUpdater(this));
    }
}
