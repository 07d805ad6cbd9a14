package com.galvivio.shahzadeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startMakesFoldersUnpacksAssetsAndComputesDeviceKey() throws Exception {
        Book.settle();
        assertTrue(new File(ShahzadehApp.userImageDirectory).isDirectory());
        assertTrue(new File(ShahzadehApp.tempDirectory).isDirectory());
        assertTrue(new File(ShahzadehApp.pageImageDirectory + "p_21.png").isFile());
        assertTrue(new File(ShahzadehApp.patternImageDirectory + "p_20.png").isFile());
        assertTrue(new File(ShahzadehApp.musicDirectory + "4_5_8_9_10_11.mp3").isFile());
        assertTrue(new File(ShahzadehApp.narrationDirectory + "11.mp3").isFile());
        assertEquals(20, ShahzadehApp.deviceKey.length());
        System.out.println("KEY " + ShahzadehApp.deviceKey + " " + ShahzadehApp.appDirectory + " " + System.currentTimeMillis());
        for (Thread t : Thread.getAllStackTraces().keySet()) System.out.println("T " + t.getName() + " " + t.getClass());
    }

    @Test
    public void bookOpensAtStoryPageZeroWithItsNarrationAndTheAboutScreen() throws Exception {
        CurlActivity book = Book.start();
        assertEquals(11, book.curlView.getCurrentIndex());
        assertEquals(0, CurlActivity.curlIndex);
        System.out.println("DS " + shadowOf(book.narrationPlayer).getDataSource());
        assertTrue(book.narrationPlayer.isPlaying());
        assertEquals(ActivityAbout.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        Book.stop(book);
    }
}
