/*
 * Pauses music but keeps its place. It clears musicOn, stops progress updates and, if the player
 * is playing, pauses it and saves its position for the next start.
 */
package com.galvivio.shahzadeh;

class StopMusicTask implements Runnable {
    final CurlActivity activity;

    StopMusicTask(CurlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.musicOn = false;
        if (activity.musicScheduler != null) activity.musicScheduler.shutdown();
        if (activity.musicPlayer != null) {
            if (activity.musicPlayer.isPlaying()) {
                activity.musicPlayer.pause();
                // The position is saved only while playing, so a second pause keeps the earlier
                // position.
                activity.musicPosition = activity.musicPlayer.getCurrentPosition();
            }
        }
        ShahzadehApp.handler.post(new MusicPlayIconUpdater(this));
    }
}
