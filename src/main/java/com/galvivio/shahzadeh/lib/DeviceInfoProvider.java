/*
 * Joins the platform's identifiers into one string, which ShahzadehApp trims and cuts to build its
 * device key.
 */
package com.galvivio.shahzadeh.lib;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Reads this device's identifiers from the platform.
 */
public class DeviceInfoProvider {
    private final Context context;

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * The Android id, then the build's board, brand, device and model; the same on every call.
     */
    public String getInfo() {
        // String concatenation turns a null Android id into the text "null".
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MODEL;
    }
}
