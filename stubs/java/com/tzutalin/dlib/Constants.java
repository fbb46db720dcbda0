// Stand-in for com.tzutalin.dlib.Constants (dlib Android library, not served by any registry).
// Paths of the face data under the app's files directory: files/dlib, its images folder and
// the two model files.
package com.tzutalin.dlib;

import android.content.Context;

import java.io.File;

public final class Constants {

    private Constants() {
    }

    public static String getDLibDirectoryPath(Context context) {
        return new File(context.getFilesDir(), "dlib").getAbsolutePath();
    }

    public static String getDLibImageDirectoryPath(Context context) {
        return new File(getDLibDirectoryPath(context), "images").getAbsolutePath();
    }

    public static String getFaceShapeModelPath(Context context) {
        return new File(getDLibDirectoryPath(context), "shape_predictor_5_face_landmarks.dat").getAbsolutePath();
    }

    public static String getFaceDescriptorModelPath(Context context) {
        return new File(getDLibDirectoryPath(context), "dlib_face_recognition_resnet_model_v1.dat").getAbsolutePath();
    }
}
