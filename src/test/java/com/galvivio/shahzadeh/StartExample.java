package com.galvivio.shahzadeh;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android does, under Robolectric: the Application, then the launcher activity;
 * the GL surface gets a size through the GPU stand-in. Prints what the app did.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // Every data source gets a track of Book.TRACK_MILLIS with a preparation delay of 0; the
        // private dataSource field is read by reflection only to print it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            System.out.println("track loaded: " + ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(Book.TRACK_MILLIS, 0);
        });
        Book.settle();
        System.out.println("device key: " + ShahzadehApp.deviceKey);
        CurlActivity book = Robolectric.buildActivity(CurlActivity.class).setup().get();
        Book.settle();
        System.out.println("view index " + book.curlView.getCurrentIndex() + ", story page " + CurlActivity.curlIndex
                + ", narration playing: " + book.narrationPlayer.isPlaying());
        // Empties the started-activity queue, printing each entry; getNextStartedActivity gives
        // null once the queue is empty.
        for (Intent opened; (opened = shadowOf(book).getNextStartedActivity()) != null; ) {
            System.out.println("activity opened: " + opened.getComponent().getClassName());
        }
        GpuStandIn gpu = new GpuStandIn();
        Book.surface(book, gpu, book.curlView.getWidth(), book.curlView.getHeight());
        for (GpuStandIn.Draw draw : gpu.draws) {
            // vertices[0] and vertices[4] are the x of the first and third vertex, since Draw
            // keeps x, y pairs.
            System.out.printf("page drawn: %dx%d texture, colour %08x, x %.2f to %.2f%n", draw.texture.width,
                    draw.texture.height, draw.texture.color(0, 0), draw.vertices[0], draw.vertices[4]);
        }
        Book.stop(book);
    }
}
