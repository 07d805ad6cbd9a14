/*
 * Robolectric tests, run with native graphics, for the screens the book opens: the activation-code
 * screen met on later story pages, the about screen, and the photo page that takes a picture from
 * the camera or gallery and saves it for the book to show. A ContentProvider registered under the
 * MediaStore authority answers the photo page's lookups, and its static data field names the file
 * that a picked item points to. Results of started activities are fed back by hand through
 * receiveResult. tearDown restores data, deletes the files a test may write and clears the
 * preferences, so that tests do not affect one another.
 */
package com.galvivio.shahzadeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvivio.shahzadeh.lib.ActivityImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    private static final String PICKED = ShahzadehApp.tempDirectory + "picked.png";
    private CurlActivity book;

    /**
     * MediaStore: the picked image's file in the DATA column, and a content uri for the file that a
     * camera intent names.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static so that a test can change what the next query returns, with null standing for an
         * item that has no local file; tearDown puts it back.
         */
        static String data = PICKED;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Method, arg and extras are ignored: every call answers with the same content uri
            // under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Built for a one-column projection such as DATA: the single row holds data, so the
            // lookup yields the picked file's path, or null. The uri and selection are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{data});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as PNG.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert gives no uri, and delete and update report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        Book.stop(book);
        MediaStoreStandIn.data = PICKED;
        // Removes what the photo and about tests write, so that a later test does not find them.
        new File(ShahzadehApp.userImageDirectory + "p_2.png").delete();
        new File(ShahzadehApp.pageImageDirectory + "about.jpg").delete();
        // commit rather than apply, so that the preferences are cleared before the next test
        // starts.
        ShahzadehApp.preferences.edit().clear().commit();
    }

    /**
     * Writes a single-colour image of the given size and format at quality 100; tests tell the
     * results apart by width, height or pixel colour.
     */
    private static void writeImage(String path, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(path)) {
            image.compress(format, 100, out);
        }
    }

    private static void pick(ActivityImage photoPage, Intent asked) throws Exception {
        shadowOf(photoPage).receiveResult(asked, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Book.settle();
    }

    @Test
    public void serialScreenGuardsStoryPagesFromTwoOn() throws Exception {
        book = Book.start();
        // The result is dropped; the checks that follow concern what each click starts.
        Book.lastStarted(book);
        // The first imgPrior click opens nothing; the second starts ActivitySerial for a result.
        Book.click(book, R.id.imgPrior);
        assertNull(Book.lastStarted(book));
        Book.click(book, R.id.imgPrior);
        ShadowActivity.IntentForResult asked = Book.lastStarted(book);
        assertEquals(ActivitySerial.class.getName(), asked.intent.getComponent().getClassName());

        // The serial screen is built from the very intent the book started, so it gets whatever
        // extras the book passed.
        ActivitySerial serial = Robolectric.buildActivity(ActivitySerial.class, asked.intent).setup().get();
        EditText deviceId = serial.findViewById(R.id.edtDeviceId);
        // The device id field shows the app's deviceKey.
        assertEquals(ShahzadehApp.deviceKey, deviceId.getText().toString());
        // Typing up to a dash position adds the dash; the field takes no more than the code's length.
        int dash = serial.dashPositions.get(0);
        for (int i = 0; i < dash; i++) {
            serial.serialEdit.append("1");
        }
        assertEquals('-', serial.serialEdit.getText().charAt(dash));
        // Twenty more digits overflow, yet the field ends exactly as long as serial.
        serial.serialEdit.append("99999999999999999999");
        assertEquals(serial.serial.length(), serial.serialEdit.length());

        // An empty field on save gives the empty-code toast and stores nothing.
        serial.serialEdit.setText("");
        serial.findViewById(R.id.btnSave).performClick();
        assertEquals("لطفا کد فعال سازی را وارد نمایید", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong code gives the invalid-code toast, empties the field, stores no
        // SERIAL preference and keeps the screen open.
        serial.serialEdit.setText("000-000-000-000");
        serial.findViewById(R.id.btnSave).performClick();
        assertEquals("کد فعال سازی معتبر نمی باشد", ShadowToast.getTextOfLatestToast());
        assertEquals("", serial.serialEdit.getText().toString());
        assertFalse(ShahzadehApp.preferences.contains("SERIAL"));
        assertFalse(serial.isFinishing());

        // Back cancels the screen. When the book then receives that cancel for its serial request,
        // Book.exitStatus must report exit status 0 for the action.
        serial.findViewById(R.id.btnBack).performClick();
        assertTrue(serial.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(serial).getResultCode());
        assertEquals(Integer.valueOf(0), Book.exitStatus(() ->
                shadowOf(book).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)));
    }

    @Test
    public void aboutScreenClosesByBackOrByATapOnItsImage() throws Exception {
        Book.settle();
        // With no about.jpg written, the screen still opens, and back finishes it.
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        about.findViewById(R.id.btnBack).performClick();
        assertTrue(about.isFinishing());

        // A 30-wide JPEG written as about.jpg is what the screen then shows, as its drawable width
        // of 30 proves; a tap on that image also finishes the screen.
        writeImage(ShahzadehApp.pageImageDirectory + "about.jpg", 30, 20, Bitmap.CompressFormat.JPEG);
        about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        ImageView image = about.findViewById(R.id.imgAbout);
        assertEquals(30, image.getDrawable().getIntrinsicWidth());
        image.performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void photoPageTakesAPhotoAndTheBookShowsItSaved() throws Exception {
        book = Book.start();
        Book.click(book, R.id.imgPrior);
        // After one imgPrior click, imgLoad starts the photo page with request code 1001; what
        // that page saves below is p_2.png.
        Book.click(book, R.id.imgLoad);
        ShadowActivity.IntentForResult opened = Book.lastStarted(book);
        assertEquals(1001, opened.requestCode);
        ActivityImage photoPage = Robolectric.buildActivity(ActivityImage.class, opened.intent).setup().get();
        ImageView userImage = photoPage.findViewById(R.id.imgUser);
        // Registered before the camera button is pressed, since the camera request and the gallery
        // picks reach MediaStore.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);

        photoPage.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult camera = Book.lastStarted(photoPage);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera request uses code 120 and the gallery request code 5, and results are routed
        // back by these codes.
        assertEquals(120, camera.requestCode);
        // The platform made the file that the camera app is to write.
        File photo = new File(ShahzadehApp.tempDirectory + "shazdeh.png");
        assertTrue(photo.isFile());
        // Acts as the camera app: it writes a 40x20 PNG into that file and reports OK with no data
        // intent, so the page must read the file it named.
        writeImage(photo.getPath(), 40, 20, Bitmap.CompressFormat.PNG);
        shadowOf(photoPage).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Book.settle();
        assertEquals(40, userImage.getDrawable().getIntrinsicWidth());

        photoPage.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult gallery = Book.lastStarted(photoPage);
        assertEquals(5, gallery.requestCode);
        writeImage(PICKED, 40, 20, Bitmap.CompressFormat.PNG);
        pick(photoPage, gallery.intent);
        // A normal screen shows an upright picture as it is, and turns one that its tag says is turned.
        assertEquals(40, userImage.getDrawable().getIntrinsicWidth());
        // Same 40x20 size, but saved as a JPEG tagged as turned 90 degrees, so the shown picture
        // becomes 20 wide and 40 high.
        writeImage(PICKED, 40, 20, Bitmap.CompressFormat.JPEG);
        ExifInterface tags = new ExifInterface(PICKED);
        tags.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        tags.saveAttributes();
        pick(photoPage, gallery.intent);
        Drawable picked = userImage.getDrawable();
        assertEquals(20, picked.getIntrinsicWidth());
        assertEquals(40, picked.getIntrinsicHeight());
        // An item with no local file leaves the photo as it was.
        MediaStoreStandIn.data = null;
        pick(photoPage, gallery.intent);
        // The same drawable object, not just the same size, so the pick replaced nothing.
        assertEquals(picked, userImage.getDrawable());

        // OK returns RESULT_OK and writes the photo as p_2.png in the user image directory, the
        // file tearDown deletes.
        photoPage.findViewById(R.id.btnOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(photoPage).getResultCode());
        String saved = ShahzadehApp.userImageDirectory + "p_2.png";
        assertTrue(new File(saved).isFile());

        // Back in the book, the surface is made anew and the page shows what was saved.
        shadowOf(book).receiveResult(opened.intent, Activity.RESULT_OK, null);
        // A fresh GpuStandIn records the first frame. Pixel 0,0 of the first drawn texture must
        // match the saved user image and differ from the page image of the same name, so the page
        // uses the user's photo.
        GpuStandIn gpu = new GpuStandIn();
        Book.surface(book, gpu, book.curlView.getWidth(), book.curlView.getHeight());
        int shown = gpu.draws.get(0).texture.color(0, 0);
        assertEquals(BitmapFactory.decodeFile(saved).getPixel(0, 0), shown);
        assertNotEquals(BitmapFactory.decodeFile(ShahzadehApp.pageImageDirectory + "p_2.png").getPixel(0, 0), shown);
    }

    @Test
    public void photoPageBackWritesNothing() throws Exception {
        book = Book.start();
        Book.click(book, R.id.imgPrior);
        Book.click(book, R.id.imgLoad);
        ActivityImage photoPage = Robolectric.buildActivity(ActivityImage.class, Book.lastStarted(book).intent).setup().get();
        photoPage.findViewById(R.id.btnBack).performClick();
        // Back cancels, and no p_2.png appears in the user image directory.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photoPage).getResultCode());
        assertFalse(new File(ShahzadehApp.userImageDirectory + "p_2.png").exists());
    }
}
