package com.galvivio.shahzadeh;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the registered drawables on a 2D orthographic projection.
 */
public class PageRenderer implements GLSurfaceView.Renderer {

    // View rectangle in GL coordinates.
    private RectF viewport = new RectF();
    /**
     * Notified of each frame, of surface creation and of page pixel size changes. It is called
     * without a null check, so it must not be null.
     */
    private RendererListener listener;
    /**
     * Holds GlDrawable items in draw order. addDrawable removes an item before adding it, so each
     * drawable appears at most once.
     */
    private Vector<GlDrawable> drawables;
    // Page rectangles.
    private RectF leftPage;
    /**
     * Both rectangles are changed in place by updateLayout. getPageRect returns these same
     * instances, so callers see later layout changes.
     */
    private RectF rightPage;
    // Page margins
    private RectF margins = new RectF();
    // Current view mode: 1 shows one page, 2 shows two pages.
    private int pageMode = 1;
    /**
     * Packed ARGB color. The default 0 has every channel at 0, so the surface is cleared to fully
     * transparent black.
     */
    private int backgroundColor;
    // View size in pixels
    private int viewWidth;
    private int viewHeight;

    /**
     * Basic constructor for page curl renderer.
     *
     * @param listener Listener notified of frames, surface creation and page size changes
     */
    public PageRenderer(RendererListener listener) {
        this.listener = listener;
        drawables = new Vector<GlDrawable>();
        leftPage = new RectF();
        rightPage = new RectF();
    }

    /**
     * Recomputes the page rectangles from viewport, margins and page mode.
     */
    private void updateLayout() {
        // The viewport stays empty until onSurfaceChanged runs. Returning here keeps the pixel
        // size computation from dividing by a zero viewport size.
        if (viewport.width() == 0 || viewport.height() == 0) {
            // Layout requires width and height.
            return;
        }

        // In one-page mode the right page fills the viewport minus its margins.
        if (pageMode == 1) {
            rightPage.set(viewport);
            // Take into account margins.
            rightPage.left += viewport.width() * margins.left;
            rightPage.right -= viewport.width() * margins.right;
            rightPage.top += viewport.height() * margins.top;
            rightPage.bottom -= viewport.height() * margins.bottom;
            // Align left page to right page.
            leftPage.set(rightPage);
            // The left page sits directly to the left of the right page, so it is mostly outside
            // the visible area.
            leftPage.offset(-rightPage.width(), 0);
            // Converts the page size from GL units to pixels. For example, at 800x400 the viewport
            // is 4 units wide; with 0.1 margins on each side the page is 3.2 units, and 3.2 * 800
            // / 4 = 640 px.
            int newWidth = (int) (rightPage.width() * viewWidth / viewport.width());
            int newHeight = (int) (rightPage.height() * viewHeight / viewport.height());
            listener.onPageSizeChanged(newWidth, newHeight);
        } else if (pageMode == 2) {

            // Get page rect of right page.
            rightPage.set(viewport);
            // Take into account margins.
            rightPage.left += viewport.width() * margins.left;
            rightPage.right -= viewport.width() * margins.right;
            rightPage.top += viewport.height() * margins.top;
            rightPage.bottom -= viewport.height() * margins.bottom;
            // Align left page to right page.
            leftPage.set(rightPage);
            // Adjust centers.
            leftPage.right = (leftPage.right + leftPage.left) / 2;
            // In two-page mode the area inside the margins is split at its center. The two pages
            // share that edge.
            rightPage.left = leftPage.right;
            int newWidth = (int) (rightPage.width() * viewWidth / viewport.width());
            int newHeight = (int) (rightPage.height() * viewHeight / viewport.height());
            listener.onPageSizeChanged(newWidth, newHeight);
        }
    }

    /**
     * Returns the left page rectangle for 1, the right one for 2, else null.
     */
    public RectF getPageRect(int page) {
        // Page 1 is the left page and page 2 is the right page.
        if (page == 1) {
            return leftPage;
        } else if (page == 2) {
            return rightPage;
        } else {
            return null;
        }
    }

    /**
     * Sets margins (or padding). Note: margins are proportional to the view
     * dimensions, a value of 0.1f means a 10% margin.
     *
     * @param left   left margin
     * @param top    top margin
     * @param right  right margin
     * @param bottom bottom margin
     */
    public synchronized void setMargins(float left, float top, float right, float bottom) {
        margins.left = left;
        margins.top = top;
        margins.right = right;
        margins.bottom = bottom;
        // If the surface size is not known yet, this relayout does nothing until onSurfaceChanged.
        updateLayout();
    }

    /**
     * Converts a pixel point, with y growing downward, to GL coordinates in place.
     * viewport.height() is negative because top > bottom. At 800x400, pixel (400,200) becomes
     * (0,0) and pixel y 0 becomes 1.
     */
    public void toViewport(PointF touchPoint) {
        touchPoint.x = viewport.left + (viewport.width()) * touchPoint.x / (viewWidth);
        touchPoint.y = viewport.top - (-viewport.height()) * touchPoint.y / (viewHeight);
    }

    /**
     * Removing first means a drawable that is added again moves to the end of the list and is
     * drawn last.
     */
    public synchronized void addDrawable(GlDrawable drawable) {
        removeDrawable(drawable);
        drawables.add(drawable);
    }

    /**
     * Not synchronized. The new color is read on the next frame.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * Vector.remove(Object) drops only the first match, so this loops until no copy is left.
     */
    public synchronized void removeDrawable(GlDrawable drawable) {
        while (drawables.remove(drawable)) ;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        // Runs first and under the renderer lock, so the listener can change drawables before they
        // are drawn this frame.
        listener.onFrame();

        // Splits the ARGB int into 0..1 floats. For example, 0xFF808080 gives about 0.502 for each
        // color channel and 1 for alpha.
        gl.glClearColor(Color.red(backgroundColor) / 255f,
                Color.green(backgroundColor) / 255f,
                Color.blue(backgroundColor) / 255f,
                Color.alpha(backgroundColor) / 255f);

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // The modelview matrix is the current one here, since onSurfaceChanged selects it last.
        // Each frame starts from identity.
        gl.glLoadIdentity();

        // Drawing follows list order, so later items are drawn over earlier ones.
        for (int i = 0; i < drawables.size(); i++) {
            drawables.get(i).draw(gl);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        gl.glViewport(0, 0, w, h);

        viewWidth = w;
        viewHeight = h;

        // Height always spans -1..1 and width spans -ratio..ratio, so one GL unit is the same
        // number of pixels on both axes. At 1080x1920, ratio = 0.5625.
        float ratio = (float) w / h;
        viewport.top = 1.0f;
        viewport.bottom = -1.0f;
        viewport.left = -ratio;
        viewport.right = ratio;

        // Force layout after setting viewport.
        updateLayout();

        // The projection matches the viewport rectangle. Modelview is left selected for
        // onDrawFrame.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluOrtho2D(gl, viewport.left, viewport.right, viewport.bottom, viewport.top);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * <p>
     * Sets the current view mode
     * </p>
     *
     * @param mode 1 to show one page, 2 to show two pages; other values are ignored.
     */
    public synchronized void setPageMode(int mode) {
        // Any mode other than 1 or 2 leaves both the mode and the layout unchanged.
        if (mode == 1) {
            pageMode = mode;
            updateLayout();
        } else if (mode == 2) {
            pageMode = mode;
            updateLayout();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Set the background color to black ( rgba ).
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Enable Smooth Shading, default not really needed.
        gl.glShadeModel(GL10.GL_SMOOTH);
        // Request the nicest quality for perspective correction and smoothing.
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        // Enable anti-aliasing
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        // We don't use depth testing while drawing the CurlView.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        // Disable face culling.
        gl.glDisable(GL10.GL_CULL_FACE);
        // Called once the GL state above has been set.
        listener.onSurfaceReady();
    }
}
