/*
 * Checks what app start and the first book screen leave behind, running under Robolectric with
 * Book driving the lifecycle. One test checks the folders, the unpacked files and the device key.
 * Another checks the opening page, its narration and the about screen. The last checks that back
 * exits only when pressed twice within the window.
 */
package com.galvivio.shahzadeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startMakesFoldersUnpacksAssetsAndComputesDeviceKey() throws Exception {
        // Waits for startup work so the unpacked files are on disk before they are checked.
        Book.settle();
        assertTrue(new File(ShahzadehApp.userImageDirectory).isDirectory());
        assertTrue(new File(ShahzadehApp.tempDirectory).isDirectory());
        assertTrue(new File(ShahzadehApp.pageImageDirectory + "p_21.png").isFile());
        assertTrue(new File(ShahzadehApp.patternImageDirectory + "p_20.png").isFile());
        assertTrue(new File(ShahzadehApp.musicDirectory + "4_5_8_9_10_11.mp3").isFile());
        assertTrue(new File(ShahzadehApp.narrationDirectory + "11.mp3").isFile());
        // getDeviceInfo cuts the info to 20 characters, and digit conversion keeps that length.
        assertEquals(20, ShahzadehApp.deviceKey.length());
    }

    @Test
    public void bookOpensAtStoryPageZeroWithItsNarrationAndTheAboutScreen() throws Exception {
        CurlActivity book = Book.start();
        // Index 11 on the view pairs with story page 0 in CurlActivity.curlIndex.
        assertEquals(11, book.curlView.getCurrentIndex());
        assertEquals(0, CurlActivity.curlIndex);
        assertEquals(DataSource.toDataSource("android.resource://com.galvivio.shahzadeh/" + R.raw.narration),
                Book.source(book.narrationPlayer));
        assertTrue(book.narrationPlayer.isPlaying());
        assertEquals(ActivityAbout.class.getName(), Book.lastStarted(book).intent.getComponent().getClassName());
        Book.stop(book);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        CurlActivity book = Book.start();
        // Drains the activities started so far, such as the about screen.
        Book.lastStarted(book);
        // The first press returns null: there is no exit, only the toast.
        assertNull(Book.exitStatus(book::onBackPressed));
        assertEquals("جهت خروج دوباره بازگشت رو لمس کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(book.isFinishing());
        // Waits past the two-second window, so the next press again counts as a first press.
        Thread.sleep(2100);
        assertNull(Book.exitStatus(book::onBackPressed));
        // A second press within the window exits with status 0 and starts the home screen.
        assertEquals(Integer.valueOf(0), Book.exitStatus(book::onBackPressed));
        assertTrue(book.isFinishing());
        assertTrue(Book.lastStarted(book).intent.hasCategory(Intent.CATEGORY_HOME));
        Book.stop(book);
    }
}
