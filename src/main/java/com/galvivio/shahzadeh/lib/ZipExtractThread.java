/*
 * Copies each entry of a zip asset, opened through the application context, into destDir on its
 * own thread. Directory entries become directories, and file entries are streamed through a 4 KB
 * buffer. Any exception stops the whole extraction and is logged only as FAILED, without the
 * cause.
 */
package com.galvivio.shahzadeh.lib;

import android.util.Log;

import com.galvivio.shahzadeh.ShahzadehApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ZipExtractThread extends Thread {
    private final String assetName;
    private final String destDir;

    ZipExtractThread(String assetName, String destDir) {
        this.assetName = assetName;
        this.destDir = destDir;
    }

    @Override
    public void run() {
        ZipInputStream zipStream = null;
        FileOutputStream outputStream = null;
        try {
            zipStream = new ZipInputStream(ShahzadehApp.context
                    .getAssets().open(assetName));
            ZipEntry entry;
            byte[] buffer = new byte[4096];
            // getNextEntry positions the stream at that entry's data, so the inner loop reads only
            // this entry and gets -1 at its end.
            while ((entry = zipStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    File dir = new File(destDir, entry.getName());
                    if (!dir.exists()) {
                        // mkdir creates a single level, so a nested directory needs its parent's
                        // entry to come earlier.
                        dir.mkdir();
                    }
                } else {
                    outputStream = new FileOutputStream(
                            destDir + entry.getName());
                    while (true) {
                        int length = zipStream.read(buffer);
                        if (length == -1)
                            break;
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.close();
                }
            }
            zipStream.close();
        } catch (Exception e) {
            Log.e(AssetUnzipper.TAG, "FAILED");
        } finally {
            // A failure leaves its streams open; closing one that is already closed does nothing.
            try {
                if (outputStream != null) outputStream.close();
                if (zipStream != null) zipStream.close();
            } catch (IOException e) {
                Log.e(AssetUnzipper.TAG, "FAILED");
            }
        }
    }
}
