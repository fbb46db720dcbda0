/*
 * Checks the camera test screen in two stages that share one activity built by Robolectric. First
 * it clicks the takePic button and waits for the saved JPEG, then reads only the image's size.
 * Then it writes a 300 by 600 JPEG tagged ROTATE_90 and passes its bytes to the activity's private
 * mCallback through reflection. Finally it decodes the activity's private currentImageString and
 * checks that the sides have swapped. The image directory must exist before the click.
 */
package com.oblero.empresslite.activities;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

import com.google.android.cameraview.CameraView;
import com.oblero.empresslite.AppTestBase;
import com.oblero.empresslite.R;
import com.oblero.empresslite.utils.Util;
import com.tzutalin.dlib.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The camera test screen takes a picture, turns it by its EXIF and saves a 250dp square of it. */
public class TestActivityTest extends AppTestBase {

    @Test
    public void aPictureIsTakenTurnedByItsExifAndSaved() throws Exception {
        File saved = new File(Constants.getDLibImageDirectoryPath(app), "test.jpg");
        saved.getParentFile().mkdirs(); // made by the splash screen's face-data setup on a real run
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.takePic).performClick();
        // The assertions need the file on disk, so the test blocks here until it appears rather
        // than reading it straight after the click.
        waitFor(saved::exists);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // In this mode decodeFile allocates no pixels and returns null; it only fills outWidth and
        // outHeight, which is all the size check needs.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        assertEquals(250, size.outWidth);
        assertEquals(250, size.outHeight);

        // A portrait frame whose EXIF says "rotate 90" (the stand-in camera writes no EXIF) is turned.
        File frame = File.createTempFile("frame", ".jpg");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            // The frame is 300 wide and 600 tall, so a 90 degree turn is visible as 600 wide and
            // 300 tall; the blank pixels do not matter to the check.
            Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(frame.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // saveAttributes rewrites the file in place, so the bytes read on the callback line carry
        // the orientation tag.
        exif.saveAttributes();
        // Both fields are private and looked up by name, so renaming either in TestActivity makes
        // getDeclaredField throw NoSuchFieldException here.
        Field callback = TestActivity.class.getDeclaredField("mCallback"), image = TestActivity.class.getDeclaredField("currentImageString");
        callback.setAccessible(true);
        image.setAccessible(true);
        ((CameraView.Callback) callback.get(test)).onPictureTaken(test.findViewById(R.id.cameraTest), Files.readAllBytes(frame.toPath()));
        Bitmap turned = Util.decodeBase64ToBitmap((String) image.get(test));
        // 300x600 turned by 90 degrees gives 600x300, which shows the EXIF tag was applied; it
        // also shows currentImageString holds the whole turned frame, not the 250 square.
        assertEquals(600, turned.getWidth());
        assertEquals(300, turned.getHeight());
    }
}
