/*
 * Checks the activation code typed on the serial screen. An empty field gets a prompt toast. A
 * code equal to the expected serial is saved under "SERIAL", and the screen finishes with
 * RESULT_OK and an EXIT extra of 1. Any other code clears the field and shows an error toast.
 */
package com.galvivio.shahzadeh;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

class SerialSubmitListener implements View.OnClickListener {
    final ActivitySerial activity;

    SerialSubmitListener(ActivitySerial activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (ShahzadehApp.isEmpty(activity.serialEdit))
            Toast.makeText(ShahzadehApp.activity, "لطفا کد فعال سازی را وارد نمایید", Toast.LENGTH_SHORT).show();
        else {
            // Surrounding spaces are trimmed before comparing, so " ABC " matches "ABC", and the
            // trimmed text is what gets stored.
            if (activity.serial.equals(activity.serialEdit.getText().toString().trim())) {
                SharedPreferences.Editor editor = ShahzadehApp.preferences.edit();
                editor.putString("SERIAL", activity.serialEdit.getText().toString().trim());
                // commit writes synchronously, so the serial is saved before the result is set and
                // the screen closes.
                editor.commit();
                Bundle bundle = new Bundle();
                bundle.putInt("EXIT", 1);
                Intent result = new Intent();
                result.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            } else {
                activity.serialEdit.setText("");
                Toast.makeText(ShahzadehApp.activity, "کد فعال سازی معتبر نمی باشد", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
