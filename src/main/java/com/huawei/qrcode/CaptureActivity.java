/*
 * Hosts a camera barcode scanner that hands decoded text back to its caller as the SCAN_RESULT
 * extra and then finishes. onCreate reads options from the launch intent and checks the camera
 * permission. The layout is built right away when the permission is held, and otherwise from
 * onRequestPermissionsResult after a grant. onResume and onPause start and stop the camera, and
 * startCamera waits for surfaceCreated when no preview surface exists yet. initCamera2 opens the
 * driver and creates the CaptureActivityHandler. Live decodes arrive in onQRCodeResult and picked
 * images are recognized in onActivityResult; both end in returnScanResult.
 */
package com.huawei.qrcode;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.api.dialog.DialogUtil;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.webapp.module.barcode.PictureFetcher;
import com.huawei.qrcode.camera.CameraManager2;
import com.huawei.qrcode.decode.CameraErrorClickListener;
import com.huawei.qrcode.decode.CaptureActivityHandler;
import com.huawei.qrcode.decode.InactivityTimer;
import com.huawei.qrcode.result.ResultHandlerFactory;
import com.huawei.qrcode.util.AppLog;
import com.huawei.qrcode.util.ResourceHelper;
import com.huawei.qrcode.view.ScanFrameView;
import com.huawei.qrcode.view.ViewfinderView;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {
    /** 跳转到图片 */
    protected static final int REQUEST_PICK_IMAGE = 12;
    
    /**
     * Sent when the user leaves through the permission dialog or the back view. The hardware back
     * key sends RESULT_CANCELED instead.
     */
    public static final int RESULT_USER_CANCELED = -2;
    
    /**
     * Chosen by returnScanResult when the text is null or empty.
     */
    public static final int RESULT_FAILED = -3;
    
    private static final String TAG = "CaptureActivity";
    
    /**
     * Delay between drawViewfinder and MSG_SURFACE_SHOWN, which makes the preview container
     * visible.
     */
    private static final long REDRAW_DELAY_MS = 500L;
    
    private static final int MSG_SURFACE_SHOWN = 54;
    
    /* 标识是否已完成初始化，为true表示已初始化 */
    private boolean cameraInitPending = false;
    
    /* 扫描功能使用提示 */
    private String scanFunctionTip = "";
    
    /* 是否已有 surface */
    private boolean hasSurface;
    
    /* Set between onResume and onPause. */
    private boolean isActivityResumed;
    
    /* 功能时间定时 */
    protected InactivityTimer inactivityTimer;
    
    /* 声音管理 */
    protected GameCallbacks beepManager;
    
    /* 与相机交互管理 */
    protected CameraManager2 cameraManager;
    
    /**
     * Built in initCamera2 once the driver is open, then quit and nulled in stopCamera. getHandler
     * therefore returns null while the camera is closed.
     */
    protected CaptureActivityHandler captureActivityHandler;
    
    /* 扫描框 */
    private ViewfinderView viewfinderView;
    
    /* 内容渲染 */
    private SurfaceView surfaceView;
    
    /* 扫描框，线框 */
    private ScanFrameView scanFrameView;
    
    /* 检测明暗状态 */
    private AmbientLightManager ambientLightManager;
    
    /* 拍照支持提示提示 */
    private TextView useSuggestView;
    
    /* 支持图片的唯一文本标识 */
    private TextView supportTipView;
    
    /* 闪光灯 */
    private CheckBox flashlightCheckBox;
    
    /* 扫描超时提示 */
    private TextView alertView;
    
    /**
     * Set in initComponents, which must run before findViews because findViews reads it for the
     * flash feature check.
     */
    private PackageManager packageManager;
    
    private AlertDialog permissionDialog;
    
    /* 更多操作 */
    private RelativeLayout imgSelectLayout;
    
    /* 更多操作 -- 控制是否显示 */
    private RelativeLayout toolbarLayout;
    
    /* 控制是否显示更多操作 */
    private boolean showPictureSelectButton;
    
    /**
     * Kept so that showScanningProgress never stacks a second dialog and dismissScanningProgress
     * can close the one that is showing.
     */
    private ProgressDialog scanningProgressDialog;
    
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }
    
    public Handler getHandler() {
        return captureActivityHandler;
    }
    
    public CameraManager2 getCameraManager() {
        return cameraManager;
    }
    
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        lockPortrait();
        
        // 获取客户端信息
        Intent clientData = getIntent();
        // When the launch intent is missing or rejected by IntentUtils.isInvalid, the empty tip
        // and the hidden picture button stay in place, and onIntentReceived is not called.
        if (null == clientData || IntentUtils.isInvalid(clientData)) {
            AppLog.debug("CaptureActivity clientData is null.", false);
        } else {
            // 获取扫描功能的提示
            scanFunctionTip = clientData.getStringExtra("intent_scan_function_tip");
            // 控制是否显示更多
            showPictureSelectButton = clientData.getBooleanExtra("picture_select_btn_flag", false);
            
            // Runs before the permission check and before setContentView, so no views exist yet
            // during this call.
            onIntentReceived(clientData);
        }
        
        // Before Android M the camera permission is granted at install time, so the screen is
        // built straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            // The stored flag is set just before the first request. If it is set and the system
            // offers no rationale, a new request would show no prompt, so the dialog only offers
            // leaving.
            if (PackageManager.PERMISSION_DENIED == cameraPermission) {
                // 判断用户是设置的是否是总是拒绝，是则直接弹框提示，不允许用户在次申请
                if (SettingsStore.getInstance(getApplicationContext())
                    .getBoolean("qrcode_camear_permission", false)
                    && !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    showPermissionDialog(false);
                } else {
                    // 用户第一次使用或者选择的不是总是拒绝，则需要申请权限
                    SettingsStore.getInstance(getApplicationContext())
                        .putBoolean2("qrcode_camear_permission", true);
                    // The request code 26 is matched again in onRequestPermissionsResult and
                    // reused by the dialog's retry button.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 26);
                }
                // Returning here leaves the screen unbuilt and cameraInitPending false, so
                // onResume and onPause skip the camera until a grant arrives.
                return;
            }
        }
        setupWindowAndContent();
    }
    
    /**
     * 锁定frame为竖屏
     */
    protected void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    /**
     * @see 动态权限获取成功调用，初始化界面的时候 设置window属性，设置布局和控件信息
     */
    private void setupWindowAndContent() {
        // 设置window属性
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake for as long as the scanner is in the foreground.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        
        // 设置布局文件
        setContentView(ResourceHelper.getLayoutId(this, "scan_qrcode_sdk_capture"));
        // initComponents must come first: it sets packageManager, which findViews reads, and
        // cameraInitPending, which onResume reads.
        initComponents();
        findViews();
    }
    
    /**
     * 初始化view.
     */
    private void findViews() {
        viewfinderView = (ViewfinderView) findViewById(ResourceHelper.getViewId(this, "scanqrcode_sdk_viewfinder_view"));
        surfaceView = (SurfaceView) findViewById(ResourceHelper.getViewId(this, "scanqrcode_sdk_preview_view"));
        scanFrameView = (ScanFrameView) findViewById(ResourceHelper.getViewId(this, "scanqrcode_sdk_scanframe_view"));
        alertView = (TextView) findViewById(ResourceHelper.getViewId(this, "scanqrcode_sdk_alert"));
        supportTipView = (TextView) findViewById(ResourceHelper.getViewId(this, "scanqrcode_sdk_support_tip_five"));
        // An empty or missing tip from the intent keeps the layout's own text.
        if (!TextUtils.isEmpty(scanFunctionTip)) {
            supportTipView.setText(scanFunctionTip);
        }
        useSuggestView = (TextView) findViewById(ResourceHelper.getViewId(this, "scanqrcode_sdk_use_suggest"));
        flashlightCheckBox = (CheckBox) findViewById(ResourceHelper.getViewId(this, "scanqrcode_sdk_btn_light_control"));
        // Hides the torch toggle early on devices without a flash feature. initCamera2 sets the
        // visibility again from the opened camera's own support.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            setFlashView(false);
        }
        flashlightCheckBox.setOnCheckedChangeListener(this);
        alertView.setVisibility(View.GONE);
        
        // 更多操作
        toolbarLayout =
            (RelativeLayout) findViewById(ResourceHelper.getViewId(this, "scanqrcode_sdk_toolbar_relativelayout"));
        imgSelectLayout = (RelativeLayout) findViewById(ResourceHelper.getViewId(this, "scanqrcode_sdk_img_select"));
        imgSelectLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                jumpToPicture();
            }
        });
        
        // The picture button row appears only when the caller passed picture_select_btn_flag as
        // true.
        if (showPictureSelectButton) {
            toolbarLayout.setVisibility(View.VISIBLE);
        } else {
            toolbarLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 控制闪光灯控件的显示和是否可用
     * 
     * @param isSupport isSupport
     */
    protected void setFlashView(boolean isSupport) {
        AppLog.info("CaptureActivity setFlashView isSupport " + isSupport, false);
        int visibility = View.VISIBLE;
        
        // A false value maps to GONE rather than INVISIBLE, so the toggle takes no space.
        if (!isSupport) {
            visibility = View.GONE;
        }
        
        if (null != flashlightCheckBox) {
            flashlightCheckBox.setVisibility(visibility);
        }
    }
    
    /**
     * 跳转到图片选择界面.
     */
    private void jumpToPicture() {
        AppLog.info("CaptureActivity jumpToPicture.", false);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("crop", false);
        intent.putExtra("return-data", true);
        try {
            // onActivityResult uses only the returned data URI, not inline bitmap data. If
            // starting the picker fails, the failure is logged and the scanner stays open.
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            AppLog.info("CaptureActivity jumpToPicture Exception: ", e, false);
        }
    }
    
    private void initComponents() {
        // Marks the screen as built, which lets onResume and onPause run startCamera and
        // stopCamera.
        cameraInitPending = true;
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new GameCallbacks(this);
        ambientLightManager = new AmbientLightManager(this);
        packageManager = getPackageManager();
    }
    
    /**
     * 因为无权限弹框的提示
     * 
     * @param retry retry
     */
    private void showPermissionDialog(final boolean retry) {
        // 权限未开启
        cameraInitPending = false;
        // cameraInitPending was just cleared, so onResume and onPause skip the camera while this
        // dialog is up.
        permissionDialog = DialogUtil.createBuilder(this).create();
        permissionDialog.setMessage(getResources().getString(ResourceHelper.getStringId(this,
            "scanqrcode_sdk_permission_content")));
        permissionDialog.setTitle(ResourceHelper.getStringId(this, "scanqrcode_sdk_cancel_tip_title"));
        permissionDialog.setButton(DialogInterface.BUTTON_POSITIVE,
            getString(ResourceHelper.getStringId(this, "scanqrcode_sdk_dialog_ok")),
            new DialogInterface.OnClickListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.M)
                public void onClick(DialogInterface dialog, int which) {
                    // With retry true, the OK button asks again using the same request code 26.
                    // Otherwise it ends the screen with RESULT_USER_CANCELED.
                    if (retry) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 26);
                    } else {
                        setResult(RESULT_USER_CANCELED);
                        finish();
                    }
                }
            });
        permissionDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
            getString(ResourceHelper.getStringId(this, "scanqrcode_sdk_dialog_cancel")),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_USER_CANCELED);
                    finish();
                }
            });
        permissionDialog.setCanceledOnTouchOutside(false);
        // Touching outside and pressing back cannot dismiss the dialog, so its two buttons are the
        // only ways out.
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // onRequestPermissionsResult reads this to decide whether it must start the camera itself.
        isActivityResumed = true;
        // 没有初始化成功
        if (!cameraInitPending) {
            return;
        }
        
        // surface view.
        startCamera();
    }
    
    private void startCamera() {
        // Each start builds a new CameraManager2. The viewfinder and the ambient light manager
        // receive this same instance.
        cameraManager = new CameraManager2(getApplication());
        viewfinderView.setCameraManager(cameraManager);
        // Cleared so that initCamera2 builds a new handler for this camera instance.
        captureActivityHandler = null;
        
        showViewfinder();
        
        // Camera interface
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // A pause does not destroy the surface, so on resume it can be used at once. On the first
        // start, surfaceCreated calls initCamera2 instead.
        if (hasSurface) {
            // activity在paused时候，surface still exists.
            initCamera2(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        beepManager.start();
        // The light manager registers only in AUTO mode, and from then on it can switch the torch
        // without the toggle's involvement.
        ambientLightManager.start(cameraManager);
        inactivityTimer.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        isActivityResumed = false;
        AppLog.info(TAG, " onpause");
        // 判断是否进行了初始化
        if (!cameraInitPending) {
            return;
        }
        
        stopCamera();
    }
    
    private void stopCamera() {
        // 停止定时器，停止camera
        if (null != captureActivityHandler) {
            captureActivityHandler.quit();
            captureActivityHandler = null;
        }
        
        if (null != inactivityTimer) {
            inactivityTimer.onPause();
        }
        if (null != ambientLightManager) {
            ambientLightManager.stop();
        }
        if (null != cameraManager) {
            cameraManager.closeDriver();
        }
        // The callback is removed only if no surface was ever created. Once surfaceCreated has
        // run, the callback stays so surfaceDestroyed can clear hasSurface.
        if (!hasSurface) {
            if (null != surfaceView) {
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                surfaceHolder.removeCallback(this);
            }
        }
        
        if (null != scanFrameView) {
            scanFrameView.stop();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.info(TAG, " onDestroy");
        // releaseResources calls stopCamera again, and each step there is a null-checked close or
        // stop.
        releaseResources();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppLog.info("CaptureActivity onWindowFocusChanged.", false);
        // 上次选择的是否开启状态,保持当前开关状态
        if (null != flashlightCheckBox) {
            // Brings the toggle in line with the real torch state, which the ambient light manager
            // may have changed. setChecked fires onCheckedChanged only when the state actually
            // flips, and that handler then sets the torch to the value it already has.
            boolean isFlashOn = isFlashOn();
            AppLog.info("CaptureActivity onWindowFocusChanged isFlashOn---->" + isFlashOn, false);
            flashlightCheckBox.setChecked(isFlashOn);
        } else {
            AppLog.debug("CaptureActivity onWindowFocusChanged btn_light_control is null.", false);
        }
    }
    
    private boolean isFlashOn() {
        if (null == cameraManager) {
            AppLog.error("CaptureActivity cameraManager is null.isFlashOn false.", false);
            return false;
        }
        return cameraManager.isTorchOn();
    }
    
    private void releaseResources() {
        if (null != inactivityTimer) {
            inactivityTimer.shutdown();
        }
        if (null != permissionDialog) {
            permissionDialog.dismiss();
        }
        if (null != beepManager) {
            beepManager.close();
        }
        stopCamera();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                // Finishes with RESULT_CANCELED and still passes the key on to the superclass.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.info(
            "CaptureActivity onActivityResult requestCode==" + requestCode + "resultCode===" + resultCode,
            false);
        // A cancelled picker can return null data, and that case ends here without a toast.
        if (null == data || IntentUtils.isInvalid(data)) {
            AppLog.error("CaptureActivity onActivityResult intent is null");
            return;
        }
        if (REQUEST_PICK_IMAGE == requestCode && resultCode == RESULT_OK) {
            showScanningProgress();
            Uri uri = data.getData();
            // Recognition reports back through the callback, and the progress dialog stays up
            // until then.
            new PictureFetcher(this).recognize(uri, new PictureFetcher.RecognitionCallback() {
                
                @Override
                public void onRecognized(Result recognized) {
                    String result = null == recognized ? null : recognized.getText();
                    dismissScanningProgress();
                    AppLog.info("CaptureActivity onQRCodeResult.", false);
                    
                    // Null or empty text shows the not-found toast and keeps the scanner open, so
                    // the user can try another image.
                    if (!TextUtils.isEmpty(result)) {
                        AppLog.debug("CaptureActivity recognitionQrcodePicture success.", false);
                        returnScanResult(result);
                    } else {
                        Toast.makeText(getApplicationContext(),
                            getString(ResourceHelper.getStringId(CaptureActivity.this,
                                "scanqrcode_sdk_not_found_qrcode")), Toast.LENGTH_SHORT).show();
                        AppLog.debug("CaptureActivity recognitionQrcodePicture fail.", false);
                    }
                }
            });
        }
    }
    
    protected void showScanningProgress() {
        if (!isFinishing()) {
            // If a dialog is already showing, it is kept and no new one is created.
            if (null != scanningProgressDialog && scanningProgressDialog.isShowing()) {
                AppLog.info("CaptureActivity showScaningProgress mInstallRemindProDialog is showing.", false);
                return;
            } else {
                FastAppLog.debug(TAG, "Other cases.");
            }
            scanningProgressDialog = new ProgressDialog(this);
            scanningProgressDialog.setMessage(getString(ResourceHelper.getStringId(this,
                "scanqrcode_sdk_scanning")));
            scanningProgressDialog.setCanceledOnTouchOutside(false);
            scanningProgressDialog.setCancelable(false);
            scanningProgressDialog.show();
        } else {
            AppLog.warn("CaptureActivity showScaningProgress activity is finishing.", false);
        }
    }
    
    protected void dismissScanningProgress() {
        if (null != scanningProgressDialog && scanningProgressDialog.isShowing()) {
            scanningProgressDialog.dismiss();
            // Nulled so that the next showScanningProgress builds a fresh dialog.
            scanningProgressDialog = null;
        }
    }
    
    /**
     * 将数据给原activity.
     * 
     * @param result 扫描内容
     */
    private void returnScanResult(String result) {
        Intent scanResultIntent = new Intent();
        // The extra is set even for empty text, so the caller always finds the key.
        scanResultIntent.putExtra("SCAN_RESULT", result);
        if (TextUtils.isEmpty(result)) {
            setResult(RESULT_FAILED, scanResultIntent);
        } else {
            setResult(RESULT_OK, scanResultIntent);
        }
        
        finish();
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // ignore
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            AppLog.error(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        AppLog.debug(TAG, "surfaceCreated()");
        // The hasSurface guard makes a repeated callback do nothing. It also places the alert text
        // below the framing rect. Example: frame.bottom 900 px plus a 40 px dimen gives topMargin
        // 940.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
            Rect frame = cameraManager.getFramingRect();
            if (null != frame) {
                float extraBottom =
                    getResources().getDimension(ResourceHelper.getDimenId(this, "scanqrcode_sdk_qrcode_alert_top"));
                float alertTop = frame.bottom + extraBottom;
                ViewGroup.LayoutParams params = alertView.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                    marginLayoutParams.topMargin = (int) alertTop;
                    alertView.setLayoutParams(marginLayoutParams);
                }
            }
        }
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Forces the next startCamera to wait for a new surfaceCreated.
        hasSurface = false;
    }
    
    /**
     * A valid barcode has been found, so give an indication of success and show the results.
     * 
     * @param rawResult The contents of the barcode.
     * @param bitmap A greyscale bitmap of the camera data which was decoded.
     * @param scaleFactor If the image used to create rawResult was scaled down from the original image size,
     *            this is the factor relative to the original image.
     */
    public void onQRCodeResult(Result rawResult, Bitmap bitmap, float scaleFactor) {
        // Reports activity to the inactivity timer before the screen finishes.
        inactivityTimer.onActivity();
        
        boolean fromLiveScan;
        try {
            // The returned handler is not used; only whether creation throws matters here.
            ResultHandlerFactory.createHandler(this, rawResult);
            fromLiveScan = (null != bitmap);
        } catch (Exception e) {
            AppLog.info(TAG, e, false);
            // With no rawResult, the text stays empty, so returnScanResult sends RESULT_FAILED.
            String result = "";
            if (null != rawResult) {
                result = rawResult.getText();
            }

            if (null != beepManager) {
                beepManager.play();
            }
            returnScanResult(result);
            return;
        }
        
        // Only live camera decodes supply a bitmap. Those get the beep and the drawn result
        // points, while image results skip both.
        if (fromLiveScan) {
            beepManager.play();
            drawResultPoints(bitmap, scaleFactor, rawResult);
        }
        returnScanResult(rawResult.getText());
    }
    
    /**
     * Superimpose a line for 1D or dots for 2D to highlight the key features of the barcode.
     * 
     * @param bitmap A bitmap of the captured image.
     * @param scaleFactor scaleFactor
     * @param rawResult rawResult
     */
    protected void drawResultPoints(Bitmap bitmap, float scaleFactor, Result rawResult) {
        ResultPoint[] points = rawResult.getResultPoints();
        // No points means nothing to draw, and the bitmap is left untouched.
        if (points == null || points.length <= 0) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(ResourceHelper.getColorId(this, "scanqrcode_sdk_result_points")));
        // Two points form a 1D barcode line drawn 4 px wide.
        if (points.length == 2) {
            paint.setStrokeWidth(4.0f);
            drawResultLine(canvas, paint, points[0], points[1], scaleFactor);
        } else if (points.length == 4
            && (rawResult.getBarcodeFormat() == BarcodeFormat.UPC_A || rawResult.getBarcodeFormat() == BarcodeFormat.EAN_13)) {
            // Hacky special case -- draw two lines, for the barcode and metadata
            drawResultLine(canvas, paint, points[0], points[1], scaleFactor);
            drawResultLine(canvas, paint, points[2], points[3], scaleFactor);
        } else {
            paint.setStrokeWidth(10.0f);
            for (ResultPoint point : points) {
                if (point != null) {
                    // Points are in the decoded image's coordinates, so they are scaled back up.
                    // Example: point (100, 50) with scaleFactor 0.5 is drawn at (50, 25).
                    canvas.drawPoint(scaleFactor * point.getX(), scaleFactor * point.getY(), paint);
                }
            }
        }
    }
    
    private static void drawResultLine(Canvas canvas, Paint paint, ResultPoint start, ResultPoint end,
        float scaleFactor) {
        // A null endpoint skips the line without any error.
        if (start != null && end != null) {
            canvas
                .drawLine(scaleFactor * start.getX(), scaleFactor * start.getY(), scaleFactor * end.getX(),
                    scaleFactor * end.getY(), paint);
        }
    }

    /**
     * 初始化camera.
     * 
     * @param surfaceHolder surfaceHolder
     */
    protected void initCamera2(SurfaceHolder surfaceHolder) {
        AppLog.debug(TAG, "initCamera()");
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A late surface callback while the driver is already open only refreshes the torch
        // toggle's visibility.
        if (cameraManager.isOpen()) {
            AppLog.warn(TAG, "initCamera() while already open -- late SurfaceView callback?");
            setFlashView(cameraManager.isFlashSupported());
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            setFlashView(cameraManager.isFlashSupported());
            // An existing handler is kept. startCamera nulls it first, so each start gets one new
            // handler.
            if (null == captureActivityHandler) {
                captureActivityHandler =
                    new CaptureActivityHandler(this, null, null, "utf-8", cameraManager);
            }
        } catch (IOException ioe) {
            AppLog.info(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            AppLog.info(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }
    
    protected void showCameraError() {
        // The same CameraErrorClickListener type handles both the button press and cancellation.
        AlertDialog alertDialog = DialogUtil.createBuilder(this).create();
        alertDialog.setTitle(getString(ResourceHelper.getStringId(this, "scanqrcode_sdk_cancel_tip_title")));
        alertDialog.setMessage(getString(ResourceHelper.getStringId(this, "scanqrcode_sdk_camera_framework_bug")));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
            getString(ResourceHelper.getStringId(this, "scanqrcode_sdk_dialog_sure")), new CameraErrorClickListener(this));
        alertDialog.setOnCancelListener(new CameraErrorClickListener(this));
        alertDialog.show();
        // Hides the tips, the alert and the picture toolbar, so the error dialog is the only thing
        // left to act on.
        if (null != alertView) {
            alertView.setVisibility(View.GONE);
        }
        if (null != supportTipView) {
            supportTipView.setVisibility(View.GONE);
        }
        if (null != useSuggestView) {
            useSuggestView.setVisibility(View.GONE);
        }
        if (null != toolbarLayout) {
            toolbarLayout.setVisibility(View.GONE);
        }
    }
    
    private void showViewfinder() {
        viewfinderView.setVisibility(View.VISIBLE);
    }
    
    /**
     * 开始使用扫描框，线框预览二维码扫描操作.
     */
    public void drawViewfinder() {
        // Requires cameraManager to be set, since getFramingRect is called on it without a null
        // check.
        viewfinderView.clearResultBitmap();
        Rect frame = cameraManager.getFramingRect();
        if (null != frame) {
            // 设置扫描框的位置
            setViewLocation(frame);
            // 开始扫描线框，线框进行定位
            if (null != scanFrameView) {
                scanFrameView.setFrameSize(frame.width(), frame.height());
                scanFrameView.start();
            } else {
                AppLog.debug("CaptureActivity drawViewfinder scanFrameView is null.", false);
            }
        } else {
            AppLog.debug("CaptureActivity drawViewfinder frame is null.", false);
        }
        // Posted even when there is no framing rect. The preview container then appears after
        // REDRAW_DELAY_MS through the weak handler.
        handler.sendEmptyMessageDelayed(MSG_SURFACE_SHOWN, REDRAW_DELAY_MS);
    }
    
    /**
     * 设置View的位置
     * 
     * @param rectFrame 扫描框
     */
    protected void setViewLocation(Rect rectFrame) {
        AppLog.info("CaptureActivity setViewLocation.", false);
        if (null == rectFrame) {
            AppLog.error("CaptureActivity rectFrame is null.", false);
            return;
        }
        if (null != scanFrameView) {
            int top = rectFrame.top;
            // 线框位置
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(scanFrameView.getLayoutParams());
            params.setMargins(0, top, 0, 0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params);
            scanFrameView.setLayoutParams(layoutParams);
        } else {
            AppLog.debug("CaptureActivity scanFrameView is null.", false);
        }
    }
    
    @Override
    public void onClick(View view) {
        // The id is resolved by name on each click. Only the back view is handled; all other
        // clicks are ignored.
        if (view.getId() == ResourceHelper.getViewId(this, "scanqrcode_sdk_back")) {
            setResult(RESULT_USER_CANCELED);
            finish();
        }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without a camera manager the toggle still changes, but the torch is untouched.
        if (isChecked) {
            if (null != cameraManager) {
                cameraManager.setTorch(true); // 开闪光灯
            }
        } else {
            if (null != cameraManager) {
                cameraManager.setTorch(false);// 关闪光灯
            }
        }
    }
    
    /**
     * 以弱引用持有Activity，处理本地消息的Handler.
     */
    private static class WeakHandler extends Handler {
        /**
         * A weak reference lets a pending delayed message leave the activity free to be collected.
         */
        private WeakReference<CaptureActivity> activityRef;
        
        public WeakHandler(CaptureActivity captureActivity) {
            activityRef = new WeakReference<CaptureActivity>(captureActivity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            CaptureActivity captureActivity = activityRef.get();
            
            if (captureActivity == null) {
                AppLog.info("CaptureActivity handleMessage captureActivity is null.", false);
                return;
            } else {
                // Messages are dropped once the activity is finishing, because the views they
                // would change are being torn down.
                if (captureActivity.isFinishing()) {
                    AppLog.info("CaptureActivity handleMessage captureActivity is finishing.", false);
                    return;
                }
                
                captureActivity.dealWithLocalMessage(msg);
            }
        }
    }
    
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array is ignored, and the screen stays unbuilt.
        if (null == grantResults || grantResults.length == 0) {
            return;
        }
        if (requestCode == 26) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // After a grant the screen is built here; the camera is started directly only when
                // already resumed, otherwise onResume starts it.
                setupWindowAndContent();
                // If a grant arrives while paused, onResume starts the camera later because
                // cameraInitPending is now true.
                if (isActivityResumed) {
                    startCamera();
                }
            } else {
                // 用户拒绝权限，判断用户选择的是否是拒绝
                boolean hasRequested = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                showPermissionDialog(hasRequested);
            }
        }
    }
    
    /**
     * 处理本地消息
     * 
     * @param msg 消息内容
     */
    private void dealWithLocalMessage(Message msg) {
        if (null == msg) {
            AppLog.info("CaptureActivity dealWithLocalHander msg is null.", false);
            return;
        }
        // MSG_SURFACE_SHOWN is the only message handled; any other what value is ignored.
        if (MSG_SURFACE_SHOWN == msg.what) {
            showSurfaceParent();
        }
    }
    
    /**
     * surface预览渲染处理.
     */
    private void showSurfaceParent() {
        View surfaceViewGroup =
            findViewById(ResourceHelper.getViewId(this, "scanqrcode_sdk_surface_parent"));
        // Shows the container around the preview, which is matched by its resource name.
        if (null != surfaceViewGroup) {
            surfaceViewGroup.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Initialized when the activity is constructed, so it exists before drawViewfinder posts to
     * it.
     */
    private Handler handler = new WeakHandler(this);

    /**
     * Empty hook for subclasses, called from onCreate with the checked launch intent before any
     * views exist.
     */
    protected void onIntentReceived(Intent intent) {
    }
}
