/*
 * Holds app-wide state in static fields and builds it in onCreate: the application context, the
 * default preferences, the icon typeface, and a device key from DeviceInfoProvider's identifiers
 * cut to 20 characters. The folder paths are fixed when the class loads, while everything that
 * needs a context is filled in by onCreate. After making the folders, onCreate unpacks the bundled
 * archives into them. getActivationCode derives a dash-separated number from the same 20
 * characters as deviceKey.
 */
package com.galvivio.shahzadeh;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.EditText;

import com.galvivio.shahzadeh.lib.AssetUnzipper;
import com.galvivio.shahzadeh.lib.DeviceInfoProvider;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;

/**
 * All fields are static, so they stay null until onCreate has run; helpers that read context throw
 * before then.
 */
public class ShahzadehApp extends Application {
    /**
     * Empty until onCreate; afterwards it holds the 20-character device info with its digits
     * converted to ASCII.
     */
    public static String deviceKey = "";
    public static SharedPreferences preferences;

    /**
     * Read once when the class loads; every directory below is a path under it, ending in a slash
     * so file names can be appended directly.
     */
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    public static final String appDirectory = externalStorageRoot + "shahzadeh/";
    public static final String userImageDirectory = appDirectory + "user_image/";
    public static final String pageImageDirectory = appDirectory + "page_image/";
    public static final String patternImageDirectory = appDirectory + "pattern_image/";
    public static final String narrationDirectory = appDirectory + "narration/";
    public static final String musicDirectory = appDirectory + "music/";
    public static final String tempDirectory = appDirectory + "temp/";

    public static Activity activity;
    public static Typeface iconTypeface;
    public static Context context;
    /**
     * Created when the class loads, on the looper of that thread.
     */
    public static final Handler handler = new Handler();

    // Converts Arabic-Indic and Persian digits to ASCII digits.
    public static String toLatinDigits(String value) {
        // The output has the same length as the input, and every character other than a digit is
        // copied unchanged. A null value throws.
        char[] chars = new char[value.length()];
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch >= 1632 && ch <= 1641) {
                // Both ranges map onto '0'..'9'. For example, Arabic-Indic 1632 - 1584 = 48 and
                // Persian 1776 - 1728 = 48.
                ch = (char) (ch - 1584);
            } else if (ch >= 1776 && ch <= 1785) {
                ch = (char) (ch - 1728);
            }
            chars[i] = ch;
        }
        return new String(chars);
    }

    public static boolean isLargeScreen() {
        // This is true for both large and xlarge layouts.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isEmpty(EditText text) {
        // Whitespace-only input counts as empty.
        return text.getText().toString().trim().length() == 0;
    }

    public static String getDeviceInfo() {
        String info = new DeviceInfoProvider(context).getInfo().toString();
        // The trimmed info must have at least 20 characters, or substring throws. Longer info is
        // cut to exactly 20.
        info = info.trim().substring(0, 20);
        return info;
    }

    // Sums each group of five characters (plus their indices) into dash-separated numbers.
    public static String getActivationCode() {
        // Since device info is 20 characters, this yields exactly four groups. Any characters past
        // the last full group of five would be dropped.
        String deviceInfo = toLatinDigits(getDeviceInfo());
        String code = "";
        // k is the 1-based position within the current group, so the fifth character closes the
        // group.
        int k = 1;
        int sum = 0;
        for (int i = 0; i < deviceInfo.length(); i++) {
            // Each character is added as its char code plus its position. For example, "12345" at
            // positions 0..4 gives 49+50+51+52+53 + 10 = 265.
            sum += deviceInfo.charAt(i) + i;

            if (k == 5) {
                // The first group gets no leading dash, so four groups come out as a-b-c-d.
                if (code.length() == 0) {
                    code = String.valueOf(sum);
                } else {
                    code += "-" + String.valueOf(sum);
                }
                // k is reset to 0 and then incremented to 1 below, so every group counts five
                // characters.
                k = 0;
                sum = 0;
            }
            k++;
        }
        return code;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This must be set first, because getDeviceInfo and isLargeScreen read context.
        context = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Loaded from the app's assets; a missing asset throws here and stops onCreate.
        iconTypeface = Typeface.createFromAsset(getAssets(), "IcoMoon-Free.ttf");
        // The directories are created before extraction so the archives have targets. mkdirs does
        // nothing for a directory that already exists.
        new File(appDirectory).mkdirs();
        new File(tempDirectory).mkdirs();
        new File(pageImageDirectory).mkdirs();
        new File(patternImageDirectory).mkdirs();
        new File(userImageDirectory).mkdirs();
        new File(narrationDirectory).mkdirs();
        new File(musicDirectory).mkdirs();
        // deviceKey is computed once here; getActivationCode calls getDeviceInfo again instead of
        // reading it.
        deviceKey = toLatinDigits(ShahzadehApp.getDeviceInfo());
        // The four archives are unpacked in this order, and an exception from one skips the ones
        // after it; the exceptions are only logged, so startup continues.
        try {
            AssetUnzipper.extract("page.zip", pageImageDirectory);
            AssetUnzipper.extract("pattern.zip", patternImageDirectory);
            AssetUnzipper.extract("music.zip", musicDirectory);
            AssetUnzipper.extract("narration.zip", narrationDirectory);
        } catch (ZipException e) {
            // ZipException is a subclass of IOException, so it must be caught before it; both
            // branches log the same way.
            Log.i("LOG", e.getMessage());
        } catch (IOException e) {
            Log.i("LOG", e.getMessage());
        }
    }
}
