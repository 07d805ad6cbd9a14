/*
 * A click starts an image-capture request with code 120 whose output is the file shazdeh.png in
 * the temp directory, passed as a file Uri.
 */
package com.galvivio.shahzadeh.lib;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.galvivio.shahzadeh.ShahzadehApp;

import java.io.File;

/**
 * Asks a camera app for a photo written to the temp file that onActivityResult reads for request
 * 120.
 */
class CameraClickListener implements View.OnClickListener {
    final ActivityImage activity;

    CameraClickListener(ActivityImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The temp directory must already exist, which ShahzadehApp.onCreate ensures.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ShahzadehApp.tempDirectory + "shazdeh.png")));
        activity.startActivityForResult(intent, 120);
    }
}
