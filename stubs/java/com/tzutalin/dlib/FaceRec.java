// Stand-in for com.tzutalin.dlib.FaceRec (dlib Android library, not served by any registry).
// No dlib models are used: a plain recogniser. train() reads every "<label>.jpg" in the images
// folder of the dlib directory; recognize(Bitmap) compares the bitmap with each trained image
// (both reduced to 16x16 grayscale, mean absolute difference of the pixels, 0..255) and answers
// the label of the closest one when its difference is under MATCH_THRESHOLD.
package com.tzutalin.dlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaceRec {

    private static final int SIZE = 16;
    private static final double MATCH_THRESHOLD = 30;

    private final File imageDirectory;
    private final Map<String, int[]> trained = new LinkedHashMap<>();

    public FaceRec(String dlibDirectory) {
        imageDirectory = new File(dlibDirectory, "images");
    }

    public synchronized void train() {
        trained.clear();
        File[] files = imageDirectory.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(".jpg")) continue;
            Bitmap bitmap;
            try {
                // read as bytes: decodeFile's own stream handling fails on a host JVM that keeps java.io closed
                byte[] bytes = Files.readAllBytes(file.toPath());
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IOException e) {
                continue;
            }
            if (bitmap == null) continue;
            trained.put(name.substring(0, name.length() - ".jpg".length()), signature(bitmap));
        }
    }

    /** The closest trained person as a one-element list, or an empty list when none is close. */
    public synchronized List<VisionDetRet> recognize(Bitmap bitmap) {
        List<VisionDetRet> result = new ArrayList<>();
        int[] probe = signature(bitmap);
        String bestLabel = null;
        double bestDifference = MATCH_THRESHOLD;
        for (Map.Entry<String, int[]> entry : trained.entrySet()) {
            double difference = 0;
            for (int i = 0; i < probe.length; i++) {
                difference += Math.abs(probe[i] - entry.getValue()[i]);
            }
            difference /= probe.length;
            if (difference < bestDifference) {
                bestDifference = difference;
                bestLabel = entry.getKey();
            }
        }
        if (bestLabel != null) result.add(new VisionDetRet(bestLabel));
        return result;
    }

    private static int[] signature(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SIZE, SIZE, true);
        int[] gray = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int pixel = small.getPixel(x, y);
                gray[y * SIZE + x] = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
            }
        }
        return gray;
    }
}
