package com.oblero.empresslite.FaceDetection;

import android.content.Context;

import androidx.annotation.RawRes;

public class FileUtils {

    /**
     * Copies a raw resource (for example a dlib model) to the given file path, as dlib's FileUtils does.
     */
    public static void copyFileFromRawToOthers(Context context, @RawRes int id, String targetPath) {
        com.tzutalin.dlib.FileUtils.copyFileFromRawToOthers(context, id, targetPath);
    }
}
