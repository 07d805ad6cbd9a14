/*
 * Adds dashes to the serial field while the user types. beforeTextChanged records the old length
 * so that afterTextChanged can tell typing from deleting.
 */
package com.galvivio.shahzadeh;

import android.text.Editable;
import android.text.TextWatcher;

class SerialTextWatcher implements TextWatcher {
    final ActivitySerial activity;

    int previousLength;

    SerialTextWatcher(ActivitySerial activity) {
        this.activity = activity;
        previousLength = 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousLength = activity.serialEdit.getText().toString().length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: with 4 in dashPositions, typing a fourth character grows the length from 3 to
        // 4, so a dash is appended; deleting back to length 4 adds none.
        String content = activity.serialEdit.getText().toString();
        // Insert a dash at the configured positions while typing forward.
        if (activity.dashPositions.indexOf(content.length()) != -1 && previousLength < content.length())
            activity.serialEdit.append("-");
    }
}
