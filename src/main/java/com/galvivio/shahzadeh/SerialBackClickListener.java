/*
 * A click finishes the ActivitySerial it was built with; no result is set before finishing.
 */
package com.galvivio.shahzadeh;

import android.view.View;

/**
 * Closes the serial screen without RESULT_OK, so the caller leaves the app.
 */
class SerialBackClickListener implements View.OnClickListener {
    final ActivitySerial activity;

    SerialBackClickListener(ActivitySerial activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
