/*
 * Callback interface with five methods, one per kind of result: detected document coordinates, an
 * integer error code, a super-resolution bitmap, a refined document bitmap, and recognized text.
 */
package com.huawei.hiai.vision.text;

import android.graphics.Bitmap;

import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.huawei.hiai.vision.visionkit.text.Text;

public interface SlideCallback {

    void onDocDetect(DocCoordinates docCoordinates);

    void onError(int resultCode);

    void onSuperResolution(Bitmap bitmap);

    void onDocRefine(Bitmap bitmap);

    void onTextRecognition(Text text);
}
