/*
 * Takes a front-camera photo, turns it upright using its EXIF orientation, and writes a square
 * crop of it to a JPEG file. onResume starts the CameraView only when camera permission is already
 * granted, and otherwise asks for the missing permissions; onPause and onDestroy stop it. The
 * capture button calls takePicture, and the CameraView later hands the JPEG bytes to mCallback.
 * The callback rotates the bitmap, encodes it as a Base64 string in currentImageString and passes
 * that string to saveImage. saveImage decodes it again, cuts a 250dp square from the top, centred
 * horizontally by startPoint, and saveProfileImageInStorage writes it over the same file on every
 * capture.
 */
package com.oblero.empresslite.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.oblero.empresslite.R;
import com.oblero.empresslite.utils.Util;
import com.google.android.cameraview.CameraView;
import com.tzutalin.dlib.Constants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity {

    private CameraView mCameraView;
    private Button captureButton;

    /**
     * The last captured image as a Base64 string. It starts empty and is replaced in each
     * onPictureTaken before saveImage reads it.
     */
    private String currentImageString = "";

    private String TAG = "TestActivity";



    private CameraView.Callback mCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d(TAG, "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d(TAG, "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            // The same encoded bytes feed both the bitmap decoder and the EXIF reader, so the
            // decoded pixels are still in the orientation the camera stored them in.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            ExifInterface ei = null;
            try {
                ei = new ExifInterface(new ByteArrayInputStream(data));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the EXIF block could not be read, or it has no orientation tag, the picture is
            // treated as already upright.
            int orientation = ei != null
                    ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                    : ExifInterface.ORIENTATION_NORMAL;
            Log.e(TAG, "Entered!!!!!!!!!!!!!!");
            // Only the three plain rotations are corrected. Mirrored or transposed EXIF values
            // fall to default and are encoded unrotated, the same as ORIENTATION_NORMAL. For
            // example, ORIENTATION_ROTATE_90 hands Util.rotateBitmap 90 degrees before encoding.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    Log.e(TAG, "ORIENTATION: 90");
                    currentImageString = Util.convertBase64ImageMed(Util.rotateBitmap(bitmap, 90));
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    Log.e(TAG, "ORIENTATION: 180");
                    currentImageString = Util.convertBase64ImageMed(Util.rotateBitmap(bitmap, 180));
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    Log.e(TAG, "ORIENTATION: 270");
                    currentImageString = Util.convertBase64ImageMed(Util.rotateBitmap(bitmap, 270));
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    Log.e(TAG, "ORIENTATION: normal");
                    currentImageString = Util.convertBase64ImageMed(bitmap);
                    break;
                default:
                    Log.e(TAG, "ORIENTATION: default");
                    currentImageString = Util.convertBase64ImageMed(bitmap);
                    break;
            }
            saveImage(currentImageString);
        }
    };

    /**
     * checkPermissions requests these together, but onResume checks only the camera entry before
     * starting the preview.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Keeps the display awake while the preview is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        mCameraView = (CameraView) findViewById(R.id.cameraTest);
        // The callback is registered only if the view was found; without it, no picture ever
        // reaches saveImage.
        if (mCameraView != null) {
            mCameraView.addCallback(mCallback);
        }

        captureButton = (Button) findViewById(R.id.takePic);
        captureButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(mCameraView!=null){
                    // The call is asynchronous: the picture arrives later in
                    // mCallback.onPictureTaken, not here.
                    mCameraView.takePicture();
                }
            }
        });
    }

    private void drawResizedBitmap(final Bitmap src, final Bitmap dst) {
        Display getOrient = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        getOrient.getSize(point);
        int screen_width = point.x;
        int screen_height = point.y;
        Log.d(TAG, String.format("screen size (%d,%d)", screen_width, screen_height));

        int width = src.getWidth();
        int height = src.getHeight();
        //Minimum value between width and height so that a cropped square is obtained
        float minval = Math.min(width, height);
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.preTranslate(0,0);
        float scaleHeight = (float) dst.getHeight() / minval;

        matrix.postScale(scaleHeight, scaleHeight);

        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, matrix, null);
    }

    /**
     * Collects every entry of permissions that is not yet granted and, only if any remain, asks
     * for all of them in one request with request code 100. The camera itself is started by
     * onResume, which checks the camera permission again each time the activity resumes.
     */
    private void checkPermissions() {

        final List<String> permissionsList = new ArrayList<String>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(this, p);

            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(p);
            }
        }
        if (!permissionsList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 100);
        }
    }

    /**
     * Decodes the Base64 string produced in onPictureTaken back into a bitmap and crops from that.
     * The crop is a square of convertDpToPixel(250) pixels starting at x = startPoint(width), y =
     * 0. Bitmap.createBitmap throws IllegalArgumentException if that square runs past the right or
     * bottom edge, so the picture must be at least that wide and tall.
     */
    private void saveImage(String imageString) {

        Bitmap bitmap = Util.decodeBase64ToBitmap(imageString);


        // The width is logged after conversion to dp, but the height is logged in raw pixels.
        Log.e(TAG, "Image width = " + Util.convertPixelsToDp(bitmap.getWidth(), this)+"    Image Height = "+bitmap.getHeight());


        Bitmap newBitmap = Bitmap.createBitmap(bitmap,startPoint(bitmap.getWidth()),0, Util.convertDpToPixel(250, this),Util.convertDpToPixel(250, this));


        saveProfileImageInStorage(newBitmap);

    }

    /**
     * Example: if convertDpToPixel(125) gives 375 pixels, a 1080-pixel-wide image starts the crop
     * at round(540 − 375) = 165, leaving 165 pixels on each side of a 750-pixel square.
     */
    private int startPoint(int size) {
        // Half the width less half of the 250dp crop, in pixels, centres the crop.
        return Math.round(size / 2f - Util.convertDpToPixel(125, this));
    }

    /**
     * Writes test.jpg as a JPEG at quality 100 into the directory from
     * Constants.getDLibImageDirectoryPath, replacing any earlier file. Any exception is only
     * printed.
     */
    private void saveProfileImageInStorage(Bitmap finalBitmap) {
        Log.e(TAG, "Entered Store Image");
        String fname = "test.jpg";
        File file = new File (Constants.getDLibImageDirectoryPath(this), fname);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the camera permission gates the preview. The front camera is selected before start
        // so that the preview opens on it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCameraView.setFacing(CameraView.FACING_FRONT);
            mCameraView.start();
        } else {
            checkPermissions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview whenever the activity leaves the foreground; onResume starts it again.
        mCameraView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCameraView.stop();
    }
}
