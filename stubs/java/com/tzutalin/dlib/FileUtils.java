// Stand-in for com.tzutalin.dlib.FileUtils (dlib Android library, not served by any registry).
package com.tzutalin.dlib;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    /** Copies the raw resource rawId to the file targetPath. */
    public static void copyFileFromRawToOthers(Context context, int rawId, String targetPath) {
        try (InputStream in = context.getResources().openRawResource(rawId);
             OutputStream out = new FileOutputStream(targetPath)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("FileUtils", "copyFileFromRawToOthers: " + targetPath, e);
        }
    }
}
