/*
 * Runs a full-screen, portrait liveness-detection screen. It sizes a square face frame from the
 * display, hosts a detection view inside the preview container, and spins a progress ring while
 * detection runs. The detection view's callback updates the hint text and the progress view on
 * state changes. On completion or error, the callback reports the outcome to the MLLivenessCapture
 * singleton and finishes the activity. Lifecycle callbacks are forwarded to the detection view,
 * and they pause, resume or stop the rotation animator. In multi-window mode a bottom dialog is
 * shown and detection is paused; tapping the dialog or pressing back reports failure code 11403
 * and closes the screen.
 */
package com.huawei.hms.mlsdk.livenessdetection.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.livenessdetection.MLLivenessCapture;
import com.huawei.hms.mlsdk.livenessdetection.MLLivenessCaptureResult;
import com.huawei.hms.mlsdk.livenessdetection.MLLivenessDetectView;
import com.huawei.hms.mlsdk.livenessdetection.OnMLLivenessDetectCallback;
import com.huawei.hms.mlsdk.livenessdetection.R;
import com.huawei.hms.mlsdk.livenessdetection.util.DisplayUtils;
import com.huawei.hms.mlsdk.livenessdetection.view.CircleProgressView;
import com.huawei.hms.mlsdk.livenessdetection.view.CustomCircleProgressView;
import com.huawei.hms.mlsdk.livenessdetection.view.CustomDialog;

public final class LivenessDetectActivity extends Activity {
    private static final String TAG = "LivenessDetectActivity";

    private FrameLayout previewContainer;

    private TextView hintText;

    private MLLivenessDetectView detectView;

    private CircleProgressView progressView;

    private CustomCircleProgressView rotatingProgressView;

    private ObjectAnimator rotateAnimator;

    private ImageView backButton;

    /**
     * Set only by onMultiWindowModeChanged and read only by onConfigurationChanged. It starts
     * false, so a launch that is already in multi-window mode is handled by the check in onResume
     * instead.
     */
    private boolean inMultiWindowMode;

    /**
     * Wall-clock time at the start of onCreate; in this class it is only logged.
     */
    private Long startTimeMillis;

    /**
     * Face frame edges in pixels, computed once in onCreate and passed to the detection view as a
     * Rect. The frame is a 268dp square, 122dp from the top and centered horizontally.
     */
    private int rectLeft;

    private int rectTop;

    private int rectRight;

    private int rectBottom;

    /**
     * Latest multi-window dialog, or null until showMultiWindowDialog first builds one; the
     * builder below is reused for every new dialog.
     */
    private CustomDialog dialog;

    private CustomDialog.CustomDialogBuilder dialogBuilder;

    /**
     * Sets up the window, the face frame and the liveness detection view.
     *
     * @param bundle saved instance state.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate so the window and views are built with it. On
        // Q and later the activity keeps whatever theme it already has.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            setTheme(R.style.lightNoTitleTheme);
            SmartLog.i(TAG, "Theme lightNoTitleTheme");
        }
        SmartLog.i(TAG, "onCreate");
        startTimeMillis = System.currentTimeMillis();
        SmartLog.i("TimeDelay", "LivenessDetectActivityOnCreate: " + startTimeMillis);
        super.onCreate(bundle);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Window features must be requested before setContentView, which the framework enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_liveness_detect);

        // Lets content draw behind the status and navigation bars. The bar colors set next take
        // effect because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added and the translucent flags are
        // cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Replaces the transparent navigation color set above; the later call wins.
        window.setNavigationBarColor(getResources().getColor(R.color.navigation_bar_color));
        // With a non-black status bar resource, dark status icons are requested. This call
        // replaces the whole flag set from above, so only LIGHT_STATUS_BAR and LAYOUT_FULLSCREEN
        // remain.
        if (!isNightTheme(this)) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            SmartLog.i(TAG, "theme gettheme light");
        } else {
            SmartLog.i(TAG, "themegettheme night");
        }
        previewContainer = findViewById(R.id.flPreviewContainer);
        RelativeLayout topLayout = findViewById(R.id.rlTitleLayout);
        backButton = findViewById(R.id.imgBack);
        progressView = findViewById(R.id.faceRect);
        rotatingProgressView = findViewById(R.id.rectRotateProgress);
        hintText = findViewById(R.id.tvShowHint);
        setTitleText(getString(R.string.liveness_life_detection));
        // Progress values given to this view are measured out of 100.
        progressView.setTotalProgress(100);
        dialogBuilder = new CustomDialog.CustomDialogBuilder(this);
        backButton.setOnClickListener(new BackClickListener(this));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: width 1080px, height 2340px and density 3 give 268dp = 804px. Then rectLeft =
        // (1080 - 804) / 2 = 138, rectRight = 942, rectTop = 366 and rectBottom = 366 + 804 =
        // 1170. Taking the smaller side centers the frame across the short edge, whichever way the
        // display reports its size.
        rectLeft = (Math.min(metrics.heightPixels, metrics.widthPixels) - DisplayUtils.dpToPx(this, 268)) / 2;
        // dp to px
        rectTop = DisplayUtils.dpToPx(this, 122);
        rectRight = rectLeft + DisplayUtils.dpToPx(this, 268);
        rectBottom = rectTop + DisplayUtils.dpToPx(this, 268);
        SmartLog.i(TAG, "LivenessDetectActivity: Rectleft" + rectLeft);
        SmartLog.i(TAG, "LivenessDetectActivity: Rectright" + rectRight);
        SmartLog.i(TAG, "LivenessDetectActivity: Recttop" + rectTop);
        SmartLog.i(TAG, "LivenessDetectActivity: Rectbottom" + rectBottom);
        SmartLog.i(TAG, "LivenessDetectActivity: widthPixels: " + metrics.widthPixels);
        SmartLog.i(TAG, "LivenessDetectActivity: heightPixels: " + metrics.heightPixels);
        // The preview container is 1.2 times the frame width: in the example, 804 * 1.2 = 964.8,
        // truncated to 964. It is applied only if it fits within the screen width; otherwise the
        // layout's own width stays.
        int imgWidth = (int) (DisplayUtils.dpToPx(this, 268) * 1.2);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int widths = metric.widthPixels;
        if (imgWidth <= widths) {
            ViewGroup.LayoutParams layoutParams = previewContainer.getLayoutParams();
            layoutParams.width = imgWidth;
            previewContainer.setLayoutParams(layoutParams);
        }
        // The ring turns once every 2.9 seconds at constant speed and repeats until it is ended or
        // cancelled. The pause, resume, end and cancel calls elsewhere all act on this animator.
        rotatingProgressView.clearAnimation();
        rotateAnimator = ObjectAnimator.ofFloat(rotatingProgressView, "rotation", 0.0F, 360.0F);
        rotateAnimator.setDuration(2900);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        ValueAnimator animator = new ValueAnimator();
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
        // Options come from the config held by the MLLivenessCapture singleton. The face frame
        // Rect tells the detection view where the face is expected.
        detectView = new MLLivenessDetectView.Builder().setContext(this)
                .setOptions(MLLivenessCapture.getInstance().getConfig().getOptions())
                .setFaceFrameRect(new Rect(rectLeft, rectTop, rectRight, rectBottom))
                .setDetectCallback(new OnMLLivenessDetectCallback() {
                    @Override
                    public void onCompleted(MLLivenessCaptureResult result) {
                        // The result goes to the singleton before the activity finishes. The
                        // background set below is chosen by the system night mode, not by the
                        // status bar theme check.
                        MLLivenessCapture.getInstance().notifySuccess(result);
                        // Force dark is disabled on Q and later so the black or white background
                        // chosen below is drawn as set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            getProgressView(LivenessDetectActivity.this).setForceDarkAllowed(false);
                        }
                        if (isNightMode(LivenessDetectActivity.this)) {
                            getProgressView(LivenessDetectActivity.this).setBackgroundColor(Color.BLACK);
                            SmartLog.i(getTag(), "nightMode: callbacknight");
                        } else {
                            getProgressView(LivenessDetectActivity.this).setBackgroundColor(Color.WHITE);
                            SmartLog.i(getTag(), "nightMode: callbacklight");
                        }
                        LivenessDetectActivity.this.finish();
                    }

                    @Override
                    public void onError(int errorCode) {
                        MLLivenessCapture.getInstance().notifyFailure(errorCode);
                        LivenessDetectActivity.this.finish();
                    }

                    @Override
                    public void onInfo(int infoCode, Bundle bundle) {
                        SmartLog.i(getTag(), "info: " + infoCode);
                    }

                    @Override
                    public void onStateChange(int state, Bundle bundle) {
                        // Only states 1, 2 and 4 change the UI, and any other state is ignored.
                        // States 1 and 4 show the progress hint at a 0.35 semicircle rate, each
                        // with its own progress text, while state 2 hides the hint. All three
                        // replace the hint text below the frame.
                        switch (state) {
                        case 1:
                            getProgressView(LivenessDetectActivity.this)
                                    .setSemicircleRate(0.35F);
                            getProgressView(LivenessDetectActivity.this)
                                    .setIsShowHint(true);
                            getProgressView(LivenessDetectActivity.this)
                                    .setText(getString(R.string.liveness_good_start));
                            getHintText(LivenessDetectActivity.this)
                                    .setText(getResources().getText(R.string.liveness_continuous_detection));
                            break;
                        case 2:
                            getProgressView(LivenessDetectActivity.this)
                                    .setIsShowHint(false);
                            getHintText(LivenessDetectActivity.this)
                                    .setText(getResources().getText(R.string.liveness_look_mobile_phone));
                            break;
                        case 4:
                            getProgressView(LivenessDetectActivity.this)
                                    .setSemicircleRate(0.35F);
                            getProgressView(LivenessDetectActivity.this)
                                    .setIsShowHint(true);
                            getProgressView(LivenessDetectActivity.this)
                                    .setText(getString(R.string.liveness_continuous_detection));
                            getHintText(LivenessDetectActivity.this)
                                    .setText(getResources().getText(R.string.liveness_continuous_detection));
                            break;
                        default:
                            break;
                        }
                    }
                })
                .build();
        // The view is added to the container first, then receives the same saved-state bundle this
        // activity got.
        previewContainer.addView(detectView);
        detectView.onCreate(bundle);
    }

    /**
     * Complete the destruction operation of page data.
     */
    @Override
    public void onDestroy() {
        // Cancelling stops the infinitely repeating rotation; the detection view is destroyed
        // after that.
        super.onDestroy();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        detectView.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After entering multi-window mode the ring is stopped. end jumps it to its final angle
        // rather than pausing it, so onResume's resume does not restart it.
        if (inMultiWindowMode) {
            rotateAnimator.end();
            SmartLog.i(TAG, "onConfigurationChanged isInMultiWindowMode");
        }
        // The progress view is re-measured and redrawn, and the detection view is laid out again
        // for the new configuration.
        progressView.requestLayout();
        progressView.invalidate();
        detectView.refreshLayout();
        int cameraOrientation = detectView.getCameraOrientation();
        SmartLog.i(TAG, "onConfigurationChanged cameraOrientation " + cameraOrientation);
        int degree = 180;
        // The orientation is adjusted only when the activity is portrait and the camera reports
        // 180 degrees; every other angle is left as is.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && cameraOrientation == degree) {
            detectView.adjustCameraOrientation();
        }
        SmartLog.i(TAG, "LivenessDetectActivity onConfigurationChanged");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detection is paused before the animator; onResume resumes both.
        detectView.onPause();
        if (null != rotateAnimator) {
            rotateAnimator.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        detectView.onResume();
        // onResume restarts detection every time. So in multi-window mode the dialog is shown and
        // detection is paused again 500 ms later, through a runnable posted on the detection view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            showMultiWindowDialog();
            detectView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    detectView.onPause();
                }
            }, 500);
        }
        if (null != rotateAnimator) {
            rotateAnimator.resume();
        }
        SmartLog.i(TAG, "onResume");
    }

    /**
     * multiwindow mode change callback
     *
     * @param isInMultiWindowMode is in multiWindow mode
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // The stored flag is for onConfigurationChanged. Leaving multi-window mode only clears it
        // here; this method neither dismisses the dialog nor restarts detection.
        inMultiWindowMode = isInMultiWindowMode;
        if (isInMultiWindowMode) {
            showMultiWindowDialog();
            detectView.onPause();
        }
    }

    /**
     * Sets the header title from a string resource.
     *
     * @param title indicates the value of the title.
     */
    @Override
    public void setTitle(int title) {
        // If the layout has no tvHeader view, neither the header nor the activity title changes.
        TextView activityTitle = findViewById(R.id.tvHeader);
        if (activityTitle != null) {
            activityTitle.setText(title);
            super.setTitle(title);
        }
    }

    /**
     * Same as setTitle but takes the text itself; onCreate uses it for the detection title.
     */
    public void setTitleText(String title) {
        TextView activityTitle = findViewById(R.id.tvHeader);
        if (activityTitle != null) {
            activityTitle.setText(title);
            super.setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, then failure code 11403 is reported, the same code the
        // multi-window dialog sends.
        SmartLog.i(TAG, "onBackPressed");
        super.onBackPressed();
        MLLivenessCapture.getInstance().notifyFailure(11403);
    }

    public void showMultiWindowDialog() {
        // The ring is ended even when no dialog follows, which happens below N or outside
        // multi-window mode.
        if (null != rotateAnimator) {
            rotateAnimator.end();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap ends the session the same way back does: failure 11403, then finish.
                    dialog.dismiss();
                    MLLivenessCapture.getInstance().notifyFailure(11403);
                    LivenessDetectActivity.this.finish();
                }
            };
            // A new dialog is built on each call, and the field holds only the latest one, so the
            // previous one is dismissed first.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = dialogBuilder.setClickListener(listener).create();
            // The dialog sits at the bottom, full width, with 16dp side padding and raised 16dp by
            // the y offset. Its window attributes are set after create and before show.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView()
                    .setPadding(DisplayUtils.dpToPx(this, 16), 0, DisplayUtils.dpToPx(this, 16), 0);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.y = DisplayUtils.dpToPx(this, 16);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }

    /**
     * Static accessors for the given activity's fields; the detection callback reads the hint text
     * and the progress view through them.
     */
    public static TextView getHintText(LivenessDetectActivity livenessDetectActivity) {
        return livenessDetectActivity.hintText;
    }

    /**
     * Only UI_MODE_NIGHT_YES counts as night; NO and UNDEFINED give false.
     */
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static CircleProgressView getProgressView(LivenessDetectActivity livenessDetectActivity) {
        return livenessDetectActivity.progressView;
    }

    /**
     * Decides by the status bar color resource, not by uiMode. It returns true only when that
     * color equals #000000. #FFFFFFFF, any other color or a null application context give false.
     */
    public static boolean isNightTheme(Context context) {
        boolean isNightTheme = false;
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            if (applicationContext.getResources().getColor(R.color.status_bar_color)
                    != Color.parseColor("#FFFFFFFF")) {
                isNightTheme = applicationContext.getResources().getColor(R.color.status_bar_color)
                        == Color.parseColor("#000000");
            } else {
                isNightTheme = false;
            }
        }
        return isNightTheme;
    }

    public static String getTag() {
        return TAG;
    }

    public static MLLivenessDetectView getDetectView(LivenessDetectActivity livenessDetectActivity) {
        return livenessDetectActivity.detectView;
    }

    /**
     * Returns the latest multi-window dialog, or null if none has been built yet.
     */
    public static CustomDialog getDialog(LivenessDetectActivity livenessDetectActivity) {
        return livenessDetectActivity.dialog;
    }
}
