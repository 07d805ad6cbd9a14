/*
 * Click handler that closes the about screen by finishing the activity it was built with.
 */
package com.galvivio.shahzadeh;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {
    final ActivityAbout activity;

    AboutCloseListener(ActivityAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
