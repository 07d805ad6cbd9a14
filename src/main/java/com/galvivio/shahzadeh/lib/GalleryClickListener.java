/*
 * A click starts a pick request with code 5 over the external images in MediaStore, so the user
 * chooses one existing picture.
 */
package com.galvivio.shahzadeh.lib;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Asks for an image picked from MediaStore's images; onActivityResult reads it for request 5.
 */
class GalleryClickListener implements View.OnClickListener {
    final ActivityImage activity;

    GalleryClickListener(ActivityImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 5);
    }
}
