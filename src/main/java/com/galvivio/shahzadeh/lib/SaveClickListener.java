/*
 * Saves the combined picture, then finishes the editor with RESULT_OK, even when saveImage only
 * logged a failure.
 */
package com.galvivio.shahzadeh.lib;

import android.app.Activity;
import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final ActivityImage activity;

    SaveClickListener(ActivityImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveImage();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
