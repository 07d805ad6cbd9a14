/*
 * Turns touch gestures into page turns and keeps three CurlPage sheets in PageRenderer in step
 * with the index. ACTION_DOWN picks a direction and records where the sheet's edge lies relative
 * to the finger, and updatePages then adds the turning sheet; ACTION_MOVE sets its flat from the
 * finger. ACTION_UP hands the sheet to onFrame, which animates it to 0 or 1 over successive
 * frames, then clears the turn and calls setCurrentIndex. All three sheets share the renderer's
 * right-page rectangle, and a sheet with flat 0 is drawn folded fully onto the left.
 */
package com.galvivio.shahzadeh;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Shows the provider's sheets through PageRenderer: at index i sheet i lies on the right and sheet
 * i - 1 on the left. A drag turns a sheet over; a turn that completes moves the index by one and
 * sends the local broadcast "finish".
 */
public class CurlView extends GLSurfaceView implements RendererListener {
    // A sheet let go finishes its turn in this many milliseconds.
    private static final long TURN_TIME = 300;

    final PageRenderer renderer;
    private PageProvider pageProvider;
    private SizeListener sizeListener;
    /**
     * 1 means one page is shown; it widens the area that starts a backward turn.
     */
    private int viewMode = 1;
    private int currentIndex;
    /**
     * Bitmap size reported by the renderer; it is 0 until then, which keeps showPage from adding
     * any sheet.
     */
    private int pageWidth;
    private int pageHeight;
    private final CurlPage leftPage;
    private final CurlPage rightPage;
    // The sheet being turned, drawn over the other two.
    private final CurlPage curlPage;
    private final TouchState touchState = new TouchState(this);
    // 1 while the right sheet turns over to the left, -1 while the left one turns back, else 0.
    private int turn;
    /**
     * Set from ACTION_UP until onFrame ends the turn; while it is set, further moves are ignored.
     */
    private boolean released;
    private long releaseTime;
    /**
     * The flat at the moment of release, which decides which way the turn ends.
     */
    private float releaseFlat;

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new PageRenderer(this);
        // The left sheet is drawn in this shared rectangle with flat 0, so it folds over onto the
        // left side.
        leftPage = new CurlPage(renderer.getPageRect(2));
        rightPage = new CurlPage(renderer.getPageRect(2));
        curlPage = new CurlPage(renderer.getPageRect(2));
        setRenderer(renderer);
        // Frames are drawn only on requestRender, so the turn animation asks for each next frame
        // itself.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setPageProvider(PageProvider pageProvider) {
        this.pageProvider = pageProvider;
        updatePages();
    }

    public void setSizeChangedObserver(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        // viewMode is also kept here for the touch test in onTouchEvent.
        renderer.setPageMode(viewMode);
    }

    public void setMargins(float left, float top, float right, float bottom) {
        renderer.setMargins(left, top, right, bottom);
    }

    // The view's own background would cover the GL surface, so the renderer clears to this colour.
    @Override
    public void setBackgroundColor(int color) {
        renderer.setBackgroundColor(color);
        requestRender();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        // Clamped to 0..count inclusive, because at count the last sheet lies on the left and
        // nothing on the right. With 12 sheets, 15 becomes 12 and -1 becomes 0. The provider must
        // be set first.
        currentIndex = Math.max(0, Math.min(index, pageProvider.getPageCount()));
        updatePages();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged(w, h);
        }
    }

    @Override
    public void onPageSizeChanged(int width, int height) {
        pageWidth = width;
        pageHeight = height;
        // Each sheet is handed to the provider again with the new size.
        updatePages();
    }

    // Runs the turn of a sheet let go to its end, then moves the index if it turned over.
    @Override
    public void onFrame() {
        if (!released) {
            return;
        }
        // For example, releaseFlat 0.3 runs to 0 and 0.7 runs to 1; exactly 0.5 runs to 1.
        float target = releaseFlat < 0.5f ? 0 : 1;
        // The motion is linear over TURN_TIME: 150 ms after a release at 0.3, flat is 0.3 + (0 -
        // 0.3) * 0.5 = 0.15.
        float progress = (SystemClock.uptimeMillis() - releaseTime) / (float) TURN_TIME;
        if (progress < 1) {
            curlPage.flat = releaseFlat + (target - releaseFlat) * progress;
            requestRender();
            return;
        }
        // A forward turn completes when the sheet ends at 0, fully on the left; a backward turn
        // completes when it ends at 1.
        boolean turned = target == (turn == 1 ? 0 : 1);
        int index = turned ? currentIndex + turn : currentIndex;
        // turn and released are cleared before setCurrentIndex, so updatePages leaves the turning
        // sheet out.
        turn = 0;
        released = false;
        setCurrentIndex(index);
        if (turned) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("finish"));
        }
    }

    @Override
    public void onSurfaceReady() {
        // Called for a new surface; each sheet regenerates and reloads its textures on its next
        // draw.
        leftPage.resetTextures();
        rightPage.resetTextures();
        curlPage.resetTextures();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF page = renderer.getPageRect(2);
        // The point is converted to the renderer's viewport coordinates, the same space as the
        // page rectangle.
        touchState.touchPoint.set(event.getX(), event.getY());
        renderer.toViewport(touchState.touchPoint);
        float x = touchState.touchPoint.x;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag on the right page turns it over; one on the left page, or with one page
                // shown near its left edge, turns the previous sheet back.
                boolean back = x < page.left || (viewMode == 1 && x < page.left + page.width() / 4);
                // No new turn starts while one is running, including during the release animation,
                // before the renderer has a page size, or when there is no sheet in that
                // direction: index 0 has nothing to turn back and index count has nothing to turn
                // forward. Returning false on ACTION_DOWN also leaves the rest of this gesture
                // unhandled.
                if (turn != 0 || page.width() == 0 || currentIndex == (back ? 0 : pageProvider.getPageCount())) {
                    return false;
                }
                turn = back ? -1 : 1;
                // How far the sheet's outer edge lies from the finger.
                touchState.dragDistance = (back ? page.left - page.width() : page.right) - x;
                // Adds the turning sheet now that turn is set.
                updatePages();
                break;
            case MotionEvent.ACTION_MOVE:
                if (turn != 0 && !released) {
                    curlPage.flat = flatAt(x, page);
                    requestRender();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (turn != 0 && !released) {
                    // The last finger position decides the outcome; onFrame takes over from here.
                    releaseFlat = flatAt(x, page);
                    releaseTime = SystemClock.uptimeMillis();
                    released = true;
                    requestRender();
                }
                break;
        }
        return true;
    }

    // The fold lies half way between the sheet's outer edge, which follows the finger, and the
    // right edge.
    private float flatAt(float x, RectF page) {
        // For example, with the page at 0..100 and a forward drag begun at x 90 (distance 10), x
        // 30 puts the fold at 70 and flat at 0.7. At x -50 the fold is at 30 and flat is 0.3, so a
        // release there completes the turn.
        float fold = (x + touchState.dragDistance + page.right) / 2;
        // Clamped so a finger past either edge keeps the sheet flat or fully turned.
        return Math.max(0, Math.min(1, (fold - page.left) / page.width()));
    }

    // Puts the sheets that the index shows, and the one being turned, into the renderer.
    private void updatePages() {
        // All three sheets are removed first, so a sheet whose index is out of range stays off the
        // screen.
        renderer.removeDrawable(leftPage);
        renderer.removeDrawable(rightPage);
        renderer.removeDrawable(curlPage);
        // While a sheet turns, the sheets beside it lie under it.
        showPage(leftPage, turn == -1 ? currentIndex - 2 : currentIndex - 1, 0);
        // During a forward turn, the right side shows the sheet after the one lifting off.
        showPage(rightPage, turn == 1 ? currentIndex + 1 : currentIndex, 1);
        if (turn != 0) {
            // The turning sheet starts flat on the right (flat 1) when going forward, or fully on
            // the left (flat 0) when going back.
            showPage(curlPage, turn == 1 ? currentIndex : currentIndex - 1, turn == 1 ? 1 : 0);
        }
        requestRender();
    }

    private void showPage(CurlPage page, int index, float flat) {
        // Skips the sheet when there is no provider, no page size yet, or no sheet at that index,
        // such as left of sheet 0 or right of the last sheet.
        if (pageProvider == null || pageWidth == 0 || index < 0 || index >= pageProvider.getPageCount()) {
            return;
        }
        pageProvider.updatePage(page, pageWidth, pageHeight, index);
        // Overwrites whatever flat the sheet kept from an earlier turn.
        page.flat = flat;
        renderer.addDrawable(page);
    }
}
