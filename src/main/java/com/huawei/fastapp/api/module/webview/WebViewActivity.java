/*
 * Shows a web page for a quick-app instance and connects it to native features. onCreate reads the
 * launch extras and sets the theme. It then shows either a header bar or a toolbar, and
 * setupWebView builds a FastWebView with page, download and file-chooser listeners and a
 * WebBridge. An upload request goes through a source dialog or direct capture, an optional
 * permission request, then the camera, recorder, album or system picker, and ends in
 * finishFileChooser. finishFileChooser answers the page and clears the shared chooser state.
 * Permission and activity results come back to onRequestPermissionsResult and onActivityResult,
 * which dispatch by request code.
 */
package com.huawei.fastapp.api.module.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AlbumCallback;
import com.huawei.fastapp.AlbumStorage;
import com.huawei.fastapp.AppInfo4;
import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.BiReportUtils;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.PageNavigator;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.ResultCallback2;
import com.huawei.fastapp.ScreenFitUtil;
import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.app.utils.ThemeUtils;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.LauncherHolder;
import com.huawei.fastapp.FileProviderHelper;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.FilterCallback;
import com.huawei.fastapp.FullScreenHelper;
import com.huawei.fastapp.BooleanCallback;
import com.huawei.fastapp.DialogHelper2;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.JumpToOtherAppUtils;
import com.huawei.fastapp.PermissionGuideDialog;
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.MediaFileHelper;
import com.huawei.fastapp.MediaItem;
import com.huawei.fastapp.OrientationResult;
import com.huawei.fastapp.WebViewUtils;
import com.huawei.fastapp.PageOrientationManager;
import com.huawei.fastapp.PageRouter;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.ProcessUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RecommendLauncher;
import com.huawei.fastapp.PermissionChecker2;
import com.huawei.fastapp.HmsScanHelper;
import com.huawei.fastapp.WideScreenPolicy;
import com.huawei.fastapp.StatisticsReporter;
import com.huawei.fastapp.WindowInsetsUtils;
import com.huawei.quickgame.quickmodule.utils.ToastHelper;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.UserAgentProvider;
import com.huawei.fastapp.JsBridgeHandler;
import com.huawei.fastapp.WebErrorType;
import com.huawei.fastapp.ClientHelper;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.ScreenFitUtil;
import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.api.widget.Widget;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.api.view.webview.FastWebView;
import com.huawei.fastapp.api.view.webview.WebDownloader;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Implements DynamicPermissionListener so that requestCameraPermission can pass this activity as
 * the listener. onRequestDynamicPermissionResult then resumes the capture recorded in
 * pendingRequestCode.
 */
public class WebViewActivity extends FastAppBaseActivity implements DynamicPermissionListener {
    /**
     * Intent extra keys read in onCreate. When the bundle yields an empty URL, the activity
     * finishes before the web view is built.
     */
    public static final String EXTRA_URL = "intent_bundle_url";

    public static final String EXTRA_HAS_TITLE_BAR = "intent_bundle_is_had_title_bar";

    public static final String EXTRA_TITLE_TEXT_COLOR = "intent_bundle_title_bar_txt_color";

    public static final String EXTRA_TITLE_BG_COLOR = "intent_bundle_title_bar_background_color";

    public static final String EXTRA_APP_NAME = "intent_bundle_app_name";

    public static final String EXTRA_APP_VERSION_NAME = "intent_bundle_app_version_name";

    public static final String EXTRA_APP_SOURCE = "intent_bundle_app_source";

    public static final String EXTRA_INSTANCE_ID = "intent_bundle_instance_id";

    public static final String EXTRA_APP_PACKAGE_NAME = "intent_bundle_app_package_name";

    public static final String EXTRA_THIRD_PARTY_COOKIES = "intent_bundle_all_third_party_cookies";

    public static final String EXTRA_SHOW_LOADING_DIALOG = "intent_bundle_show_loading_dialog";

    /**
     * Read with getInt, so a bundle without this key gives 0 and overwrites the field default of
     * 1. A value of 0 makes onCreate hand the mode to the RecommendLauncher.
     */
    public static final String EXTRA_ENHANCED_MODE = "intent_bundle_enhanced_mode";

    public static final int REQUEST_SCAN = 100;

    /**
     * These three codes are stored in pendingRequestCode while a quick-app permission request is
     * open. REQUEST_FILE_CHOOSER resumes image capture, REQUEST_CAMERA_VIDEO resumes video capture
     * and REQUEST_AUDIO resumes audio recording.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;

    public static final int REQUEST_CAMERA_VIDEO = 2;

    public static final int REQUEST_AUDIO = 3;

    /**
     * Returned by getPageName and getPagePath to identify this page to the framework.
     */
    public static final String PAGE_NAME = "System.Web";

    public static final String PAGE_PATH = "/system.web";

    /**
     * Four ARGB colours parsed once from hex strings. For example, #A9FFFFFF is white with alpha
     * 0xA9. setupToolbar and applyTitleTheme choose among them for title text and bar background,
     * exactly as each branch there assigns them.
     */
    public static final int COLOR_TITLE_LIGHT_TEXT = QAResourceUtils.getColor("#A9FFFFFF");

    public static final int COLOR_TITLE_DARK_TEXT = QAResourceUtils.getColor("#181818");

    public static final int COLOR_TITLE_DARK_BG = QAResourceUtils.getColor("#E6000000");

    public static final int COLOR_TITLE_LIGHT_BG = QAResourceUtils.getColor("#F2FFFFFF");

    public static final String TAG = WebViewActivity.class.getSimpleName();

    /**
     * Accepts only a dotted identifier path such as "cb", "$app.onScan" or "a_b.c1". It rejects
     * "cb()", "a..b" and "1x". scan checks the name here because the name is later concatenated
     * directly into script text for evaluateJavascript.
     */
    private static final Pattern JS_CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    /**
     * Launch parameters copied from the intent bundle in onCreate. The strings stay null when
     * their extra is absent, even where the field has an empty-string default.
     */
    public String url;

    public boolean hasTitleBar;

    public String titleTextColor;

    public String titleBackgroundColor;

    public String appName = "";

    public String appVersionName = "";

    public String appSource = "";

    public String appPackageName = "";

    public boolean acceptThirdPartyCookies;

    public boolean showLoadingDialog;

    /**
     * Starts at 1, but a bundle read always replaces it, with 0 when the extra is missing.
     */
    public int enhancedMode = 1;

    public FastWebView webView;

    public Toolbar toolbar;

    public boolean darkTheme = false;

    public WebDownloader downloader;

    /**
     * Stay at -1 until onCreate copies the current configuration. onConfigurationChanged compares
     * against them to detect a change in screen layout or smallest width, then stores the new
     * values.
     */
    public int lastScreenLayout = -1;

    public int lastSmallestWidthDp = -1;

    /**
     * Click handler for the download dialog's button. When storage write access is held, it starts
     * the current download and closes the dialog. handleStorageResult does the same after a
     * storage request with code 27 returns. From Android R onward, hasStoragePermissionLegacy
     * returns true without checking.
     */
    public View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (WebViewActivity.this.hasStoragePermissionLegacy()) {
                if (WebViewActivity.this.downloader != null) {
                    WebViewActivity.this.downloader.startDownload();
                    WebViewActivity.this.downloader.dismissDialog();
                }
            } else {
                WebViewActivity.this.requestStoragePermissionAndroid();
            }
        }
    };

    /**
     * Accept types of the open chooser request, as a comma-separated string. The source dialogs
     * and chooseFileSource read it, and finishFileChooser resets it to null.
     */
    public String acceptType;

    /**
     * Single-Uri callback from openFileChooser2 and array callback from onShowFileChooser2.
     * finishFileChooser answers whichever is set and then clears both, so a later request starts
     * with none.
     */
    public ValueCallback<Uri> filePathCallback;

    public ValueCallback<Uri[]> filePathsCallback;

    public View rootView;

    public ProgressBar progressBar;

    /**
     * Set by scan after validation. It is read when the result script is built, and callJsAsync
     * resets it to null after running that script.
     */
    public String jsCallbackName = null;

    /**
     * Created on first use by getPermissionHelper. The two guide dialogs are created from it
     * lazily and released in onDestroy.
     */
    public LocationGuideHelper permissionHelper;

    public PermissionGuideDialog locationGuide;

    public PermissionGuideDialog cameraGuide;

    /**
     * Number of location permission requests still waiting for a result. It goes up by one per
     * request and down by one per handled result. showLocationGuide stays silent while it is above
     * zero.
     */
    public int pendingPermissionCount = 0;

    public String instanceId;

    /**
     * Caller waiting on a runtime location request. onRequestPermissionsResult answers it for
     * codes 10 and 56, then sets it back to null.
     */
    public BooleanCallback locationCallback;

    public boolean nonImageAccept = false;

    /**
     * Set when acceptType is exactly ".mp4". The video album then passes mediaFilter if acceptType
     * contains "mp4".
     */
    public boolean mp4Accepted = false;

    /**
     * Header bar built from the configured PageNavigator. While it is non-null, page titles go to
     * it instead of the action bar.
     */
    public DialogHelper2.DialogClickListener headerBar;

    public DynamicPermission dynamicPermission;

    /**
     * The single open bridge permission request, using code 40. requestPermissions answers any
     * older one with false before replacing it.
     */
    public BooleanCallback pendingResultCallback;

    /**
     * Called with the path of the captured file. It turns the path into a content Uri through
     * FileProviderHelper, so the page gets a Uri it can read.
     */
    public AlbumCallback<String> cameraSuccessCallback = new AlbumCallback<String>() {

        @Override
        public void onAction(@NonNull String result) {
            WebViewActivity.this.finishFileChooser(FileProviderHelper.getUriForFile(WebViewActivity.this, new File(result)));
        }
    };

    /**
     * Cancel callback for camera capture and for the audio recorder. It answers the chooser with
     * null.
     */
    public AlbumCallback<String> cameraFailCallback = new AlbumCallback<String>() {

        @Override
        public void onAction(@NonNull String result) {
            WebViewActivity.this.finishFileChooser(null);
        }
    };

    /**
     * The four listeners map to dialogs as follows. fileSourceListener is a
     * VideoSourceDialogListener used by addVideoItems. videoSourceListener is a
     * FileSourceDialogListener used by the four-item fallback dialog. imageSourceListener and
     * audioSourceListener serve the image and audio dialogs.
     */
    public VideoSourceDialogListener fileSourceListener = new VideoSourceDialogListener();

    /**
     * -1 means no capture is waiting for a quick-app permission. finishFileChooser resets it to
     * -1.
     */
    public int pendingRequestCode = -1;

    /**
     * Matches paths ending in "mp4". The video album gets it only when mp4Accepted is set and
     * acceptType contains "mp4".
     */
    public FilterCallback<String> mediaFilter = new FilterCallback<String>() {

        @Override
        public boolean filter(String path) {
            return path.endsWith("mp4");
        }
    };

    public ImageSourceDialogListener imageSourceListener = new ImageSourceDialogListener();

    /**
     * Result callback of the audio recorder. The recorder already returns a Uri, so it is passed
     * on unchanged.
     */
    public AlbumCallback<Uri> uriCallback = new AlbumCallback<Uri>() {

        @Override
        public void onAction(@NonNull Uri path) {
            WebViewActivity.this.finishFileChooser(path);
        }
    };

    public AudioSourceDialogListener audioSourceListener = new AudioSourceDialogListener();

    public FileSourceDialogListener videoSourceListener = new FileSourceDialogListener();

    /**
     * Holds the page orientation and screen-fit proportion. It is restored from saved state before
     * super.onCreate and consulted for margins, bar colours, recreation and requested orientation.
     */
    public volatile PageOrientationManager orientationHelper = new PageOrientationManager();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restores the orientation saved under "__sf_page_orientation" so that a recreated page
        // keeps it. This happens before the theme and layout are applied.
        if (savedInstanceState != null) {
            orientationHelper.setOrientation(this, savedInstanceState.getString("__sf_page_orientation"));
        }
        // The theme is chosen before super.onCreate so that it applies to the window. With the old
        // style, a system theme is looked up by name and set only when getIdentifier finds it,
        // since getIdentifier returns 0 when the name is unknown.
        if (ThemeUtils.isNewStatusBarStyle(this)) {
            if (FullScreenHelper.isImmersive()) {
                ScreenUtils.applyImmersive(getWindow());
            } else {
                WindowInsetsUtils.setStatusBarStyle(getWindow(), 0);
            }
        } else {
            int themeId = 0;
            if (DeviceUtils.isDarkMode()) {
                themeId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Dark.NoActionBar", null, null);
            } else {
                themeId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.NoTitleBar", null, null);
            }
            if (themeId != 0) {
                setTheme(themeId);
            }
        }
        // 设置当前页面对应的包名
        String currentProcessName = ProcessUtils.getCurrentProcessName(this);
        // The WebView data directory is named for the package before super.onCreate (before any
        // WebView of the process). In the main process it uses this app's own package, elsewhere
        // the running quick app's package, and nothing is set if no app info is available.
        if (TextUtils.equals(getPackageName(), currentProcessName)) {
            WebViewUtils.setDataDirectorySuffix(this, getPackageName());
        } else {
            if (AppContext2.INSTANCE.getAppInfo() != null) {
                WebViewUtils.setDataDirectorySuffix(this, AppContext2.INSTANCE.getAppInfo().getPackageName());
            }
        }
        // Runs after the data directory suffix is set, so the suffix is in place before this
        // activity creates any WebView.
        super.onCreate(savedInstanceState);

        // Seeds the baseline that onConfigurationChanged compares against.
        Configuration con = getResources().getConfiguration();
        if (con != null) {
            this.lastScreenLayout = con.screenLayout;
            this.lastSmallestWidthDp = con.smallestScreenWidthDp;
        }
        setContentView(R.layout.fast_app_activity_web_view);
        this.rootView = findViewById(R.id.web_view_root_layout);
        // In immersive mode, the root stops applying system-window insets so content can draw
        // under the system bars.
        if (FullScreenHelper.isImmersive()) {
            if (this.rootView != null) {
                this.rootView.setFitsSystemWindows(false);
            }
        }
        Intent intent = getIntent();
        // The extras are read only when the intent exists and passes IntentUtils.hasBadExtras.
        // Otherwise the whole block, including the empty-URL check, is skipped, and the fields
        // keep their defaults.
        if (intent != null && (!IntentUtils.hasBadExtras(intent))) {
            Bundle bundle = new SafeIntent(intent).getExtras();
            if (bundle != null) {
                url = bundle.getString(EXTRA_URL);
                // A missing extra means a title bar is shown, because the default here is true.
                hasTitleBar = bundle.getBoolean(EXTRA_HAS_TITLE_BAR, true);
                titleBackgroundColor = bundle.getString(EXTRA_TITLE_BG_COLOR);
                titleTextColor = bundle.getString(EXTRA_TITLE_TEXT_COLOR);

                appName = bundle.getString(EXTRA_APP_NAME);
                appVersionName = bundle.getString(EXTRA_APP_VERSION_NAME);
                appSource = bundle.getString(EXTRA_APP_SOURCE);
                instanceId = bundle.getString(EXTRA_INSTANCE_ID);
                appPackageName = bundle.getString(EXTRA_APP_PACKAGE_NAME);
                acceptThirdPartyCookies = bundle.getBoolean(EXTRA_THIRD_PARTY_COOKIES);
                showLoadingDialog = bundle.getBoolean(EXTRA_SHOW_LOADING_DIALOG);
                enhancedMode = bundle.getInt(EXTRA_ENHANCED_MODE);
            }
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }
        }
        // With a PageNavigator, the title appears in a navigator header bar or not at all. Without
        // one, the app toolbar is styled directly.
        PageNavigator bannerAdController = AppContextHolder2.getInstance().getConfig().getPageNavigator();
        if (bannerAdController != null) {
            setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.web_view_tool_bar));
            ActionBar actionBar = getSupportActionBar();
            // The toolbar is hidden and a header bar takes the title when the action bar or
            // toolbar is missing, or when a title bar is wanted. Only when hasTitleBar is false
            // and both exist is the action bar hidden with no header bar.
            if (actionBar == null || toolbar == null || hasTitleBar) {
                if (toolbar != null) {
                    toolbar.setVisibility(View.GONE);
                }
                if (headerBar == null) {
                    headerBar = bannerAdController.create(this, (ViewGroup) findViewById(R.id.ia_header_bar_parent));
                    // The first header button closes the page. The second only moves the task to
                    // the back, so the page and its web state stay alive.
                    headerBar.setFirstButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    headerBar.setSecondButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            moveTaskToBack(true);
                        }
                    });
                    headerBar.setMenuVisible(false);
                    setupHeaderBar(headerBar);
                }
            } else {
                actionBar.hide();
            }
        } else {
            // Styles the toolbar from the extras, then applies the current dark-theme flag over
            // it.
            setupToolbar();
            applyTitleTheme(DeviceModule.getDarkThemeFlag(this));

        }
        // Only mode 0 is reported to the RecommendLauncher, and only when one is registered.
        if (enhancedMode == 0) {
            RecommendLauncher recommendLauncher = LauncherHolder.getRecommendLauncher();
            if (recommendLauncher != null) {
                recommendLauncher.onResult(this, enhancedMode);
            }
        }
        // The web view is built after the title UI, so onReceivedTitle finds the header bar or
        // action bar already set up.
        setupWebView();
        lastStartTime = System.currentTimeMillis();
        // Falls back to portrait when neither the saved state nor the helper supplied an
        // orientation.
        if (TextUtils.isEmpty(orientationHelper.getOrientation())) {
            orientationHelper.setOrientation(this, "portrait");
        }
        StatisticsReporter.setStartTime(lastStartTime);
        // Margins are set here only without the fast-app flag. With the flag,
        // onConfigurationChanged recreates the page on size changes instead.
        if (!ScreenFitUtil.isFastAppFlag()) {
            updateLayoutMargins();
        }
        if (QAViewUtils.hasWindowMargin()) {
            applyNightBackground();
        }
        // An orientation the wide-screen policy does not support forces portrait. The call goes
        // through the overridden setRequestedOrientation below.
        if (!WideScreenPolicy.isSupportedOrientation(orientationHelper.getOrientation())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Fills in defaults of "#171717" for the background and "#ffffff" for the text. It sets the
     * app name as the title only when hasTitleBar is true, then refreshes the bar. The window
     * background gets the same colour so the area around the bar matches it.
     */
    public final void setupHeaderBar(DialogHelper2.DialogClickListener headerBar) {
        String bgColor = titleBackgroundColor;
        if (TextUtils.isEmpty(bgColor)) {
            bgColor = "#171717";
        }
        String textColor = titleTextColor;
        if (TextUtils.isEmpty(textColor)) {
            textColor = "#ffffff";
        }

        if (hasTitleBar) {
            headerBar.setTitle(appName);
        }
        headerBar.setTextColor(textColor);
        headerBar.setBackgroundColor(bgColor);
        headerBar.refresh();
        setWindowBackground(bgColor);
    }

    @Override
    public void finishActivity() {
        // Hides the soft keyboard before the activity closes, so it does not stay on screen over
        // the next page.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        super.finishActivity();
    }

    /**
     * Removes the web view's children before destroying it, then drops the reference. Later calls
     * to evaluateJavascript and onBackPressed check for null, so they become no-ops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        if (cameraGuide != null) {
            cameraGuide.release();
            cameraGuide = null;
        }

        if (locationGuide != null) {
            locationGuide.release();
            locationGuide = null;
        }

        // Closes any open jump dialog tied to this activity and releases PermissionUtils2's shared
        // state.
        JumpToOtherAppUtils.INSTANCE.dismissDialog(this);
        PermissionUtils2.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in setupToolbar, closes the page.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used in landscape instead of colouring the status bar. It hides the status bar with sticky
     * immersive flags and stops the root view, or the first content child if there is no root,
     * from reserving space for it.
     */
    public final void setTransparentStatusBar(Activity ac) {
        if (ac == null) {
            FastLogUtils.eF(TAG, "activity is null,can not set status bar");
            return;
        }
        View decorView = ac.getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        ViewGroup contentView = ac.getWindow().getDecorView().findViewById(android.R.id.content);
        if (null == contentView) {
            return;
        }
        if (rootView != null) {
            rootView.setFitsSystemWindows(false);
        } else {
            contentView.getChildAt(0).setFitsSystemWindows(false);
        }
    }

    /**
     * In landscape, the fullscreen window flag is cleared and the hidden status bar is reapplied
     * on every focus change, so the flags are set again after dialogs or other windows take focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (orientationHelper.isLandscape(this)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setTransparentStatusBar(this);
        }
    }

    /**
     * Applies a parsed colour, silently ignoring a colour that fails to parse. An empty colour
     * gives white in light mode and leaves the window background unchanged in dark mode.
     */
    public final void setWindowBackground(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.parseColor(color)));
            } catch (Exception e) {
            }
        } else if (!DeviceUtils.isDarkMode()) {
            try {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            } catch (Exception e) {
            }
        }

    }

    /**
     * Styles the toolbar from the extras. When no title bar is wanted, it hides the action bar and
     * stops. The text colour defaults to COLOR_TITLE_DARK_BG and also tints the navigation icon. A
     * text colour that fails to parse is ignored and styling continues.
     */
    public final void setupToolbar() {
        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.web_view_tool_bar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && toolbar != null) {
            if (!hasTitleBar) {
                actionBar.hide();
                return;
            }

            actionBar.setDisplayHomeAsUpEnabled(true);

            try {
                int textColor;
                if (TextUtils.isEmpty(titleTextColor)) {
                    textColor = COLOR_TITLE_DARK_BG;
                } else {
                    textColor = QAResourceUtils.getColor(titleTextColor);
                }
                toolbar.setTitleTextColor(textColor);
                Drawable iconDrawable = toolbar.getNavigationIcon();
                if (iconDrawable != null) {
                    iconDrawable.mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
                }
            } catch (Exception e) {
            }

            // The bar colour defaults to COLOR_TITLE_LIGHT_BG and also colours the status and
            // navigation bars. If it fails to parse, the method returns before the title is set.
            try {
                int barColor;
                if (TextUtils.isEmpty(titleBackgroundColor)) {
                    barColor = COLOR_TITLE_LIGHT_BG;
                } else {
                    barColor = QAResourceUtils.getColor(titleBackgroundColor);
                }
                toolbar.setBackgroundColor(barColor);
                setStatusBarColor(barColor, this);
                setNavigationBarColor(barColor, this);
            } catch (Exception e) {
                return;
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(TextUtils.isEmpty(appName) ? "" : appName);

        }
    }

    /**
     * Acts only when the flag differs from the last applied one and a toolbar exists. Because
     * darkTheme starts false, a first call with false does nothing. Dark uses
     * COLOR_TITLE_LIGHT_TEXT on COLOR_TITLE_DARK_TEXT, and light uses COLOR_TITLE_DARK_BG on
     * COLOR_TITLE_LIGHT_BG. onCreate and onResume call it, so a theme change is picked up on
     * return.
     */
    public final void applyTitleTheme(boolean darkTheme) {
        if (this.darkTheme != darkTheme && toolbar != null) {
            int barColor;
            int textColor;
            if (darkTheme) {
                barColor = COLOR_TITLE_LIGHT_TEXT;
                textColor = COLOR_TITLE_DARK_TEXT;
            } else {
                barColor = COLOR_TITLE_DARK_BG;
                textColor = COLOR_TITLE_LIGHT_BG;
            }
            toolbar.setTitleTextColor(barColor);
            toolbar.setBackgroundColor(textColor);
            Drawable iconDrawable = toolbar.getNavigationIcon();
            if (iconDrawable != null) {
                iconDrawable.mutate().setColorFilter(barColor, PorterDuff.Mode.SRC_IN);
            }
            setStatusBarColor(textColor, this);
            setNavigationBarColor(textColor, this);
            this.darkTheme = darkTheme;
        }
    }

    public final void setupWebView() {
        // When the WebView cannot be created, the activity finishes and webView stays null. Every
        // later use of webView in this class checks for null, except the chain that follows here,
        // which this return skips.
        try {
            QASDKInstance instance = QASDKManager.getInstance()
                    .getSDKInstance(instanceId);
            webView = new FastWebView(this, instance, new WebBridge());
            webView.setBackgroundColor(PermissionUtils.getColor(this, R.color.hmos_list_item_bg_color_ui30));
        } catch (AndroidRuntimeException e) {
            IntentUtils.finishSafely(this);
            return;
        }
        ViewGroup webLayout = (ViewGroup) findViewById(R.id.web_view_root);
        webLayout.addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A centred spinner over the web view. It starts hidden, and onProgressChanged shows it
        // only when showLoadingDialog was requested.
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER;
        webLayout.addView(progressBar);
        // Listeners are attached before the settings and the URL load, so the first page's events
        // and chooser requests reach this activity.
        webView.setOnPageListener(new PageEventListener());
        webView.setDownloadListener(new DownloadStartListener());
        int sdkInt = Build.VERSION.SDK_INT;
        webView.setOnFileChooserListenerUp(new FileChooserListener());
        webView.setupWebSettings();
        // Pages cannot open new windows, so every navigation stays in this single web view.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setSupportMultipleWindows(false);
        // On Android Q and later in light mode, WebView force-dark is turned off so pages keep
        // their own colours.
        if (sdkInt >= Build.VERSION_CODES.Q && !DeviceUtils.isDarkMode()) {
            webView.setForceDarkAllowed(false);
            webView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        webView.setAcceptThirdPartyCookies(acceptThirdPartyCookies);
        webView.loadWebUrl(url);
    }

    public final boolean isImageUrl(String url) {
        return (url.contains(".png") || url.contains(".jpg")
                || url.contains(".jpeg"));
    }

    /**
     * 检查当前是否拥有指定权限
     *
     * @param perm 指定的权限
     * @return 是否有权限, true表示有, false表示无
     */
    public final boolean hasCameraPermission(String perm) {
        // Checks a quick-app level permission such as "CAMERA" or "RECORD_AUDIO" for the
        // instance's package. The package name is null when the instance is not a FastSDKInstance.
        // The DynamicPermission object is created once and reused.
        QASDKInstance instance = QASDKManager.getInstance().getSDKInstance(instanceId);

        String packageName = instance instanceof FastSDKInstance ? ((FastSDKInstance) instance).getPackageInfo().getPackageName() : null;
        if (dynamicPermission == null) {
            dynamicPermission = new DynamicPermission(this);
        }
        return dynamicPermission.checkPermission(packageName, perm);
    }

    /**
     * 动态申请指定权限
     *
     * @param perm 指定的权限
     */
    public final void requestCameraPermission(String perm) {
        // With no SDK instance, no request is made and no result callback follows. Otherwise the
        // result comes back to onRequestDynamicPermissionResult because this activity is passed as
        // the listener.
        QASDKInstance instance = QASDKManager.getInstance()
                .getSDKInstance(instanceId);
        if (null == instance) {
            return;
        }
        if (dynamicPermission == null) {
            dynamicPermission = new DynamicPermission(this);
        }
        dynamicPermission.requestPermissionInContext(this, instance, this, perm);
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean granted) {
        if (granted) {
            if (pendingRequestCode == REQUEST_FILE_CHOOSER) {
                openImageCapture();
            } else if (pendingRequestCode == REQUEST_CAMERA_VIDEO) {
                openVideoCapture();
            } else if (pendingRequestCode == REQUEST_AUDIO) {
                recordAudio();
            }
        } else {
            finishFileChooser(null);
        }
    }

    /**
     * With location services off, the caller gets false and the services guide is shown. With both
     * location permissions, the caller gets true. Otherwise the callback is stored, the pending
     * count rises, and the result returns through onRequestPermissionsResult under requestCode.
     */
    public final void checkLocationPermission(BooleanCallback callback, int requestCode) {
        if (!getPermissionHelper().isLocationServiceEnabled(this)) {
            if (callback != null) {
                callback.onResult(false);
            }
            showCameraGuide();
            return;
        }
        if (hasLocationPermission()) {
            callback.onResult(true);
        } else {
            locationCallback = callback;
            addPendingPermission(1);
            PermissionUtils2.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode, new PermissionUtils2.PermissionCallback() {
                @Override
                public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                    WebViewActivity.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
        }
    }

    /**
     * Both fine and coarse location must be granted.
     */
    public final boolean hasLocationPermission() {
        return PermissionUtils2.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) && PermissionUtils2.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Shown only when no other location request is pending and the helper says the user needs
     * guidance for the two location permissions.
     */
    public final void showLocationGuide() {
        if (pendingPermissionCount > 0) {
            return;
        }
        if (getPermissionHelper().shouldShowPermissionGuide(this, Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            if (locationGuide == null) {
                locationGuide = getPermissionHelper().createPermissionGuide(this);
            }
            if (locationGuide != null) {
                locationGuide.show();
            }
        }
    }

    /**
     * Called with +1 when a request is sent and -1 when its result is handled.
     */
    public final void addPendingPermission(int count) {
        pendingPermissionCount += count;
    }

    /**
     * Offers the guide from createEnabledGuide when the helper asks for it.
     * checkLocationPermission calls this when location services are off. The dialog is built once
     * and reused.
     */
    public final void showCameraGuide() {
        if (getPermissionHelper().shouldShowGuide(this)) {
            if (cameraGuide == null) {
                cameraGuide = getPermissionHelper().createEnabledGuide(this);
            }
            if (cameraGuide != null) {
                cameraGuide.show();
            }
        }
    }

    @NonNull
    public final LocationGuideHelper getPermissionHelper() {
        if (permissionHelper == null) {
            permissionHelper = new LocationGuideHelper();
        }
        return permissionHelper;
    }

    /**
     * Android 13 and later uses the three granular media permissions, and older versions use
     * READ_EXTERNAL_STORAGE. The result arrives as code 13, and handleMediaResult opens the system
     * file picker if the first entry is granted.
     */
    public final void requestMediaPermissionAndroid() {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        PermissionUtils2.requestPermissions(this, permissions, 13,
            new PermissionUtils2.PermissionCallback() {
                @Override
                public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                    WebViewActivity.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
    }

    /**
     * On API 33 and later, all three media permissions must be granted. Below that, only
     * READ_EXTERNAL_STORAGE is checked.
     */
    public final boolean hasMediaPermissionLegacy() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 33) {
            return PermissionChecker2.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                == PackageManager.PERMISSION_GRANTED && PermissionChecker2.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO)
                == PackageManager.PERMISSION_GRANTED
                && PermissionChecker2.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker2.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Index 0 is the recorder and index 1 the audio album, matching the audio items in
     * showFileChooserDialogImpl. The dialog is dismissed whichever item is tapped.
     */
    public class AudioSourceDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    recordAudio();
                    break;

                case 1:
                    openAudioAlbumChooser();
                    break;

                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    public class ImageSourceDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    openImageCapture();
                    break;

                case 1:
                    if (nonImageAccept) {
                        FilterCallback<String> filter = MediaFileHelper.createFilter(acceptType);
                        boolean gif = acceptType.contains(".png") || acceptType
                            .contains(".gif") || acceptType.contains(".jpg") || acceptType.contains(".jpeg");
                        openImageAlbumChooser(filter, !gif);
                    } else {
                        openImageAlbumChooser(null, true);
                    }
                    break;

                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    /**
     * Index 0 records video and index 1 opens the video album. The album uses mediaFilter with
     * false only when mp4Accepted is set and acceptType contains "mp4". Every other case opens it
     * unfiltered with true.
     */
    public class VideoSourceDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    openVideoCapture();
                    break;

                case 1:
                    if (mp4Accepted) {
                        if (acceptType.contains("mp4")) {
                            openVideoAlbumChooser(mediaFilter, false);
                        } else {
                            openVideoAlbumChooser(null, true);
                        }
                    } else {
                        openVideoAlbumChooser(null, true);
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    public final void chooseFileSource() {
        if (acceptType.contains("image/*")) {
            openImageCapture();
        } else if (acceptType.contains("audio/*")) {
            recordAudio();
        } else if (acceptType.contains("video/*")) {
            openVideoCapture();
        } else {
            showFileChooserDialogImpl();
        }
    }

    /**
     * Each Album launch first sets the shared album cache directory. Only the first chosen item is
     * returned, and cancelling answers the chooser with null.
     */
    public final void openAudioAlbumChooser() {
        File cropFile = MediaFileHelper.getCacheDir(this);
        AlbumStorage.setCacheDir(cropFile);
        Album.audio(this).filterMimeType(null).showFilteredItems(false)
            .columnCount(2).enableCamera(false)
            .widget(Widget.newBuilder(this).title(R.string.file_chooser).build()).onResult(new AlbumCallback<ArrayList<MediaItem>>() {
                @Override
                public void onAction(@NonNull ArrayList<MediaItem> mediaFiles) {
                    handleAudioAlbumFiles(mediaFiles);
                }

            }).onCancel(new AlbumCallback<String>() {
                @Override
                public void onAction(@NonNull String errorMsg) {
                    finishFileChooser(null);
                }
            }).start();
    }

    /**
     * Without RECORD_AUDIO, a quick-app permission is requested and REQUEST_AUDIO is recorded, so
     * a grant calls this method again. Recording writes to a ".amr" path under the instance's
     * "Audio" directory, and the recorder's Uri or a null on cancel goes to the chooser.
     */
    public final void recordAudio() {
        if (!hasCameraPermission("RECORD_AUDIO")) {
            requestCameraPermission("RECORD_AUDIO");
            pendingRequestCode = REQUEST_AUDIO;
            return;
        }
        File cropFile = MediaFileHelper.getCacheDir(this);
        AlbumStorage.setCacheDir(cropFile);
        String filePath = MediaFileHelper
                .getDirectoryPath(QASDKManager.getInstance().getSDKInstance(instanceId), "Audio", ".amr");
        Album.audioRecorder(this).filePath(filePath).onResult(uriCallback).onCancel(cameraFailCallback).start();
    }

    /**
     * Only the first item is used. An empty list answers the chooser with null, which the page
     * treats as a cancel.
     */
    public final void handleAudioAlbumFiles(@NonNull ArrayList<MediaItem> mediaFiles) {
        Uri resultUri = null;
        if (mediaFiles.size() > 0) {
            resultUri = FileProviderHelper.getUriForFile(this, new File(mediaFiles.get(0).getPath()));
        }
        finishFileChooser(resultUri);
    }

    /**
     * Serves the four-item fallback dialog in the order camera, video, recorder and file. For
     * index 3, the system picker opens at once if media access is held, otherwise after a granted
     * code-13 request.
     */
    public class FileSourceDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    openImageCapture();
                    break;

                case 1:
                    openVideoCapture();
                    break;

                case 2:
                    recordAudio();
                    break;

                case 3:
                    if (hasMediaPermissionLegacy()) {
                        openFileChooserIntent();
                    } else {
                        requestMediaPermissionAndroid();
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    /**
     * Single-choice image album with two columns, no camera tile and filtered items hidden. The
     * filter and flag come from ImageSourceDialogListener, and the first chosen file or a null on
     * cancel goes to the chooser.
     */
    public final void openImageAlbumChooser(FilterCallback<String> filter, boolean onlyGIF) {
        File cropFile = MediaFileHelper.getCacheDir(this);
        AlbumStorage.setCacheDir(cropFile);
        Album.image(this).singleChoice().allowAllTypes(onlyGIF).enableCamera(false)
            .filterMimeType(filter).showFilteredItems(false)
            .columnCount(2)
            .widget(Widget.newBuilder(this)
                .title(R.string.file_chooser).build()).onResult(new AlbumCallback<ArrayList<AlbumFile>>() {
                @Override
                public void onAction(@NonNull ArrayList<AlbumFile> mediaFiles) {
                    handleAlbumFiles(mediaFiles);
                }

            }).onCancel(new AlbumCallback<String>() {
                @Override
                public void onAction(@NonNull String errorMsg) {
                    finishFileChooser(null);
                }
            }).start();
    }

    /**
     * Same album setup for videos. A selection goes through handleAlbumFiles, so only the first
     * file is returned as a FileProvider Uri.
     */
    public final void openVideoAlbumChooser(FilterCallback<String> filter, boolean onlyGIF) {
        File cropFile = MediaFileHelper.getCacheDir(this);
        AlbumStorage.setCacheDir(cropFile);
        Album.video(this).singleChoice().allowAllTypes(onlyGIF).filterMimeType(filter).showFilteredItems(false).columnCount(2)
            .enableCamera(false).widget(Widget.newBuilder(this)
            .title(R.string.file_chooser).build()).onResult(new AlbumCallback<ArrayList<AlbumFile>>() {
                @Override
                public void onAction(@NonNull ArrayList<AlbumFile> mediaFiles) {
                    handleAlbumFiles(mediaFiles);
                }
            }).onCancel(new AlbumCallback<String>() {
                @Override
                public void onAction(@NonNull String errorMsg) {
                    finishFileChooser(null);
                }
            }).start();
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE under code 27. The result is routed to handleStorageResult,
     * which starts or drops the pending download.
     */
    public final void requestStoragePermissionAndroid() {
        PermissionUtils2.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            27, new PermissionUtils2.PermissionCallback() {
                @Override
                public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                    WebViewActivity.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
    }

    /**
     * Checks write access only below Android R and reports true from R onward, so downloads there
     * start without a request.
     */
    public final boolean hasStoragePermissionLegacy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return PermissionUtils2.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return true;
    }

    /**
     * Stores the array callback first, so any path out of this method answers it through
     * finishFileChooser.
     */
    public class FileChooserListener implements FastWebView.FileChooserUpListener {
        @Override
        @TargetApi(21)
        public boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathsCallback2, WebChromeClient.FileChooserParams fileChooserParams) {
            String acceptType = null;

            filePathsCallback = filePathsCallback2;
            if ((fileChooserParams != null) && fileChooserParams.getAcceptTypes() != null
                && fileChooserParams.getAcceptTypes().length > 0) {
                acceptType = Arrays.toString(fileChooserParams.getAcceptTypes());
                int length = 0;
                if (acceptType != null) {
                    length = acceptType.length() - 1;
                } else {
                    FastLogUtils.wF(TAG, " requestShowFileChooser acceptType is null");
                }
                if ((length > 0) && (acceptType.length() > length - 1)) {
                    acceptType = acceptType.substring(1, length);
                    WebViewActivity.this.acceptType = acceptType;
                } else {
                    FastLogUtils.wF(TAG, " requestShowFileChooser acceptType substring exception");
                }
            }
            // Returning true tells the WebView that this activity handles the request and will
            // answer the callback. Capture mode goes straight to a camera or recorder, and
            // otherwise a source dialog is shown.
            if ((fileChooserParams != null) && (fileChooserParams.isCaptureEnabled())) {
                chooseFileSource();
            } else {
                showFileChooserDialogImpl();
            }
            return true;
        }
    }

    /**
     * Older single-Uri chooser entry point. Any non-null capture string, even an empty one,
     * selects direct capture.
     */
    public class LegacyFileChooserListener implements FastWebView.FileChooserDownListener {
        @Override
        public void openFileChooser2(ValueCallback<Uri> filePathCallback2, String acceptType, String capture) {
            filePathCallback = filePathCallback2;
            WebViewActivity.this.acceptType = acceptType;

            if (capture != null) {
                chooseFileSource();
            } else {
                showFileChooserDialogImpl();
            }
        }
    }

    public class PageEventListener implements FastWebView.PageListener {

        @Override
        public void onPageError(String msg, String stacktrace, boolean isMainFrame,
                                boolean errorCodeValid, WebErrorType errorType,
                                int statusCode, String failUrl, boolean canGoBack) {

            // Errors are only logged as one concatenated line, so a failed load leaves the page as
            // the WebView shows it.
            FastLogUtils.wF(TAG, msg + stacktrace + isMainFrame + errorCodeValid + errorType.getCode()
                + statusCode + failUrl + canGoBack);
        }

        @Override
        public void onPageStarted2(String url, boolean errorCodeValid, boolean cleanHistory) {
        }

        /**
         * Resets the spinner progress and shows the finished page's title in the header bar if one
         * exists, otherwise in the action bar.
         */
        @Override
        public void onPageFinished2(WebView view, String url, boolean errorCodeValid, boolean cleanHistory) {
            progressBar.setProgress(0);
            if (WebViewActivity.this.headerBar != null) {
                headerBar.setTitle(view.getTitle());
                headerBar.refresh();
            } else {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(view.getTitle());
                }
            }
        }

        @Override
        public void onReceivedIcon2(WebView webView, Bitmap bitmap) {
        }

        /**
         * Progress of 100 always hides the spinner. Lower values show it only when
         * showLoadingDialog was requested and the web manager is not active.
         */
        @Override
        public void onProgressChanged(int newProgress) {
            if (100 == newProgress) {
                if (progressBar == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
            } else {
                if ((progressBar == null) || (showLoadingDialog == false)) {
                    return;
                }
                if (webView.isWebManagerActive()) {
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Same routing as onPageFinished2. The header bar is refreshed after each title change
         * because it does not redraw on its own.
         */
        @Override
        public void onReceivedTitle(String title) {
            if (WebViewActivity.this.headerBar != null) {
                headerBar.setTitle(title);
                headerBar.refresh();
            } else {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(title);
                }
            }
        }
    }

    /**
     * Ignores empty URLs and URLs whose type is BUTT. Any earlier downloader's dialog is closed
     * and that downloader is replaced, so only the newest one receives clicks, blob data and
     * permission results.
     */
    public class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            WebDownloader.UrlType pathType = WebDownloader.getUrlType(url);
            if (pathType == WebDownloader.UrlType.BUTT) {
                return;
            }

            if (WebViewActivity.this.downloader != null) {
                WebViewActivity.this.downloader.dismissDialog();
            }
            WebViewActivity.this.downloader = new WebDownloader(WebViewActivity.this);
            WebViewActivity.this.downloader.showDownloadDialog(url, userAgent, contentDisposition,
                    mimeType, contentLength, downloadClickListener, pathType);
            // When the download URL is the URL the page was launched with, closing the dialog also
            // closes this activity.
            WebViewActivity.this.downloader.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (url.equals(WebViewActivity.this.url)) {
                        WebViewActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * Margins are refreshed and the orientation helper is prepared before the activity is rebuilt,
     * so the new instance starts from the updated state.
     */
    @Override
    public void recreate() {
        if (!ScreenFitUtil.isFastAppFlag()) {
            updateLayoutMargins();
        }
        orientationHelper.prepareRecreate(this);
        super.recreate();
    }

    /**
     * The new layout and width are stored before any recreate so that the next change compares
     * against them. The page is recreated when the orientation helper asks for it, and also when
     * the fast-app flag is set and the layout or smallest width changed, for example 360 dp to 600
     * dp.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int curScreenLayout = newConfig.screenLayout;
        int curSmallestWidthDp = newConfig.smallestScreenWidthDp;
        int laseScreenLayout = this.lastScreenLayout;
        int lastSmallestWidthDp = this.lastSmallestWidthDp;
        this.lastScreenLayout = curScreenLayout;
        this.lastSmallestWidthDp = curSmallestWidthDp;
        if (orientationHelper.shouldRecreate()) {
            recreate();

        }
        if ((curScreenLayout != laseScreenLayout || curSmallestWidthDp != lastSmallestWidthDp) && ScreenFitUtil.isFastAppFlag()) {
            recreate();

        }
    }

    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public String getPagePath() {
        return PAGE_PATH;
    }

    /**
     * In landscape, each side margin is (width - height / proportion) / 2, cut to int. For
     * example, 2400 by 1080 pixels with proportion 1.8 gives (2400 - 600) / 2 = 900 pixels per
     * side, around a 600-pixel column. Portrait gives 0. A zero proportion is logged, and the
     * method returns without touching margins.
     */
    public void updateLayoutMargins() {
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        int layoutSpacing = 0;
        if (orientationHelper.isLandscape(this)) {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            double proportion = orientationHelper.getProportion();
            if (proportion != 0) {
                layoutSpacing = (int) ((double) (width - (double) height / proportion)) / 2;
            } else {
                FastLogUtils.eF(TAG, "proportion is zero");
                return;
            }
        }
        mLayoutParams.leftMargin = layoutSpacing;
        mLayoutParams.rightMargin = layoutSpacing;
        // 更新导航栏的左右边距值
        QAViewUtils.setRightLeftMarginValue(layoutSpacing);
        // 通过内部类更新layoutParams属性值
        if (rootView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rootView.setLayoutParams(mLayoutParams);
                }
            });
        }
    }

    /**
     * Lets content lay out under the status and navigation bars. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * is required for the window's bar colour calls to take effect.
     */
    public final void setSystemUiFlags(Window window, int oldFlags) {
        oldFlags |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(oldFlags);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Translucent bar flags would override the solid colours set afterwards, so they are removed
     * first.
     */
    public final void clearTranslucentFlag(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * In landscape, the status bar is hidden instead of coloured, and immersive mode leaves it
     * untouched. Otherwise the icon style follows the colour's lightness, so icons stay readable.
     */
    public final void setStatusBarColor(int color, Activity activity) {
        if (orientationHelper.isLandscape(this)) {
            setTransparentStatusBar(activity);
            return;
        }
        if (FullScreenHelper.isImmersive()) {
            return;
        }
        if (activity != null) {
            Window window = activity.getWindow();
            clearTranslucentFlag(window);
            int oldFlags = window.getDecorView().getSystemUiVisibility();
            if (!ColorParser.isLightColor(color)) {
                // 深色背景，状态栏文字设置为白色
                int newFlags = oldFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                setSystemUiFlags(window, newFlags);
            } else {
                // 浅色背景，状态栏文字设置为黑色
                int newFlags = oldFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                setSystemUiFlags(window, newFlags);
            }
            // 设置状态栏底色
            window.setStatusBarColor(color);
        }
    }

    /**
     * Same as setStatusBarColor for the navigation bar, without the landscape case, so in
     * landscape the navigation bar is still coloured.
     */
    public final void setNavigationBarColor(int color, Activity activity) {
        if (FullScreenHelper.isImmersive()) {
            return;
        }
        if (activity != null) {
            Window window = activity.getWindow();
            clearTranslucentFlag(window);
            int oldFlags = window.getDecorView().getSystemUiVisibility();
            if (!ColorParser.isLightColor(color)) {
                // 深色背景，导航栏按钮设置为白色
                int newFlags = oldFlags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                setSystemUiFlags(window, newFlags);

            } else {
                // 浅色背景，导航栏按钮设置为黑色
                int newFlags = oldFlags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                setSystemUiFlags(window, newFlags);

            }
            // 设置导航栏底色
            window.setNavigationBarColor(color);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // With screen-fit information, the helper may replace the requested orientation and ask
        // for a rebuild. The rebuild is posted with zero delay so that it runs after this call and
        // the current lifecycle step return.
        if (ScreenFitUtil.getScreenFitInfo() != null) {
            // 如果有横竖屏处理能力
            OrientationResult orientationResult = orientationHelper.resolveOrientation(this,
                    requestedOrientation);
            // 设置当前屏幕方向
            super.setRequestedOrientation(orientationResult.getOrientation());
            if (orientationResult.isRecreateNeeded()) {
                final WebViewActivity activity = this;
                // 重建当前Activity以应用新的屏幕方向
                QASDKManager.getInstance().postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.recreate();
                    }
                }, 0L);
            }
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Called from onCreate only when the window has margins, so the area around the column matches
     * the night mode.
     */
    public final void applyNightBackground() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
            getWindow().setBackgroundDrawableResource(R.drawable.bg_window_view_night);
        } else {
            getWindow().setBackgroundDrawableResource(R.drawable.bg_window_view_day);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first and closes the activity only when there is
        // nothing to go back to.
        if ((webView != null) && (webView.canGoBack())) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class WebBridge extends JsBridgeHandler {

        @Override
        public boolean isSecure() {
            return false;
        }

        @Override
        public FastAppInfo3 getBridge() {
            QASDKInstance instance = QASDKManager.getInstance()
                    .getSDKInstance(instanceId);

            // Other instance types get an empty FastAppInfo3.
            if (instance instanceof FastSDKInstance) {
                return ((FastSDKInstance) instance)
                        .getPackageInfo();
            }
            return new FastAppInfo3();
        }

        /**
         * Builds the user agent from the system default plus the app's package, version name and
         * source.
         */
        @Override
        public String getTag() {
            return UserAgentProvider.formatUserAgent(WebSettings.getDefaultUserAgent(WebViewActivity.this), appPackageName,
                appVersionName, appSource);
        }

        @Override
        public ClientHelper getClientHelper() {
            return null;
        }

        @Override
        public void handleGo(final String path) {
            // InvokeGoCallback captures the context, instance and path so the asynchronous
            // background decision can still report the call and navigate.
            final QASDKInstance instance = QASDKManager.getInstance()
                    .getSDKInstance(instanceId);
            final Context context = instance.getContext();

            // Outside the foreground, the "jumpBackGround" rule decides, and its callback opens the
            // path.
            if (!ProcessUtils.isCurrentProcessForeground(context)) {
                ForegroundStartChecker.queryJumpBackground(new InvokeGoCallback(context, instance, path)::onResult);
            } else {
                WebViewActivity.this.openPath(path);
            }
        }

        @Override
        public void handlePostMessage(String path) {
        }

        /**
         * Location access needs two layers. First the quick-app permission "ACCESS_FINE_LOCATION"
         * for the package, requested through a new DynamicPermission if missing. Then the Android
         * runtime location permission through checkLocationPermission with code 10. Instances that
         * are not FastSDKInstance get false at once.
         */
        @Override
        public void setPermissionCallback(BooleanCallback callback) {
            QASDKInstance instance = QASDKManager.getInstance().getSDKInstance(instanceId);
            if (instance instanceof FastSDKInstance) {
                String packageName = ((FastSDKInstance) instance).getPackageInfo().getPackageName();
                DynamicPermission dynamicPermission = new DynamicPermission(WebViewActivity.this);
                if (dynamicPermission.checkPermission(packageName, "ACCESS_FINE_LOCATION")) {
                    checkLocationPermission(callback, 10);
                } else {
                    dynamicPermission.requestDynamicPermission(
                        instance, new DynamicPermissionListener() {
                            @Override
                            public void onRequestDynamicPermissionResult(boolean granted) {
                                if (granted) {
                                    checkLocationPermission(callback, 10);
                                } else {
                                    callback.onResult(false);
                                }
                            }
                        }, "ACCESS_FINE_LOCATION");
                }
            } else {
                callback.onResult(false);
            }
        }

        /**
         * Answers an older open request with false before replacing it, so no caller is left
         * waiting forever. The result arrives as code 40 in onRequestPermissionsResult.
         */
        @Override
        public void requestPermissions(List<String> permissions, BooleanCallback resultCallback) {
            if (pendingResultCallback != null) {
                pendingResultCallback.onResult(false);
                pendingResultCallback = null;
            }

            pendingResultCallback = resultCallback;
            PermissionUtils2.requestPermissions(WebViewActivity.this, permissions.toArray(new String[0]), 40,
                new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        WebViewActivity.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
        }

        @JavascriptInterface
        @Override
        public boolean getEnv() {
            return true;
        }

        /**
         * The page reports the data of a blob URL here. A failure shows a toast, and success
         * passes the data to the current downloader. The data is dropped if there is no
         * downloader.
         */
        @JavascriptInterface
        @Override
        public void getBase64InfoFromBlobURL(boolean success, String base64Info) {
            if (!success) {
                ToastHelper.showSdkToast(WebViewActivity.this,
                    R.string.fail_to_download_image, Toast.LENGTH_LONG, true).show();
                return;
            }
            if (WebViewActivity.this.downloader != null) {
                downloader.handleDataUrl(base64Info);
            }
        }

        public final boolean isCameraGranted() {
            return PermissionUtils2.hasPermission(WebViewActivity.this, Manifest.permission.CAMERA);
        }

        /**
         * Asks for CAMERA through the code-40 bridge request. A grant starts the scan and records
         * the permission result. A denial calls the page function with status 1 and a message.
         */
        public final void requestCameraThenScan(final int callbackId) {
            requestPermissions(Collections.singletonList(Manifest.permission.CAMERA), new BooleanCallback() {
                @Override
                public void onResult(boolean permissionResult) {
                    if (permissionResult) {
                        startScanFlow(callbackId);
                        PermissionUtils2.handlePermissionResult(WebViewActivity.this, new String[]{Manifest.permission.CAMERA},
                            new int[]{1});
                    } else {
                        callJsAsync(jsCallbackName + "(1, 'user denied and no permission!')");
                    }
                }
            });
        }

        /**
         * Launches the scanner under request code 10, whose result onActivityResult sends to
         * jsCallbackName. Without camera access, the permission request runs first.
         */
        public final void startScanFlow(int callbackId) {
            if (isCameraGranted()) {
                HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(8191).create();
                HmsScanHelper.startScan(WebViewActivity.this, 10, options);
            } else {
                requestCameraThenScan(callbackId);
            }
        }

        /**
         * Rejects a null or unsafe callback name with only a log, and the page gets no reply.
         * Storing the name before scanning lets every later result path build its script from it.
         */
        @JavascriptInterface
        @Override
        public void scan(int callbackId, String jsCallback) {
            if (jsCallback == null || !JS_CALLBACK_NAME.matcher(jsCallback).matches()) {
                FastLogUtils.wF(TAG, "scan callback name is invalid");
                return;
            }
            jsCallbackName = jsCallback;
            startScanFlow(callbackId);
        }
    }

    /**
     * Each callback is answered in its own try block, so a failure in one still lets the other be
     * answered and the state be reset. A null Uri tells the page the choice was cancelled. The
     * reset lets the next chooser request start fresh.
     */
    public final void finishFileChooser(Uri uris) {
        try {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uris);
            }
        } catch (Exception e) {

        }

        try {
            if (filePathsCallback != null) {
                // From API 21 a single Uri is wrapped in a one-element array, and null stays null
                // so the page sees a cancel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    filePathsCallback.onReceiveValue(uris == null ? null : new Uri[]{uris});
                } else {
                    filePathsCallback.onReceiveValue(null);
                }
            }
        } catch (Exception e) {
        }

        filePathsCallback = null;
        filePathCallback = null;
        acceptType = null;
        pendingRequestCode = -1;
    }

    /**
     * Without CAMERA, a quick-app permission is requested and REQUEST_FILE_CHOOSER is recorded, so
     * a grant calls this method again. The photo goes to a new ".jpg" path under the instance's
     * "Image" directory, and cameraSuccessCallback turns it into a FileProvider Uri.
     */
    public final void openImageCapture() {
        if (!hasCameraPermission("CAMERA")) {
            requestCameraPermission("CAMERA");
            pendingRequestCode = REQUEST_FILE_CHOOSER;
            return;
        }
        File cropFile = MediaFileHelper.getCacheDir(this);
        AlbumStorage.setCacheDir(cropFile);

        String filePath = MediaFileHelper
                .createFilePath(QASDKManager.getInstance().getSDKInstance(instanceId), "Image", ".jpg");
        String oriImageDirPath = MediaFileHelper
                .getDirectoryPath(QASDKManager.getInstance().getSDKInstance(instanceId), "Image", ".jpg");

        Album.camera(this).image().filePath(filePath).directory(oriImageDirPath).onResult(cameraSuccessCallback).onCancel(cameraFailCallback).start();
    }

    /**
     * Mirrors openImageCapture for video, with a new ".mp4" path under "Video" and
     * REQUEST_CAMERA_VIDEO as the pending code.
     */
    public final void openVideoCapture() {
        if (!hasCameraPermission("CAMERA")) {
            requestCameraPermission("CAMERA");
            pendingRequestCode = REQUEST_CAMERA_VIDEO;
            return;
        }
        File cropFile = MediaFileHelper.getCacheDir(this);
        AlbumStorage.setCacheDir(cropFile);

        String filePath = MediaFileHelper
                .createFilePath(QASDKManager.getInstance().getSDKInstance(instanceId), "Video", ".mp4");
        String videoDirPath = MediaFileHelper
                .getDirectoryPath(QASDKManager.getInstance().getSDKInstance(instanceId), "Video", ".mp4");
        Album.camera(this).video().filePath(filePath).directory(videoDirPath).quality(1)
                .onResult(cameraSuccessCallback).onCancel(cameraFailCallback).start();
    }

    /**
     * Uses only the first selection. An empty list sends null, so the page sees a cancel.
     */
    public final void handleAlbumFiles(@NonNull ArrayList<AlbumFile> mediaFiles) {
        Uri resultUri = null;
        if (mediaFiles.size() > 0) {
            resultUri = FileProviderHelper.getUriForFile(this, new File(mediaFiles.get(0).getPath()));
        }
        finishFileChooser(resultUri);
    }

    public final void showFileChooserDialogImpl() {
        AlertDialog.Builder builder = DialogFactory.createBuilder(this);
        builder.setTitle(R.string.file_chooser);
        boolean handle = false;
        if (!TextUtils.isEmpty(acceptType)) {
            switch (acceptType) {
                case "video/*":
                case ".mp4":
                    if (".mp4".equals(acceptType)) {
                        mp4Accepted = true;
                    }
                    addVideoItems(builder);
                    handle = true;
                    break;
                case "audio/*":
                    builder.setItems(new String[]{getString(R.string.audio_source_recorder),
                        getString(R.string.video_source_album)},
                        audioSourceListener);
                    handle = true;
                    break;
                default:
                    handle = addMediaItems(builder);
                    break;
            }
        }
        if (!handle) {
            builder.setItems(new String[]{getString(R.string.file_source_camera),
                getString(R.string.file_source_video), getString(R.string.audio_source_recorder),
                getString(R.string.file_source_file)}, videoSourceListener);
        }
        // The cancel button and a back-press cancel both answer the chooser with null. Touches
        // outside are ignored, so the dialog cannot close without an answer.
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishFileChooser(null);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finishFileChooser(null);
            }
        });
        dialog.show();
    }

    /**
     * Item order matches VideoSourceDialogListener, where index 0 captures video and index 1 opens
     * the album.
     */
    public final void addVideoItems(AlertDialog.Builder builder) {
        builder.setItems(new String[]{getString(R.string.file_source_video), getString(R.string.video_source_record)}, fileSourceListener);
    }

    public final boolean addMediaItems(AlertDialog.Builder builder) {
        String info = acceptType;
        info = info.toLowerCase(Locale.getDefault());
        String[] infos = info.split(",");
        boolean startWithImage = false;
        boolean onlyImage = false;
        if (info.contains("image/") || isImageUrl(info) || info.contains(".gif")) {
            startWithImage = true;
        }
        if (startWithImage && (info.contains("image/") && (isImageUrl(info) || info.contains(".gif")))) {
            onlyImage = true;
        }
        boolean onlyWithImage = false;
        if (onlyImage) {
            return onlyWithImage;
        }
        if (startWithImage) {
            if (infos.length == 1) {
                nonImageAccept = !infos[0].trim().equals("image/*");
            } else {
                nonImageAccept = true;
            }
            builder.setItems(new String[]{getString(R.string.file_source_camera),
                getString(R.string.video_source_image)}, imageSourceListener);
            return true;
        }
        return onlyWithImage;
    }

    /**
     * Opens the system picker for any openable file under code 12. If no activity can be started,
     * the chooser is answered with null and a failure is logged.
     */
    public final void openFileChooserIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        try {
            startActivityForResult(intent, 12);
        } catch (Exception e) {
            finishFileChooser(null);
            FastLogUtils.print2Ide(6, "showFileChooser start activity failed.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            Uri resultUri = null;
            if (data != null) {
                // A returned Uri is accepted only if the Intent passes hasBadExtras and the Uri
                // passes FileUtils2.isValidExternalUri. Otherwise the chooser gets null.
                if ((!IntentUtils.hasBadExtras(data))
                    && (data.getData() != null) && FileUtils2.isValidExternalUri(data.getData())) {
                    resultUri = data.getData();
                }
            }
            finishFileChooser(resultUri);
        } else if (10 == requestCode) {
            // For code 10, a non-cancelled result with data sends status 0 and the JSON-wrapped
            // scan to the page function. If the scan extra is missing, it returns without calling
            // the page. Cancelling or missing data sends status 2.
            JSONObject result = new JSONObject();
            if (resultCode != Activity.RESULT_CANCELED && data != null) {
                HmsScan hmsScan = data.getParcelableExtra("SCAN_RESULT");
                if (null == hmsScan) {
                    return;
                }
                result.put("result", hmsScan);
                callJsAsync(jsCallbackName + "(0," + result + ")");
            } else {
                callJsAsync(jsCallbackName + "(2, 'cancelled')");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Shared request bookkeeping is closed first. Then each handler checks its own code: 13
        // for media, 27 for storage, 10 and 56 for location, and 40 for bridge requests.
        PermissionUtils2.onRequestFinished();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handleMediaResult(requestCode, grantResults);
        if (27 == requestCode) {
            handleStorageResult(grantResults);
            PermissionUtils2.handlePermissionResult(this, permissions, grantResults);
        }
        // A first location denial under code 10 that PermissionUtils2 says may be asked again is
        // retried once under code 56, and 56 never retries. The count drops by one and then rises
        // again in checkLocationPermission. The final answer follows the first entry, which is
        // fine location.
        if ((10 == requestCode || 56 == requestCode) && locationCallback != null) {
            if (56 != requestCode
                    && PermissionUtils2.shouldRequestAgain(permissions, grantResults)) {
                PermissionUtils2.prepareRequestAgain();
                addPendingPermission(-1);
                checkLocationPermission(locationCallback, 56);
                return;
            }
            addPendingPermission(-1);
            if ((grantResults.length > 0) && (PackageManager.PERMISSION_GRANTED == grantResults[0])) {
                locationCallback.onResult(true);
            } else {
                locationCallback.onResult(false);
                showLocationGuide();
            }
            PermissionUtils2.handlePermissionResult(this, permissions, grantResults);
        }
        // Runs for every request code, so after any result no location callback remains stored.
        locationCallback = null;

        // The bridge request succeeds only if every entry is granted. For example, {granted,
        // denied} gives false, and an empty result array also gives false.
        if ((requestCode == 40) && pendingResultCallback != null) {
            boolean result = false;
            if (grantResults.length > 0) {
                result = true;
                for (int grantResult : grantResults) {
                    result &= (grantResult == PackageManager.PERMISSION_GRANTED);
                }
            }
            pendingResultCallback.onResult(result);
            pendingResultCallback = null;
        }
    }

    /**
     * Does nothing once the web view is destroyed or was never created. The script's return value
     * is discarded.
     */
    public final void evaluateJavascript(String js) {
        if (webView != null) {
            webView.evaluateJavascript(js, null);
        }
    }

    /**
     * Posts to the main looper because WebView calls must run there, while bridge methods run on
     * another thread. jsCallbackName is cleared only after the script runs, but the script text is
     * fixed when this method is called.
     */
    public final void callJsAsync(final String js) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js);
                jsCallbackName = null;
            }
        }, 0L);
    }

    /**
     * Only code 13 is handled. The first entry decides between opening the system picker and
     * cancelling the chooser.
     */
    public final void handleMediaResult(int requestCode, int[] grantResults) {
        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFileChooserIntent();
            } else {
                finishFileChooser(null);
            }
        }
    }

    /**
     * A granted first entry starts the pending download, and a denial shows a toast. Either way,
     * the download dialog is closed afterwards.
     */
    public final void handleStorageResult(@NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (downloader != null) {
                downloader.startDownload();
            }
        } else {
            ToastHelper.showSdkToast(this,
                R.string.huawei_storage_permission_required,
                    Toast.LENGTH_SHORT, true).show();
        }
        if (downloader != null) {
            downloader.dismissDialog();
        }
    }

    /**
     * Navigates the quick-app instance named by instanceId. An empty path is ignored.
     */
    public void openPath(String toPath) {
        if (TextUtils.isEmpty(toPath)) {
            return;
        }
        PageRouter.go(instanceId, toPath);
    }

    /**
     * Receives the background-jump decision. The call is reported to the BI adapter when one
     * exists, and a value of 1 stops the navigation. Any other value opens the path on the shared
     * executor through BackgroundGoTask.
     */
    public class InvokeGoCallback implements ResultCallback2<Integer> {

        private final Context context;

        private final QASDKInstance instance;

        private final String path;

        public InvokeGoCallback(Context context, QASDKInstance instance, String path) {
            this.context = context;
            this.instance = instance;
            this.path = path;
        }

        @Override
        public void onResult(Integer hasPermission) {
            BiNormAdapter biNormAdapter = QASDKManager.getInstance()
                .getmBiNormAdapter();
            if (biNormAdapter != null) {
                biNormAdapter.reportInvokedInBg(context, BiReportUtils.resolvePackageName(instance), "webview.go",
                    BiReportUtils.getPagePath2(instance), hasPermission);
            }

            if (hasPermission == 1) {
                return;
            }

            ExecutorHolder.getExecutor().execute(new BackgroundGoTask(this));
        }
    }

    /**
     * Runs openPath on the executor thread with the path held by its InvokeGoCallback.
     */
    public class BackgroundGoTask implements Runnable {

        private final InvokeGoCallback callback;

        public BackgroundGoTask(InvokeGoCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            FastLogUtils.iF(TAG, "onInvokeGo in background");
            openPath(callback.path);
        }
    }

    public String getInstanceIdValue() {
        return instanceId;
    }

    /**
     * Reapplies the title colours on each return to the page, so a theme switch made while away
     * shows up.
     */
    @Override
    public void onResume() {
        super.onResume();
        applyTitleTheme(DeviceModule.getDarkThemeFlag(this));
    }
}
