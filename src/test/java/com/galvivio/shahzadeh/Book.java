package com.galvivio.shahzadeh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the book as Android does and plays its host for the tests: the GL surface through the
 * GPU stand-in, the media that the players are given, and the threads that the app starts.
 */
final class Book {
    static final int TRACK_MILLIS = 1000;

    private Book() {
    }

    static CurlActivity start() throws InterruptedException {
        // Every track the app asks for plays for one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0));
        settle();
        CurlActivity book = Robolectric.buildActivity(CurlActivity.class).setup().get();
        settle();
        return book;
    }

    /** Gives the GL surface a size and draws a frame, as the GL thread would. */
    static void surface(CurlActivity book, GpuStandIn gpu, int width, int height) {
        book.curlView.renderer.onSurfaceCreated(gpu.gl, null);
        book.curlView.renderer.onSurfaceChanged(gpu.gl, width, height);
        book.curlView.renderer.onDrawFrame(gpu.gl);
    }

    /** Waits for the threads that the app started (unzipping, playback) and runs what they posted. */
    static void settle() throws InterruptedException {
        for (int round = 0; round < 3; round++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("Thread-")) {
                    thread.join(5000);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Stops the progress updates that playback leaves running. */
    static void stop(CurlActivity book) {
        if (book.narrationScheduler != null) book.narrationScheduler.shutdownNow();
        if (book.musicScheduler != null) book.musicScheduler.shutdownNow();
    }
}
