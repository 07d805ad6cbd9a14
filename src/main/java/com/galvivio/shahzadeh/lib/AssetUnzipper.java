/*
 * Unpacks a zipped asset into a directory on a background thread and returns at once.
 */
package com.galvivio.shahzadeh.lib;

import java.io.IOException;

public class AssetUnzipper {

    static String TAG = "LOG";

    public static void extract(String assetName, String destDir) throws IOException {
        new ZipExtractThread(assetName, destDir).start();
    }
}
