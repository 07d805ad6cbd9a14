/*
 * Closes the photo editor with RESULT_CANCELED without calling saveImage, so nothing is written.
 */
package com.galvivio.shahzadeh.lib;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ActivityImage activity;

    CancelClickListener(ActivityImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
