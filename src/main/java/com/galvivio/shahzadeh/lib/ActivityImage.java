/*
 * Lets the user place a photo under a pattern image, move, scale and rotate it with touch
 * gestures, and save the combined, mirrored picture as a PNG. onCreate loads the pattern for the
 * requested index and wires the buttons, and ImageLayoutListener sizes both image views once the
 * frame has been laid out. onTouch edits imageMatrix, starting each gesture from savedMatrix, and
 * onActivityResult replaces the photo with a newly decoded picture. saveImage reads both views'
 * drawing caches, so it relies on the views having been drawn with their current state.
 */
package com.galvivio.shahzadeh.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvivio.shahzadeh.ShahzadehApp;
import com.galvivio.shahzadeh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class ActivityImage extends Activity implements OnTouchListener {

	ImageView patternImage;
	ImageView userImage;
	FrameLayout mainFrame;
	private Button okButton, backButton, cameraButton, galleryButton;
	/**
	 * Doubled from the IMAGE_INDEX extra; names both the pattern file read in onCreate and the PNG
	 * written by saveImage.
	 */
	private int imageIndex;
	/**
	 * imageMatrix is what the photo view shows; savedMatrix holds it at the start of a gesture, so
	 * each move rebuilds from that snapshot instead of stacking increments.
	 */
	private Matrix imageMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int touchMode = NONE;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float initialDistance = 1f;
	private float initialAngle = 0f;
	private float currentAngle = 0f;
	/**
	 * Pointer positions taken when another pointer lands and null otherwise; only its null state
	 * is read, as the gate for rotation.
	 */
	private float touchCoords[] = null;
	int viewHeight = 0, viewWidth = 0, scaledHeight = 0, scaledWidth = 0;

	// Width follows the frame height at a fixed 398:379 ratio
	final void updateSize() {
		scaledHeight = viewHeight;
		// Integer math multiplies first, so a 758 px frame height gives 758 * 398 / 379 = 796 px
		// width.
		scaledWidth = scaledHeight * 398 / 379;
	}

	/**
	 * Distance between pointers 0 and 1, so it is only called while at least two pointers are
	 * down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void setMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Angle in degrees of the line between pointers 0 and 1, in (-180, 180]; rotation uses the
	 * difference of two such angles.
	 */
	private float getRotationAngle(MotionEvent event) {
		double deltaX = (event.getX(0) - event.getX(1));
		double deltaY = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Returns true for every event so the view keeps receiving the rest of the gesture.
	 */
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// Moves translate this snapshot by the total offset since the finger went down.
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = DRAG;
			touchCoords = null;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			initialDistance = spacing(event);
			// Zoom starts only when the pointers are more than 10 px apart, so initialDistance,
			// later the divisor of the scale, is not near zero; otherwise the mode stays as it
			// was.
			if (initialDistance > 10f) {
				savedMatrix.set(imageMatrix);
				setMidPoint(midPoint, event);
				touchMode = ZOOM;
			}
			touchCoords = new float[4];
			touchCoords[0] = event.getX(0);
			touchCoords[1] = event.getX(1);
			touchCoords[2] = event.getY(0);
			touchCoords[3] = event.getY(1);
			// Baseline angle from pointers 0 and 1, retaken each time another pointer lands.
			initialAngle = getRotationAngle(event);
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Lifting any pointer ends the gesture, so moves do nothing until a fresh first touch.
			touchMode = NONE;
			touchCoords = null;
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchMode == DRAG) {
				imageMatrix.set(savedMatrix);
				// Offset since ACTION_DOWN: a finger going from (100, 200) to (130, 180) shifts
				// the saved matrix by (30, -20).
				float dx = event.getX() - startPoint.x;
				float dy = event.getY() - startPoint.y;
				imageMatrix.postTranslate(dx, dy);
			} else if (touchMode == ZOOM) {

				float currentDistance = spacing(event);
				if (currentDistance > 10f) {
					imageMatrix.set(savedMatrix);
					// Ratio to the starting spread: fingers 100 px apart that are now 150 px apart
					// give 1.5, applied about the starting midpoint.
					float scale = currentDistance / initialDistance;
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
				// Rotation only applies while three pointers are down
				if (touchCoords != null && event.getPointerCount() == 3) {
					currentAngle = getRotationAngle(event);
					float deltaAngle = currentAngle - initialAngle;
					float[] valuesOfMatrix = new float[9];
					imageMatrix.getValues(valuesOfMatrix);
					float translateX = valuesOfMatrix[2];
					float translateY = valuesOfMatrix[5];
					float sx = valuesOfMatrix[0];
					// Pivot is the matrix translation plus half the view's width and height, each
					// multiplied by the x scale entry.
					float width = (view.getWidth() / 2) * sx;
					float height = (view.getHeight() / 2) * sx;
					imageMatrix.postRotate(deltaAngle, translateX + width, translateY + height);
				}
			}
			break;
		default:
			break;
		}
		// Applied on every event, including ones that changed nothing.
		view.setImageMatrix(imageMatrix);
		return true;
	}

	/**
	 * Writes userImageDirectory/p_<imageIndex>.png, deleting any older file first; failures are
	 * only logged, so callers get no signal.
	 */
	final void saveImage() {
		File userImageDir = new File(ShahzadehApp.userImageDirectory);
		userImageDir.mkdirs();
		String fileName = "p_" + imageIndex + ".png";
		File outputFile = new File(userImageDir, fileName);
		if (outputFile.exists()) {
			outputFile.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(outputFile);

			userImage.buildDrawingCache();
			Bitmap userBitmap = userImage.getDrawingCache();

			patternImage.buildDrawingCache();
			Bitmap patternBitmap = patternImage.getDrawingCache();

			// The pattern is drawn at the origin over the photo's cache bitmap, which fits because
			// ImageLayoutListener gives both views the same size.
			Canvas canvas = new Canvas(userBitmap);
			canvas.drawBitmap(patternBitmap, 0, 0, null);

			// Mirror horizontally before saving
			Matrix matrix = new Matrix();
			// createBitmap shifts the x-flipped result back into positive coordinates, so the full
			// width is kept.
			matrix.preScale(-1.0f, 1.0f);
			Bitmap mirrored = Bitmap.createBitmap(userBitmap, 0, 0, userBitmap.getWidth(),
					userBitmap.getHeight(), matrix, false);
			mirrored.compress(CompressFormat.PNG, 95, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("LOG", "" + e);
		} finally {
			// The stream is closed whether or not saving failed.
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
				Log.i("LOG", "" + e);
			}
		}
	}

	/**
	 * Replaces the photo under the pattern with a newly chosen image; results other than RESULT_OK
	 * leave it unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		// Request 120 decodes shazdeh.png from the temp directory instead of reading the returned
		// intent.
		case 120:
			if (resultCode == Activity.RESULT_OK) {
				Bitmap b = BitmapFactory.decodeFile(ShahzadehApp.tempDirectory
						+ "shazdeh.png");
				userImage.setImageBitmap(b);
			}
			break;
		case 5:
			if (resultCode == Activity.RESULT_OK) {
				// Request 5 resolves the returned content URI to a file path through the
				// MediaStore DATA column.
				Uri imageUriGallery = data.getData();
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(imageUriGallery,
						projection, null, null, null);
				// An item with no local file leaves the photo as it was.
				if (cursor == null)
					break;
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(projection[0]);
				String imagePath = cursor.getString(columnIndex);
				cursor.close();
				if (imagePath == null)
					break;
				try {
					// Large screens show the photo as decoded, with no EXIF turn; other screens
					// turn it upright first.
					if (ShahzadehApp.isLargeScreen()) {
						Bitmap bmp = BitmapFactory.decodeFile(imagePath);
						bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
								bmp.getHeight(), null, false);
						userImage.setImageBitmap(bmp);
					} else {
						Bitmap bmp = BitmapFactory.decodeFile(imagePath);
						ExifInterface exif = new ExifInterface(imagePath);
						int orientation = exif.getAttributeInt(
								ExifInterface.TAG_ORIENTATION,
								ExifInterface.ORIENTATION_NORMAL);
						// The image is turned upright by the angle that its orientation tag gives
						Matrix matrix = new Matrix();
						if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
							matrix.postRotate(90);
						else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
							matrix.postRotate(180);
						else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
							matrix.postRotate(270);
						// For orientations other than the three rotations the matrix stays
						// identity, so no turn is applied.
						bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
								bmp.getHeight(), matrix, true);

						userImage.setImageBitmap(bmp);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.i("LOG", "Error::" + e);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the editor for one pattern; when the IMAGE_INDEX extra is absent, imageIndex stays 0.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_image);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("IMAGE_INDEX")) {
				imageIndex = extras.getInt("IMAGE_INDEX") * 2;
			}
		}

		mainFrame = (FrameLayout) findViewById(R.id.frmMain);
		patternImage = (ImageView) findViewById(R.id.imgPattern);
		userImage = (ImageView) findViewById(R.id.imgUser);
		// The views are sized after the first layout because the frame's height is not yet known
		// during onCreate.
		mainFrame.getViewTreeObserver().addOnGlobalLayoutListener(
				new ImageLayoutListener(this));
		okButton = (Button) findViewById(R.id.btnOk);
		backButton = (Button) findViewById(R.id.btnBack);
		cameraButton = (Button) findViewById(R.id.btnCamera);
		galleryButton = (Button) findViewById(R.id.btnGallery);
		okButton.setTypeface(ShahzadehApp.iconTypeface);
		backButton.setTypeface(ShahzadehApp.iconTypeface);
		cameraButton.setTypeface(ShahzadehApp.iconTypeface);
		galleryButton.setTypeface(ShahzadehApp.iconTypeface);

		// Only the photo view receives gestures, so the pattern keeps its position.
		userImage.setOnTouchListener(this);

		patternImage.setImageBitmap(BitmapFactory.decodeFile(ShahzadehApp.patternImageDirectory
				+ "p_" + imageIndex + ".png"));

		okButton.setOnClickListener(new SaveClickListener(this));
		backButton.setOnClickListener(new CancelClickListener(this));
		cameraButton.setOnClickListener(new CameraClickListener(this));
		galleryButton.setOnClickListener(new GalleryClickListener(this));
	}
}
