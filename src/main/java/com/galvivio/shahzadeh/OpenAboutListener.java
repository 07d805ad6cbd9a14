/*
 * Click handler that opens the about screen as a new activity on top of the reader; its close
 * button finishes it.
 */
package com.galvivio.shahzadeh;

import android.content.Intent;
import android.view.View;

class OpenAboutListener implements View.OnClickListener {
    final CurlActivity activity;

    OpenAboutListener(CurlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent aboutIntent = new Intent(activity, ActivityAbout.class);
        activity.startActivity(aboutIntent);
    }
}
