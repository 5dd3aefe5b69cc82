/*
 * Runs a silent liveness check on camera preview frames and returns the path of a cropped face
 * image. onInited reads the model file, passes its bytes to the Lite SDK, turns on eye occlusion
 * in the SDK config and starts the timeout clock; a read or init failure finishes with result
 * 1004. Each accepted preview frame goes to the SDK, which also fills a face rectangle, and
 * handleResult turns the returned code into a tip text or ends the check. When the face is
 * centred, the frame is converted to JPEG, cropped around an enlarged face box, rotated, saved to
 * facePath on the executor and returned in the result intent. The initialized and isGetResult
 * flags decide whether frames are processed at all, and onStop clears initialized and releases the
 * SDK and camera.
 */
package com.huawei.fastapp.api.biometriverify.livedetect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.SystemClock;

import com.anc.sdk.Lite;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.BitmapUtil;
import com.huawei.fastapp.ExecutorManager;
import com.huawei.fastapp.FileUtil;
import com.huawei.fastapp.LivenessBaseActivity;
import com.huawei.fastapp.PendingIntentFactory;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 静默活体检测页面
 *
 */
public class SilentLivenessActivity extends LivenessBaseActivity {
    public static final String TAG = "SilentLivenessActivity";

    /**
     * A frame that arrives within 300 ms of the last handled one is dropped, because
     * lastUpdateTime is set at the end of handleResult.
     */
    public static final long FRAME_INTERVAL_MS = 300;
    /**
     * Measured from startTime, which onInited sets only after the SDK accepts the model. The first
     * accepted frame after 60 000 ms ends the check with result 1006.
     */
    public static final long TIMEOUT_MS = 60 * 1000;

    /**
     * Stays false until the SDK returns 0 for the model data, so onPreviewFrame ignores all
     * earlier frames. onStop sets it back to false.
     */
    public boolean initialized = false;
    /**
     * Set once an outcome is chosen (face capture, code 4097 or timeout), so every later frame
     * returns at once.
     */
    public boolean isGetResult = false;
    /**
     * Zero until the first tip update, so the first frame after init is not throttled.
     */
    public long lastUpdateTime;
    public long startTime;

    @Override
    public void onInited(String modelFilePath) {
        byte[] modelData;
        try {
            modelData = FileUtil.readFileToByteArray(new File(modelFilePath));
        } catch (IOException e) {
            FastLogUtils.eF(TAG,"read model file IOException.");
            reportError("read model file IOException" + e.getMessage());
            finishWithFailure();
            return;
        }
        // An empty model file also finishes with 1004, but unlike the read failure it is not
        // passed to reportError.
        if (modelData.length == 0) {
            FastLogUtils.eF(TAG,"modelData is empty");
            finishWithFailure();
        } else {
            // A return of 0 is the only value treated as success. Any other code is logged and the
            // activity finishes with 1004.
            int resultCode = Lite.c().e(modelData, 0);
            if (resultCode == 0) {
                FastLogUtils.iF(TAG,"initHandle success ");
                initialized = true;
                startTime = SystemClock.elapsedRealtime();
                // The config object from Lite.c().b() is changed and handed back through
                // Lite.c().g. Its return value is only logged, so a non-zero value does not stop
                // detection.
                Lite.LiteConfig config = Lite.c().b();
                // 设置眼部遮挡检测
                config.eye_occlusion = 1;
                int ret = Lite.c().g(config);
                FastLogUtils.iF(TAG,"setConfigResult:" + ret);
            } else {
                FastLogUtils.eF(TAG,"sdk initHandle failed："
                    + resultCode);
                finishWithFailure();
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!initialized || isGetResult) {
            return;
        }
        // The throttle is checked before the timeout, so the timeout is noticed on the first frame
        // that passes the throttle after 60 s.
        if (SystemClock.elapsedRealtime() - lastUpdateTime < FRAME_INTERVAL_MS) {
            return;
        }

        if (SystemClock.elapsedRealtime() - startTime > TIMEOUT_MS) {
            finishOnTimeout();
            return;
        }

        //人脸框坐标
        int[] faceRect = new int[4];

        // 入参：图像数据；图像宽度；图像高度；图像旋转角度；人脸框坐标（由接口写入）
        int checkResult = Lite.c().a(data, senseCamera.getPreviewSize().getWidth(),
                    senseCamera.getPreviewSize().getHeight(), senseCamera.getRotation(), faceRect);
        FastLogUtils.iF(TAG,"checkLiveness result:" + checkResult);

        // The four slots are read as left, top, right and bottom, the order the Rect constructor
        // expects. They stay zero for any slot the SDK does not write.
        Rect rect = new Rect(faceRect[0], faceRect[1], faceRect[2], faceRect[3]);
        FastLogUtils.iF(TAG,"rect:" + rect.toShortString());
        handleResult(checkResult, data, rect);
    }

    /**
     * 根据活体检测的结果改变提示文案。
     *
     * @param result 检测结果
     * @param data 图像数据
     * @param rect 人脸框数据
     */
    public final void handleResult(int result, byte[] data, Rect rect) {
        // A centred 4096 result returns before the tip and lastUpdateTime are updated, and the
        // image work moves off the calling thread. An off-centre 4096 is rewritten to 4107, so it
        // shows the same tip as the other codes in that group.
        if (result == 4096) {
            // 人脸居中时才采集图像
            if (isFaceCentered(rect)) {
                FastLogUtils.iF(TAG,"handleResult success："
                        + result);
                isGetResult = true;
                ExecutorManager.getExecutor().execute(() -> processFrame(data, rect));
                return;
            }
            result = 4107;
        }
        // Code 4097 ends the check with result 1005.
        if (result == 4097) {
            FastLogUtils.iF(TAG,"handleResult fail："
                    + result);
            isGetResult = true;
            setResult(1005);
            finish();
        }
        // 按结果码显示对应的提示文案（字符串资源id）
        switch (result) {
            case 4098:
            case 4099:
            case 4102:
            case 4103:
            case 4104:
            case 4105:
            case 4106:
            case 4107:
            case 4111:
                tipsView.setText(1897005894);
                break;
            case 4100:
                tipsView.setText(1897005890);
                break;
            case 4101:
                tipsView.setText(1897005889);
                break;
            case 4108:
                tipsView.setText(1897005882);
                break;
            case 4109:
                tipsView.setText(1897005883);
                break;
            case 4110:
                tipsView.setText(1897005884);
                break;
            case 4112:
            case 4113:
            case 4114:
            case 4115:
                tipsView.setText(1897005893);
                break;
            case 4116:
                tipsView.setText(1897005888);
                break;
            case 4117:
                tipsView.setText(1897005885);
                break;
            case 4118:
                tipsView.setText(1897005892);
                break;
            case 4119:
                tipsView.setText(1897005891);
                break;
            case 4120:
                tipsView.setText(1897005887);
                break;
            case 4121:
                tipsView.setText(1897005895);
                break;
            // Any code not listed, including unknown ones, shows the default tip.
            default:
                tipsView.setText(1897005886);
                break;
        }
        // Restarts the 300 ms throttle from this moment.
        lastUpdateTime = SystemClock.elapsedRealtime();
    }

    private void processFrame(byte[] frame, Rect rect) {
        handleImageData(frame, rect);
    }

    /**
     * Shared by the model read and SDK init failure paths in onInited.
     */
    public final void finishWithFailure() {
        setResult(1004);
        finish();
    }

    /**
     * 处理图片数据
     *
     * @param data 图像数据
     * @param rect 人脸框数据
     */
    public final void handleImageData(byte[] data, Rect rect) {
        // Runs on the executor thread. Any error is logged and reported, then the activity
        // finishes without returning the face path.
        try {
            //处理宽高
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Treats the preview bytes as NV21 at the preview size. The JPEG is written at quality
            // 100 and decoded back into a Bitmap so that it can be cropped.
            YuvImage image = new YuvImage(data, ImageFormat.NV21, senseCamera.getPreviewSize().getWidth(),
                senseCamera.getPreviewSize().getHeight(), null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, senseCamera.getPreviewSize().getWidth(),
                senseCamera.getPreviewSize().getHeight()), 100, stream);
            byte[] rawImage = stream.toByteArray();
            Bitmap bitmapSource = BitmapFactory.decodeByteArray(rawImage, 0,
                rawImage.length);

            //扩大人脸框：左右各扩展半个宽度，上方扩展一个高度，下方扩展半个高度，并限制在图像范围内
            int adjustedX = rect.width() / 2;
            int adjustedY = rect.height() / 2;
            // Example: a face box of (200,200)-(300,320) has width 100 and height 120, so
            // adjustedX is 50 and adjustedY is 60. The enlarged box is (150,80)-(350,380).
            rect = new Rect(rect.left - adjustedX, rect.top - rect.height(),
                rect.right + adjustedX, rect.bottom + adjustedY);
            // Clamping keeps the crop origin at zero or above and its far edges inside the bitmap.
            // Without it, Bitmap.createBitmap would throw for a box near the frame edge.
            rect.left = Math.max(rect.left, 0);
            rect.top = Math.max(rect.top, 0);
            rect.right = Math.min(rect.right, bitmapSource.getWidth());
            rect.bottom = Math.min(rect.bottom, bitmapSource.getHeight());

            Bitmap bitmap = Bitmap.createBitmap(bitmapSource, rect.left, rect.top,
                rect.right - rect.left, rect.bottom - rect.top);
            // The crop is rotated by -90 degrees before it is written, so the saved file is not in
            // the raw preview orientation.
            Bitmap rotateImageBitmap = BitmapUtil.rotate(bitmap, -90);
            //图片bitmap写入文件
            BitmapUtil.saveToFile(rotateImageBitmap, facePath);
            returnFaceResult();
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to be
            // reported.
            FastLogUtils.eF(TAG,"handleImgData error:OutOfMemoryError");
            reportError("handleImgData error:OutOfMemoryError");
            finish();
        } catch (Exception e) {
            FastLogUtils.eF(TAG,"handleImgData error" + e.getMessage());
            reportError("handleImgData error" + e.getMessage());
            finish();
        }
    }

    /**
     * On success the faceUri extra is added to the launching intent, which is returned with
     * RESULT_OK. If the intent is null or PendingIntentFactory rejects it, the activity finishes
     * without setting a result here.
     */
    public final void returnFaceResult() {
        Intent intent = getIntent();
        if (intent == null || PendingIntentFactory.isIntentInvalid(intent)) {
            finish();
            return;
        }
        setResult(RESULT_OK, intent.putExtra("faceUri", facePath));
        finish();
    }

    /**
     * Setting isGetResult first stops any further frames from reaching the SDK after the timeout.
     */
    public final void finishOnTimeout() {
        isGetResult = true;
        setResult(1006);
        finish();
    }

    /**
     * 判断人脸框中心点。满足系数条件才采集。
     * @param rect 人脸框坐标
     * @return 判断结果
     */
    public final boolean isFaceCentered(Rect rect) {
        // With coefficient 2, the box centre must lie strictly inside the middle half of the
        // preview on each axis. Example: for a 640x480 preview, x must fall in (160, 480) and y in
        // (120, 360).
        int coefficient = 2;
        int screenWidth = senseCamera.getPreviewSize().getWidth();
        int screenHeight = senseCamera.getPreviewSize().getHeight();
        int centered_x = screenWidth / coefficient;
        int centered_y = screenHeight / coefficient;

        int center_x = (rect.left + rect.right) / coefficient;
        int center_y = (rect.top + rect.bottom) / coefficient;
        return center_y < centered_y + centered_y / coefficient
            && center_y > centered_y - centered_y / coefficient
            && center_x > centered_x - centered_x / coefficient
            && center_x < centered_x + centered_x / coefficient;
    }

    /**
     * 终端异常 错误处理
     *
     * @param exception the exception
     */
    public final void reportError(String exception) {
        // When no adapter is registered, the error is dropped without being reported.
        BiNormAdapter normAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (normAdapter != null) {
            normAdapter.report(this, appPackageName, "", "SilentLivenessActivity", "report liveness", exception);
        }
    }

    /**
     * initialized is cleared before the SDK is released, so frames that arrive during teardown
     * skip the SDK calls. The camera is then stopped and released, RESULT_CANCELED is set, and the
     * activity finishes unless it is already finishing.
     */
    @Override
    public void onStop() {
        super.onStop();
        initialized = false;

        //SDK停止，释放资源
        Lite.c().f();
        cameraPreview.stopCamera();
        cameraPreview.releaseCamera();
        setResult(RESULT_CANCELED);
        if (!isFinishing()) {
            finish();
        }
    }
}
