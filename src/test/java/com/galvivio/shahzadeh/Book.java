/*
 * Drives the app the way Android would, for the tests. open builds CurlActivity through its
 * lifecycle with Robolectric and calls settle before and after, so the threads the app starts
 * finish and their posted work runs. surface then replays the GL thread's calls in order.
 * exitStatus catches a process exit with a temporary SecurityManager, and stop shuts down the
 * players' schedulers so nothing keeps running after a test.
 */
package com.galvivio.shahzadeh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.security.Permission;

/**
 * Starts the book as Android does and plays its host for the tests: the GL surface through the
 * GPU stand-in, the media that the players are given, and the threads that the app starts.
 */
final class Book {
    /**
     * The duration in milliseconds that every media source reports.
     */
    static final int TRACK_MILLIS = 1000;

    private Book() {
    }

    static CurlActivity start() throws InterruptedException {
        return open().get();
    }

    /** Starts the book and keeps its controller, for the lifecycle steps that follow. */
    static ActivityController<CurlActivity> open() throws InterruptedException {
        // Every track the app asks for plays for one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0));
        // Lets the work started during application startup finish before the activity is built.
        settle();
        // setup runs create, start and resume and makes the activity visible.
        ActivityController<CurlActivity> book = Robolectric.buildActivity(CurlActivity.class).setup();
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
        // Three rounds, because work posted to the main looper can start further threads that post
        // again.
        for (int round = 0; round < 3; round++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Threads given no name get the default "Thread-N", so only those are waited for;
                // each join gives up after five seconds.
                if (thread.getName().startsWith("Thread-")) {
                    thread.join(5000);
                }
            }
            // Runs everything queued on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks a view of the book and waits for what it started. */
    static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The last activity that the given one started, with its request code; the older ones are dropped. */
    static ShadowActivity.IntentForResult lastStarted(Activity activity) {
        // Each call removes one entry from the queue, so the loop empties it and later calls see
        // only newer starts.
        ShadowActivity.IntentForResult last = shadowOf(activity).getNextStartedActivityForResult();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // Robolectric hands the newest first.
        }
        return last;
    }

    /** The source that a player was given. */
    static DataSource source(MediaPlayer player) {
        return shadowOf(player).getDataSource();
    }

    /** Runs an action that ends the process; the exit is stopped and its status returned, or null. */
    static Integer exitStatus(Runnable action) {
        Integer[] status = new Integer[1];
        // This manager allows every permission check, so only exits are affected.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                // Records the exit code and throws, so the exit never happens.
                status[0] = code;
                throw new SecurityException("exit stopped by the test");
            }
        });
        try {
            action.run();
        } catch (SecurityException stopped) {
            // The process would have ended here.
        } finally {
            // Removed in every case, so later code runs with no manager installed.
            System.setSecurityManager(null);
        }
        // Null when the action did not try to exit.
        return status[0];
    }

    /** Stops the progress updates that playback leaves running. */
    static void stop(CurlActivity book) {
        // A null book or scheduler is tolerated, so tearDown works after a test that failed before
        // starting the book.
        if (book == null) return;
        // shutdownNow interrupts the scheduled progress tasks so they do not run into the next
        // test.
        if (book.narrationScheduler != null) book.narrationScheduler.shutdownNow();
        if (book.musicScheduler != null) book.musicScheduler.shutdownNow();
    }
}
