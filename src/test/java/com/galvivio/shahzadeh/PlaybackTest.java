/*
 * Robolectric tests of the book screen's narration and music players. Each test opens a
 * CurlActivity through the Book helper and drives it by clicks or by moving the main looper's
 * clock. It then checks which player plays, the drawable behind each play/pause icon, and that
 * closing the activity releases both players. The book field holds the running test's activity so
 * that tearDown can pass it to Book.stop.
 */
package com.galvivio.shahzadeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private CurlActivity book;

    @After
    public void tearDown() {
        Book.stop(book);
    }

    /**
     * Reads, through the Robolectric shadow, the resource id that the ImageView's drawable was
     * created from, so icon swaps are checked by resource and not by pixels.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) book.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void musicPlaysFromTheStartWhenNarrationEnds() throws Exception {
        book = Book.start();
        assertEquals(Book.TRACK_MILLIS, book.progressBar.getMax());
        // Narration plays as soon as the book opens, so its button shows pause.
        assertEquals(R.drawable.narration_pause, icon(R.id.imgNarration));
        // Moves the main looper's clock 100 ms past one track length, so narration completes and
        // its completion work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Book.TRACK_MILLIS + 100));
        Book.settle();
        assertFalse(book.narrationPlayer.isPlaying());
        assertTrue(book.musicPlayer.isPlaying());
        // Music begins from position 0 once narration ends.
        assertEquals(0, book.musicPosition);
        assertEquals(R.drawable.music_pause, icon(R.id.imgMusic));
        assertEquals(R.drawable.narration_play, icon(R.id.imgNarration));
    }

    @Test
    public void buttonsPauseAndResumeWithTheirIcons() throws Exception {
        book = Book.start();
        Book.click(book, R.id.imgNarration);
        assertFalse(book.narrationPlayer.isPlaying());
        assertEquals(R.drawable.narration_play, icon(R.id.imgNarration));
        Book.click(book, R.id.imgNarration);
        assertTrue(book.narrationPlayer.isPlaying());
        assertEquals(R.drawable.narration_pause, icon(R.id.imgNarration));
        // Starting music also pauses narration.
        Book.click(book, R.id.imgMusic);
        assertTrue(book.musicPlayer.isPlaying());
        assertFalse(book.narrationPlayer.isPlaying());
        assertEquals(R.drawable.music_pause, icon(R.id.imgMusic));
        Book.click(book, R.id.imgMusic);
        assertFalse(book.musicPlayer.isPlaying());
        assertEquals(R.drawable.music_play, icon(R.id.imgMusic));
    }

    @Test
    public void lastStoryPagePlaysMusicOnly() throws Exception {
        book = Book.start();
        // Eleven imgPrior clicks reach story index 11, whose music is 22.mp3 and which starts no
        // narration.
        for (int page = 1; page <= 11; page++) {
            Book.click(book, R.id.imgPrior);
        }
        assertEquals(11, CurlActivity.curlIndex);
        assertEquals(DataSource.toDataSource(ShahzadehApp.musicDirectory + "22.mp3"), Book.source(book.musicPlayer));
        assertTrue(book.musicPlayer.isPlaying());
        assertFalse(book.narrationPlayer.isPlaying());
    }

    @Test
    public void closingTheBookReleasesItsPlayers() throws Exception {
        ActivityController<CurlActivity> controller = Book.open();
        book = controller.get();
        // Kept in locals so that the state checks after destroy look at these same instances.
        MediaPlayer narration = book.narrationPlayer;
        MediaPlayer music = book.musicPlayer;
        assertTrue(narration.isPlaying());
        controller.pause().stop().destroy();
        // END is the state Robolectric's shadow gives a released MediaPlayer.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(narration).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }
}
