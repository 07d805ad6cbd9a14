/*
 * Checks page display and page turning in CurlView against GpuStandIn, which records each texture
 * and quad the renderer draws. showStoryPage opens the book, steps to a story page with the prior
 * button, gives the surface the view's size and counts "finish" broadcasts. drag and release then
 * feed touch events and draw frames by hand. Colours from the bundled page images tell which page
 * a recorded texture shows.
 */
package com.galvivio.shahzadeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookViewTest {
    private final GpuStandIn gpu = new GpuStandIn();
    private CurlActivity book;
    /**
     * Counts "finish" broadcasts, which CurlView sends only when a turn completes.
     */
    private int finishes;

    @After
    public void tearDown() {
        Book.stop(book);
    }

    private static int bundledColor(int page) {
        // The top-left pixel of the unpacked page image, compared with the same pixel of a drawn
        // texture.
        return BitmapFactory.decodeFile(ShahzadehApp.pageImageDirectory + "p_" + page + ".png").getPixel(0, 0);
    }

    private void showStoryPage(int page) throws Exception {
        book = Book.start();
        for (int i = 0; i < page; i++) {
            // Each click raises the story page by one; story page 1 leaves the view at index 10.
            Book.click(book, R.id.imgPrior);
        }
        // Sized like the view, so the page rectangles follow the test's screen orientation.
        Book.surface(book, gpu, book.curlView.getWidth(), book.curlView.getHeight());
        // Registered after the book is set up, so only turns made in the test are counted.
        LocalBroadcastManager.getInstance(book).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finishes++;
            }
        }, new IntentFilter("finish"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTwoPagesWithoutMargins() throws Exception {
        showStoryPage(1);
        // One draw is the left sheet's back and one the right sheet's front, since no sheet is
        // turning.
        assertEquals(2, gpu.draws.size());
        GpuStandIn.Draw left = gpu.draws.get(0);
        GpuStandIn.Draw right = gpu.draws.get(1);
        // Without margins, each page takes half the view width and its full height.
        assertEquals(book.curlView.getWidth() / 2, right.texture.width);
        assertEquals(book.curlView.getHeight(), right.texture.height);
        // At story page 1 the left side shows page 2's image and the right side shows page 1's.
        assertEquals(bundledColor(2), left.texture.color(0, 0));
        assertEquals(bundledColor(1), right.texture.color(0, 0));
        // The left page ends at the spine, the right page starts there.
        assertEquals(0, left.vertices[0], 1e-6);
        assertEquals(0, right.vertices[0], 1e-6);
    }

    @Test
    public void portraitShowsOnePageWithMargins() throws Exception {
        showStoryPage(1);
        GpuStandIn.Draw right = gpu.draws.get(gpu.draws.size() - 1);
        // The page texture is 80% of the view in each direction, which leaves the rest for
        // margins.
        assertEquals((int) (book.curlView.getWidth() * 0.8f), right.texture.width);
        assertEquals((int) (book.curlView.getHeight() * 0.8f), right.texture.height);
        assertEquals(bundledColor(1), right.texture.color(0, 0));
    }

    @Test
    public void nextAndPriorStayInTheBookAndRestartPlayback() throws Exception {
        book = Book.start();
        // Next at story page 0 has nowhere to go, so the index and the story page stay.
        Book.click(book, R.id.imgNext);
        assertEquals(11, book.curlView.getCurrentIndex());
        assertEquals(0, CurlActivity.curlIndex);
        // Prior moves to story page 1 and starts that page's narration file.
        Book.click(book, R.id.imgPrior);
        assertEquals(10, book.curlView.getCurrentIndex());
        assertEquals(1, CurlActivity.curlIndex);
        assertEquals(DataSource.toDataSource(ShahzadehApp.narrationDirectory + "2.mp3"), Book.source(book.narrationPlayer));
        assertTrue(book.narrationPlayer.isPlaying());
        book.curlView.setCurrentIndex(0);
        // At index 0 prior is refused and the index stays 0.
        Book.click(book, R.id.imgPrior);
        assertEquals(0, book.curlView.getCurrentIndex());
    }

    private void drag(float fromX, float toX) throws Exception {
        int width = book.curlView.getWidth();
        float y = book.curlView.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // DOWN and MOVE share one event time; positions are fractions of the view width, at
        // mid-height.
        book.curlView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * fromX, y, 0));
        book.curlView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, width * toX, y, 0));
        // Draws a frame so the turning sheet's texture is recorded.
        book.curlView.renderer.onDrawFrame(gpu.gl);
    }

    private void release(float x) throws Exception {
        long now = SystemClock.uptimeMillis();
        book.curlView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                book.curlView.getWidth() * x, book.curlView.getHeight() / 2f, 0));
        // Five 100 ms steps of the main looper clock make 500 ms in all, which passes TURN_TIME,
        // so onFrame finishes the turn by the last frame.
        for (int frame = 0; frame < 5; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            book.curlView.renderer.onDrawFrame(gpu.gl);
        }
        // Waits for any threads that a completed turn starts and runs their posted work.
        Book.settle();
    }

    @Test
    @Config(qualifiers = "land")
    public void dragPastHalfWayTurnsThePage() throws Exception {
        showStoryPage(1);
        // Moves from near the right edge to well left of it, a forward turn.
        drag(0.9f, 0.3f);
        // The sheet being turned shows its back (page 0) over the left page.
        assertEquals(bundledColor(0), gpu.draws.get(gpu.draws.size() - 1).texture.color(0, 0));
        // The release leaves flat under one half, so the turn completes: the index moves to 11 and
        // one broadcast is sent.
        release(0.1f);
        assertEquals(11, book.curlView.getCurrentIndex());
        assertEquals(1, finishes);
        assertEquals(0, CurlActivity.curlIndex);
        assertEquals(DataSource.toDataSource("android.resource://com.galvivio.shahzadeh/" + R.raw.narration),
                Book.source(book.narrationPlayer));
        assertTrue(book.narrationPlayer.isPlaying());
    }

    @Test
    @Config(qualifiers = "land")
    public void shortDragFallsBack() throws Exception {
        showStoryPage(1);
        // A short drag leaves flat above one half, so the sheet falls back flat on the right.
        drag(0.9f, 0.8f);
        release(0.8f);
        assertEquals(10, book.curlView.getCurrentIndex());
        assertEquals(0, finishes);
        assertEquals(1, CurlActivity.curlIndex);
        // Back to the two sheets at rest; the turning sheet is no longer drawn.
        assertEquals(2, gpu.draws.size());
    }

    @Test
    @Config(qualifiers = "land")
    public void leftPageTurnsBackAndNothingTurnsPastTheEnd() throws Exception {
        // Story page 0 is index 11, where there is no sheet to turn forward.
        showStoryPage(0);
        // ACTION_DOWN is refused at index 11, so this drag and release change nothing.
        drag(0.9f, 0.1f);
        release(0.1f);
        assertEquals(11, book.curlView.getCurrentIndex());
        // Starting left of the spine turns the left sheet back.
        drag(0.1f, 0.9f);
        release(0.9f);
        assertEquals(10, book.curlView.getCurrentIndex());
        // Only one broadcast in total, so the refused forward drag sent none.
        assertEquals(1, finishes);
        assertEquals(1, CurlActivity.curlIndex);
    }
}
