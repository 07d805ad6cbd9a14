package com.galvivio.shahzadeh;

import android.content.Intent;
import android.view.View;

import com.galvivio.shahzadeh.lib.ActivityImage;

class OpenImageListener implements View.OnClickListener {
    final CurlActivity activity;

    OpenImageListener(CurlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only indexes below 11 open an image. Other clicks are ignored. The result returns under
        // the image request code.
        if (CurlActivity.curlIndex < 11) {
            Intent imageIntent = new Intent(activity, ActivityImage.class);
            imageIntent.putExtra("IMAGE_INDEX", CurlActivity.curlIndex);
            activity.startActivityForResult(imageIntent, activity.imageRequestCode);
        }
    }
}
