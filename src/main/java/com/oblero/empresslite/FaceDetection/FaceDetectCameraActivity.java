package com.oblero.empresslite.FaceDetection;

import com.oblero.empresslite.activities.CameraActivity;

/**
 * The face photo camera used by registration from Lollipop on. It has the same contract as
 * CameraActivity: "type" in, the JPEG path in the "filePath" extra out.
 */
public class FaceDetectCameraActivity extends CameraActivity {
}
