/*
 * Implements the "web" component of the quick-app framework by wrapping a FastWebView host view
 * and mapping component attributes, events and JS-callable methods onto it. The view's callbacks
 * come back through inner classes: WebViewBridge handles new windows, permissions, page messages,
 * scanning and in-app navigation; FileChooserCallback and the dialog listeners run a capture,
 * album or system-picker flow; DownloadListenerImpl starts downloads. The file chooser flow shares
 * mAcceptType, mRequestAction and the pending ValueCallbacks, and
 * handleShowFileChooserCallbackValue completes them and resets that state. System permission
 * results go to onRequestPermissionsResult and activity results to onActivityResult, and each
 * dispatches on the request code. Lifecycle hooks pause, stop and tear down the host view and any
 * child windows stacked above it.
 */
package com.huawei.fastapp.api.component;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.R;
import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.album.api.widget.Widget;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.api.view.webview.FastWebView;
import com.huawei.fastapp.api.view.webview.WebDownloader;
import com.huawei.fastapp.ResultCallback2;
import com.huawei.fastapp.ClientHelper;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.ActivityStackLogger;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.UserAgentProvider;
import com.huawei.fastapp.JsBridgeHandler;
import com.huawei.fastapp.JumpConstants;
import com.huawei.quickgame.quickmodule.utils.ToastHelper;
import com.huawei.fastapp.FileProviderHelper;
import com.huawei.fastapp.FilterCallback;
import com.huawei.fastapp.MediaItem;
import com.huawei.fastapp.Filter;
import com.huawei.fastapp.HmsScanHelper;
import com.huawei.fastapp.LocationGuideHelper;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.PageRouter;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.PermissionGuideDialog;
import com.huawei.fastapp.ClassResolver;
import com.huawei.fastapp.PermissionUtils3;
import com.huawei.fastapp.PayUtils;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ResultHolder;
import com.huawei.fastapp.CloudTestAnalyzer;
import com.huawei.fastapp.PermissionChecker2;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.BooleanCallback;
import com.huawei.fastapp.ImageFilterUtil;
import com.huawei.fastapp.WebErrorType;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.ScreenFitUtil;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;
import com.huawei.hms.support.api.paytask.PayClient;
import com.huawei.quickapp.annotations.Component;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.ComponentCreator;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.component.QAVContainer;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickgame.quickmodule.api.module.webview.client.H5GameManager;
import com.huawei.secure.android.common.webview.SafeWebSettings;
import com.huawei.secure.android.common.webview.UriUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Registered as the "web" component with lazy loading switched off in both annotation forms.
 * WebComponentCreator reads the initial attribute map and constructs instances.
 */
@Component(name = "web", isLazy = false)
@com.huawei.quickapp.framework.annotation.Component(
    lazyload = false
)
public class Web extends QAComponent<FastWebView> implements DynamicPermissionListener {
    private static final String TAG = "Web";
    /**
     * The four action codes are stored in mRequestAction before an app-level permission request,
     * so that onRequestDynamicPermissionResult knows which capture or pick to retry once the user
     * grants.
     */
    private static final int IMAGE_ACTION = 1;
    private static final int VIDEO_ACTION = 2;
    private static final int AUDIO_ACTION = 3;
    private static final int SELECT_IMAGE_ACTION = 4;
    /**
     * Inclusive width bounds in pixels for a page favicon to be adopted as the app icon in
     * onReceivedIcon2; an icon must also be wider than the one already held.
     */
    private static final int MIN_H5_APP_ICON_SIZE = 16;
    private static final int MAX_H5_APP_ICON_SIZE = 224;
    /**
     * Progress value at which the loading bar is hidden in onProgressChanged.
     */
    private static final int FULL_PROGRESS = 100;
    /**
     * Header name that WebViewBridge.applyHeaders blanks when mXHeaderPolicy is 0.
     */
    private static final String HEADER_X_REQUESTED_WITH = "X-Requested-With";
    /**
     * Fallback for the initialscale attribute when the parsed value is negative.
     */
    private static final int DEFAULT_INITIAL_SCALE = 0;
    /**
     * Static, so the value written by the latest WebComponentCreator.createInstance call is the
     * one every Web instance reads: it is the default for supportzoom, is passed to loadPageUrl,
     * and makes getClientHelper return null.
     */
    private static boolean mTypeGame = false;
    /**
     * Entries are either exact URLs or JavaScript regular-expression literals. postMessage and
     * incoming page messages are delivered only when the current page URL matches one.
     * setTrustedUrl replaces the list object itself.
     */
    private ArrayList<String> mTrustedUrl = new ArrayList<String>();
    /**
     * Also returned by WebViewBridge.isSecure.
     */
    private boolean mSupportZoom;
    /**
     * "default" or blank resolves to the provider-built agent, "system" maps to an empty string,
     * and any other value is used verbatim; see getWebViewUserAgentString.
     */
    private String mUserAgent;
    private String mSrc;
    /**
     * Captured from the first src attribute seen while this is still empty; onReceivedIcon2
     * accepts icons only from pages that isHomepageUrl matches against it.
     */
    private String mHomepageUrl = "";
    /**
     * When equal to "browser", onCreateWindow hands new windows to openNewWindowInBrowser instead
     * of stacking a new FastWebView.
     */
    private String mJumppolicy;
    /**
     * When false, onCreateWindow refuses new windows; WebViewBridge.isDebuggable also returns this
     * value.
     */
    private boolean mMultiWindow;
    /**
     * Set once a trusted match has delivered a postMessage, so the remaining trust checks in
     * postMessageToWebBelow19 stop early.
     */
    private boolean mPostMessageFinish = false;
    /**
     * Raised by one before a location request (code 12) and lowered by one on each 12 or 56
     * result; checkNoPermissionNeedGuide shows its guide only while this is not positive.
     */
    private int mLocationPermissionRequestCount = 0;
    /**
     * Pending callback for a page-initiated permission request (code 40);
     * WebViewBridge.requestPermissions answers any earlier one with false before storing a new
     * one.
     */
    private BooleanCallback mWebPermissionCallback;
    /**
     * Controlled by the showloadingdialog attribute; when false the progress bar is not made
     * visible during loads.
     */
    private boolean mShowLoadingDialog = true;
    /**
     * Created lazily by checkDynamicPermission; requestDynamicPermission does nothing while it is
     * null, so a check has to run before a request.
     */
    private DynamicPermission mDynamicPermission;
    /**
     * URLs or regex literals that openUrlByPolicy tests a new-window URL against to decide between
     * the system browser and in-app routing.
     */
    private Set<String> mOpenInBrowserUrls = new HashSet<String>();
    /**
     * Largest acceptable homepage favicon seen so far and its width; the width only ever
     * increases, so a smaller later icon is ignored.
     */
    private Bitmap mH5APPIconBitmap = null;
    private int mH5APPIconSize = 0;
    private boolean mAllowThirdPartyCookies;
    /**
     * 0 blanks the X-Requested-With header in applyHeaders; setXHeaderPolicy ignores -1, leaving
     * the default 1.
     */
    private int mXHeaderPolicy = 1;
    /**
     * Keyboard tracking state for the left container: its baseline height, whether the keyboard is
     * considered open, and the layout listener to remove on teardown or replacement.
     */
    private ViewGroup leftContainer;
    private int initialLeftContainerHeight;
    private boolean isKeyboardOpen;
    private ViewTreeObserver.OnGlobalLayoutListener leftContainerObserverListener;

    private QASDKInstance mQASDKInstance;
    /**
     * Child FastWebViews opened by openNewWindow, most recent on top; back presses go to the top
     * window before the main host, and onActivityDestroy closes the whole stack.
     */
    private java.util.Stack<FastWebView> mNewWindowStack = new java.util.Stack<FastWebView>();

    /**
     * Hosts, optionally with a leading or trailing '*', that the white-domain listener allows
     * without asking; seeded from the whitedomain attribute plus the host of src, and extended by
     * the user's confirmation.
     */
    private final Set<String> mWhiteDomains = new HashSet<>();

    /**
     * A second FastWebView built from the component context, separate from the host view;
     * WebViewBridge enables JavaScript on it and handleMessage runs its trust regex checks through
     * it.
     */
    private FastWebView mWebView = new FastWebView(mContext);
    /**
     * adapter for BI exception reports of this component
     */
    private BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();

    /**
     * Listener objects are created on first use in addEvent and kept, so adding the same event
     * again reuses them.
     */
    private FastWebView.InterceptUrlListener mOnInterceptUrlListener;
    private FastWebView.ShouldOverrideUrlListener mOnShouldOverrideUrlListener;
    private FastWebView.PageListener mPageListener;
    private FastWebView.PairCallback onMessageListener;

    /**
     * Created by initProgressBar as a centered overlay inside the web view; starts hidden.
     */
    private ProgressBar mProgressBar;

    /**
     * Seeds the style data with a flex entry whose "normal" value is "1" and turns off active
     * pseudo-class handling, before any attribute is applied.
     */
    public Web(QASDKInstance instance, String type, QAVContainer parent) {
        super(instance, type, parent);
        mQASDKInstance = instance;
        Map<String, Object> flex = new HashMap<>(1);
        flex.put("normal", "1");
        mStyleDomData.put("flex", flex);
        mNeedActivePseudo = false;
    }

    /**
     * Builds the host FastWebView with a fresh WebViewBridge, full-size layout params, the file
     * chooser and download listeners, and the progress overlay. If construction throws
     * AndroidRuntimeException, the failure is logged and reported and null is returned, so no host
     * view exists.
     */
    @Override
    public FastWebView createViewImpl() {
        CloudTestAnalyzer.logPageStart(getInstance());
        FastWebView webView;
        try {
            webView = new FastWebView(mContext, mQASDKInstance, new WebViewBridge());
        } catch (AndroidRuntimeException e) {
            FastLogUtils.eF(TAG, "create webview throw Exception");
            reportToBI("createViewImpl", e.getMessage());
            return null;
        }
        webView.setComponent(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setOnFileChooserListenerUp(new FileChooserCallback());
        webView.setupWebSettings();
        webView.setDownloadListener(new DownloadListenerImpl());
        initProgressBar(webView);
        return webView;
    }


    /**
     * Records SELECT_IMAGE_ACTION first, so either permission path can resume here: a missing
     * app-level grant goes through onRequestDynamicPermissionResult, and a missing system grant
     * (code 57) comes back through onRequestPermissionsResult.
     */
    private void selectImage() {
        mRequestAction = SELECT_IMAGE_ACTION;
        if (checkDynamicPermission("STORAGE_READ")) {
            if (checkReadStoragePermission()) {
                boolean isAllowMultiSelect = true;
                // The second argument is false only when a filter applies and the accept string
                // names one of the listed extensions; for example "image/png" contains no ".png"
                // and gives true, while ".jpg" gives false.
                if (mIsImageFilter && !TextUtils.isEmpty(mAcceptType)) {
                    boolean isMultiSelect = !(mAcceptType.contains(".png") || mAcceptType.contains(".gif") ||
                            mAcceptType.contains(".jpg") || mAcceptType.contains(".jpeg"));
                    selectImage(ImageFilterUtil.createImageFilter(mAcceptType), isMultiSelect);
                } else {
                    selectImage(null, isAllowMultiSelect);
                }
            } else {
                requestSelectImageReadStoragePermission();
            }
        } else {
            requestDynamicPermission("STORAGE_READ");
        }
    }


    /**
     * Opens the album picker for a single image, with the camera off and two columns. The chosen
     * file's path becomes a content Uri via uploadFileToServer, and cancelling releases the page's
     * chooser with null. Without a context the chooser is released at once.
     */
    private void selectImage(Filter<String> filter, boolean isAllowMultiSelect) {
        if (mContext != null) {
            // The process name is set before the album starts, as in every Album launch in this
            // component.
            ClassResolver.setProcessName(ImageFilterUtil.getCurrentProcessName(mContext));

            Album.image(mContext)
                    .singleChoice()
                    .allowAllTypes(isAllowMultiSelect)
                    .enableCamera(false)
                    .filterMimeType(filter)
                    .showFilteredItems(false)
                    .columnCount(2)
                    .widget(Widget.newBuilder(mContext)
                            .title(1897007224)
                            .build())
                    .onResult(new ResultCallback2<ArrayList<AlbumFile>>() {
                        @Override
                        public void onResult(@NonNull ArrayList<AlbumFile> result) {
                            uploadFileToServer(result);
                        }
                    })
                    .onCancel(new ResultCallback2<String>() {
                        @Override
                        public void onResult(@NonNull String result) {
                            handleShowFileChooserCallbackValue(null);
                        }
                    }).start();

        } else {
            handleShowFileChooserCallbackValue(null);
        }
    }

    /**
     * Same flow as the image picker but for video; VideoActionListener passes the mp4 filter with
     * false, or no filter with true.
     */
    private void selectVideo(Filter<String> filter, boolean isAllowMultiSelect) {
        if (mContext != null) {
            ClassResolver.setProcessName(ImageFilterUtil.getCurrentProcessName(mContext));

            Album.video(mContext)
                    .singleChoice()
                    .allowAllTypes(isAllowMultiSelect)
                    .filterMimeType(filter)
                    .showFilteredItems(false)
                    .columnCount(2)
                    .enableCamera(false)
                    .widget(Widget.newBuilder(mContext)
                            .title(1897007224)
                            .build())
                    .onResult(new ResultCallback2<ArrayList<AlbumFile>>() {
                        @Override
                        public void onResult(@NonNull ArrayList<AlbumFile> result) {
                            uploadFileToServer(result);
                        }
                    })
                    .onCancel(new ResultCallback2<String>() {
                        @Override
                        public void onResult(@NonNull String result) {
                            handleShowFileChooserCallbackValue(null);
                        }
                    }).start();

        } else {
            handleShowFileChooserCallbackValue(null);
        }
    }

    /**
     * Audio picker without a filter; the result list holds MediaItem rather than AlbumFile, so it
     * goes through uploadAudioFileToServer.
     */
    private void selectAudio() {
        if (mContext != null) {
            ClassResolver.setProcessName(ImageFilterUtil.getCurrentProcessName(mContext));

            Album.audio(mContext)
                    .filterMimeType(null)
                    .showFilteredItems(false)
                    .columnCount(2)
                    .enableCamera(false)
                    .widget(Widget.newBuilder(mContext)
                            .title(1897007224)
                            .build())
                    .onResult(new ResultCallback2<ArrayList<MediaItem>>() {
                        @Override
                        public void onResult(@NonNull ArrayList<MediaItem> result) {
                            uploadAudioFileToServer(result);
                        }
                    })
                    .onCancel(new ResultCallback2<String>() {
                        @Override
                        public void onResult(@NonNull String result) {
                            handleShowFileChooserCallbackValue(null);
                        }
                    }).start();
        } else {
            handleShowFileChooserCallbackValue(null);
        }
    }

    /**
     * Uses only the first selected item and turns its path into a content Uri through
     * FileProviderHelper; an empty list or missing context releases the chooser with null.
     */
    private void uploadAudioFileToServer(@NonNull ArrayList<MediaItem> list) {
        if (mContext != null && list.size() > 0) {
            handleShowFileChooserCallbackValue(FileProviderHelper.getUriForFile(mContext, new File(list.get(0).getPath())));
        } else {
            handleShowFileChooserCallbackValue(null);
        }
    }

    private void uploadFileToServer(@NonNull ArrayList<AlbumFile> list) {
        if (mContext != null && list.size() > 0) {
            handleShowFileChooserCallbackValue(FileProviderHelper.getUriForFile(mContext, new File(list.get(0).getPath())));
        } else {
            handleShowFileChooserCallbackValue(null);
        }
    }

    /**
     * Asks the app-level permission store for this package; the package name stays null when the
     * instance is not a FastSDKInstance. Creating mDynamicPermission here is what makes a later
     * requestDynamicPermission call effective.
     */
    private boolean checkDynamicPermission(String permissionType) {
        String packageName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastInstance = (FastSDKInstance) mQASDKInstance;
            packageName = fastInstance.getPackageInfo().getPackageName();
        }

        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, permissionType);
    }

    private void requestDynamicPermission(String permissionType) {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestDynamicPermission(mQASDKInstance, this, permissionType);
        }
    }


    /**
     * From API 33, images, video and audio read permissions must all be granted; below that the
     * single external-storage read permission decides.
     */
    private boolean checkReadStoragePermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            return PermissionChecker2.checkSelfPermission(mContext, "android.permission.READ_MEDIA_IMAGES") ==
                    PackageManager.PERMISSION_GRANTED && PermissionChecker2.checkSelfPermission(mContext,
                    "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED &&
                    PermissionChecker2.checkSelfPermission(mContext,
                            "android.permission.READ_MEDIA_AUDIO") == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker2.checkSelfPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE") ==
                    PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Request code 13 routes the result to doChooseAfterByRequestPermissions, which opens the
     * system file chooser on grant.
     */
    private void requestReadStoragePermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            requestSystemPermissions(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.READ_MEDIA_AUDIO"}, 13);
        } else {
            requestSystemPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                    13);
        }
    }

    /**
     * Request code 57 routes the result back to selectImage on grant, or releases the chooser on
     * denial.
     */
    private void requestSelectImageReadStoragePermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            requestSystemPermissions(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.READ_MEDIA_AUDIO"}, 57);
        } else {
            requestSystemPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                    57);
        }
    }

    /**
     * From API 30 no runtime permission is requested for writing, so downloads proceed straight
     * away.
     */
    private boolean checkWriteStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            return true;
        } else {
            return PermissionChecker2.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") ==
                    PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Request code 27 routes the result to dealWritePermissionResult.
     */
    private void requestWriteStoragePermission() {
        requestSystemPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                27);
    }


    /**
     * Set while the chooser dialog is built; handleShowFileChooserCallbackValue does not clear
     * them, so a value carries over into later chooser requests.
     */
    private boolean mIsImageFilter = false;
    private boolean mIsVideoFilter = false;
    private AudioActionListener mAudioListener = new AudioActionListener();


    /**
     * Item positions match the two-entry audio dialog: 0 records new audio, 1 picks from the
     * library. The dialog is dismissed after either choice.
     */
    public class AudioActionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    takeAudio();
                    break;
                case 1:
                    selectAudio();
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    private void showAudioDialog(AlertDialog.Builder builder) {
        builder.setItems(new String[]{mContext.getString(1897007235),
                mContext.getString(1897007228)}, mVideoListener);
    }

    /**
     * accepts only files whose name ends with mp4
     */
    private Filter<String> mMp4Filter = new FilterCallback<String>() {
        @Override
        public boolean filter(String name) {
            return name.endsWith("mp4");
        }
    };

    private VideoActionListener mVideoListener = new VideoActionListener();


    public class VideoActionListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    takeVideo();
                    break;
                case 1:
                    // With an mp4-style filter active, only mp4 files are offered and the second
                    // argument is false; any other case opens an unfiltered picker.
                    if (mIsVideoFilter) {
                        if (mAcceptType.contains("mp4")) {
                            selectVideo(mMp4Filter, false);
                        } else {
                            selectVideo(null, true);
                        }
                    } else {
                        selectVideo(null, true);
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    /**
     * Shared by the photo and video capture paths: the captured file path is turned into a content
     * Uri for the page.
     */
    private ResultCallback2<String> mResultAction = new ResultCallback2<String>() {
        @Override
        public void onResult(@NonNull String result) {
            if (mContext != null) {
                handleShowFileChooserCallbackValue(FileProviderHelper.getUriForFile(mContext, new File(result)));
            } else {
                handleShowFileChooserCallbackValue(null);
            }
        }
    };

    /**
     * The audio recorder already returns a Uri, so it is passed through unchanged.
     */
    private ResultCallback2<Uri> mAudioResultAction = new ResultCallback2<Uri>() {
        @Override
        public void onResult(@NonNull Uri result) {
            if (mContext != null) {
                handleShowFileChooserCallbackValue(result);
            } else {
                handleShowFileChooserCallbackValue(null);
            }
        }
    };

    /**
     * Shared cancel handler for the capture and recorder flows; it releases the page's chooser
     * with null.
     */
    private ResultCallback2<String> mCancelAction = new ResultCallback2<String>() {
        @Override
        public void onResult(@NonNull String result) {
            handleShowFileChooserCallbackValue(null);
        }
    };


    /**
     * Requires the app-level CAMERA grant. The output path is built under external storage and the
     * directory under cache, both with an ".mp4" suffix, and the result arrives through
     * mResultAction.
     */
    private void takeVideo() {
        if (checkDynamicPermission("CAMERA")) {
            if (mContext != null) {
                ClassResolver.setProcessName(ImageFilterUtil.getCurrentProcessName(mContext));

                String uniqueName = ImageFilterUtil.buildExternalFilePath(mQASDKInstance, "Video", ".mp4");
                String defaultDir = ImageFilterUtil.buildCacheFilePath(mQASDKInstance, "Video", ".mp4");

                Album.camera(mContext)
                        .video()
                        .filePath(uniqueName)
                        .directory(defaultDir)
                        .quality(1)
                        .onResult(mResultAction)
                        .onCancel(mCancelAction)
                        .start();

            } else {
                handleShowFileChooserCallbackValue(null);
            }
        } else {
            // VIDEO_ACTION is recorded so a granted result retries this capture.
            requestDynamicPermission("CAMERA");
            mRequestAction = VIDEO_ACTION;
        }
    }

    /**
     * Requires the app-level RECORD_AUDIO grant and records to a cache path with an ".amr" suffix;
     * the result Uri goes to mAudioResultAction.
     */
    private void takeAudio() {
        if (checkDynamicPermission("RECORD_AUDIO")) {
            if (mContext != null) {
                ClassResolver.setProcessName(ImageFilterUtil.getCurrentProcessName(mContext));

                final String defaultDir = ImageFilterUtil.buildCacheFilePath(mQASDKInstance, "Audio", ".amr");

                Album.audioRecorder(mContext)
                        .filePath(defaultDir)
                        .onResult(mAudioResultAction)
                        .onCancel(mCancelAction)
                        .start();
            } else {
                handleShowFileChooserCallbackValue(null);
            }
        } else {
            requestDynamicPermission("RECORD_AUDIO");
            mRequestAction = AUDIO_ACTION;
        }
    }

    /**
     * Same as takeVideo but for a still image with a ".jpg" suffix; on a missing grant,
     * IMAGE_ACTION is recorded for the retry.
     */
    private void takePicture() {
        if (checkDynamicPermission("CAMERA")) {
            if (mContext != null) {
                ClassResolver.setProcessName(ImageFilterUtil.getCurrentProcessName(mContext));

                String uniqueName = ImageFilterUtil.buildExternalFilePath(mQASDKInstance, "Image", ".jpg");
                String defaultDir = ImageFilterUtil.buildCacheFilePath(mQASDKInstance, "Image", ".jpg");

                Album.camera(mContext)
                        .image()
                        .filePath(uniqueName)
                        .directory(defaultDir)
                        .onResult(mResultAction)
                        .onCancel(mCancelAction)
                        .start();
            } else {
                handleShowFileChooserCallbackValue(null);
            }
        } else {
            requestDynamicPermission("CAMERA");
            mRequestAction = IMAGE_ACTION;
        }
    }


    /**
     * Accept string from the page with the array brackets removed, the legacy single-Uri callback,
     * the multi-Uri callback and the pending action (-1 for none);
     * handleShowFileChooserCallbackValue resets all four.
     */
    private String mAcceptType;
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mFilePathCallback;
    private int mRequestAction = -1;

    /**
     * Position 0 takes a photo, position 1 picks an image; it matches the two items added by
     * showImageDialog.
     */
    public class ImageActionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    takePicture();
                    break;
                case 1:
                    selectImage();
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    /**
     * Opens the system picker for any openable content under request code 12, whose result
     * onActivityResult validates. Any exception, including a context that is not an Activity,
     * releases the chooser with null and is reported.
     */
    private void showSystemFileChooser() {
        Intent intentAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        intentAlbum.addCategory(Intent.CATEGORY_OPENABLE);
        intentAlbum.setType("*/*");
        try {
            ActivityStarter.startActivityForResult((Activity) mContext, intentAlbum, "webSelectFile",
                    JumpConstants.getPagePath2(mQASDKInstance), 12);
        } catch (Exception e) {
            handleShowFileChooserCallbackValue(null);
            FastLogUtils.eF(TAG, "showFileChooser start activity failed.");
            reportToBI("showSystemFileChooser", e.getMessage());
        }
    }


    private ImageActionListener mImageListener = new ImageActionListener();

    /**
     * Positions match the four fallback items in showChooseDialog: photo, video, audio, then
     * system picker. The last entry first needs read-storage permission, requested with code 13
     * when missing.
     */
    public class AllFilesActionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    takePicture();
                    break;
                case 1:
                    takeVideo();
                    break;
                case 2:
                    takeAudio();
                    break;
                case 3:
                    if (checkReadStoragePermission()) {
                        showSystemFileChooser();
                    } else {
                        requestReadStoragePermission();
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }

    private AllFilesActionListener mChooseAllFilesListener = new AllFilesActionListener();

    private void checkAcceptTypeForCaptureAttr() {
        if (mAcceptType.contains("image/*")) {
            takePicture();
        } else if (mAcceptType.contains("audio/*")) {
            takeAudio();
        } else if (mAcceptType.contains("video/*")) {
            takeVideo();
        } else {
            showChooseDialog();
        }
    }

    /**
     * Matches by substring, so any accept string containing one of the four extensions counts as a
     * picture filter.
     */
    private boolean isPicture(String mAcceptType) {
        return mAcceptType.contains(".png") || mAcceptType.contains(".jpg") || mAcceptType.contains(".jpeg") || mAcceptType.contains(".gif");
    }


    private boolean showImageDialog(AlertDialog.Builder builder) {
        String imagetypes = mAcceptType.toLowerCase(Locale.getDefault());
        String[] types = imagetypes.split(",");
        if (imagetypes.contains("image/") || isPicture(imagetypes)) {
            // a mix of mime types and file extensions falls back to the all-files dialog
            if (!(imagetypes.contains("image/") && isPicture(imagetypes))) {
                if (types.length == 1) {
                    mIsImageFilter = !types[0].trim().equals("image/*");
                } else {
                    mIsImageFilter = true;
                }

                builder.setItems(
                        new String[]{mContext.getString(1897007222),
                                mContext.getString(1897007227)},
                        mImageListener);
                return true;
            }
        }
        return false;
    }

    /**
     * Reduces the URL to its host, then accepts an exact match, a suffix match for a leading '*'
     * or a prefix match for a trailing '*'. For example "*.example.com" accepts "a.example.com"
     * but not "example.com". replace strips every '*', so a lone "*" becomes empty and matches any
     * host.
     */
    private boolean isInWhiteDomainList(String uriStr, Set<String> whiteDomainSet) {
        String host = getHost(uriStr);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String domain : whiteDomainSet) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            if (host.equals(domain)) {
                return true;
            }
            if (domain.startsWith("*")) {
                domain = domain.replace("*", "");
                if (host.endsWith(domain)) {
                    return true;
                }
            }
            if (domain.endsWith("*")) {
                domain = domain.replace("*", "");
                if (host.startsWith(domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isWhiteDomainDialogShown = false;

    /**
     * set white domain monitor
     */
    private void setWhiteDomainListener() {
        mHost.setWhiteDomainListener(new FastWebView.WhiteDomainListener() {
            @Override
            public boolean isInWhiteDomain(String uriStr) {
                return isInWhiteDomainList(uriStr, mWhiteDomains);
            }

            @Override
            public void onUrlNotInWhiteDomain(final String uriStr) {

                // Suppresses a second dialog for the same URL while the first is still on screen.
                if (dialogShowUrl != null && dialogShowUrl.equals(uriStr) && isWhiteDomainDialogShown) {
                    FastLogUtils.iF("Web", "web loadWebUrl double.");
                    return;
                }

                AlertDialog.Builder builder = DialogFactory.createBuilder(mContext);
                builder.setMessage(1897005668);
                builder.setPositiveButton(1897005665, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = uriStr;
                        new StringBuilder().append("web loadWebUrl: ").append(url);
                        dialogShowUrl = null;
                        // The host is added before loading, so isInWhiteDomain accepts it from
                        // then on and the load goes ahead without another prompt.
                        mWhiteDomains.add(UriUtil.getHostByURI(uriStr));
                        mHost.loadWebUrl((uriStr));
                    }
                });
                builder.setNegativeButton(1897005652, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogShowUrl = null;
                        dialog.dismiss();
                    }
                });
                builder.setOnDismissListener((dialog) -> onWhiteDomainDialogDismissed(dialog));
                builder.setCancelable(false);
                builder.show();

                // Both are set after show; the dismiss listener clears the shown flag and the
                // buttons clear the URL.
                isWhiteDomainDialogShown = true;
                dialogShowUrl = uriStr;
            }

            public final void onWhiteDomainDialogDismissed(DialogInterface dialog) {
                isWhiteDomainDialogShown = false;
            }
        });
    }


    private String dialogShowUrl;

    /**
     * Callback waiting on a location permission request; onRequestPermissionsResult clears it
     * after every result it handles, except the early return that re-requests fine location.
     */
    private BooleanCallback mGeoCallback;
    private PermissionGuideDialog mLocationNoPermissionGuideDialog;
    private PermissionGuideDialog mLocationUnableGuideDialog;
    private LocationGuideHelper mLocationGuideHelper;

    /**
     * Created on first use and kept for the component's lifetime.
     */
    @NonNull
    private LocationGuideHelper getLocationGuideHelper() {
        if (mLocationGuideHelper == null) {
            mLocationGuideHelper = new LocationGuideHelper();
        }
        return mLocationGuideHelper;
    }

    /**
     * Returns while a location permission request is still outstanding. Otherwise it shows the
     * permission guide when the helper says it is needed, creating the dialog once, or releases a
     * cached dialog that is no longer needed.
     */
    private void checkNoPermissionNeedGuide() {
        if (mLocationPermissionRequestCount > 0) {
            return;
        }
        if (mContext instanceof Activity) {
            if (getLocationGuideHelper().shouldShowPermissionGuide(mContext, Arrays.asList("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"))) {
                if (mLocationNoPermissionGuideDialog == null) {
                    mLocationNoPermissionGuideDialog = getLocationGuideHelper().createPermissionGuide((Activity) mContext);
                }
                if (mLocationNoPermissionGuideDialog != null) {
                    mLocationNoPermissionGuideDialog.show();
                }
            } else {
                if (mLocationNoPermissionGuideDialog != null) {
                    mLocationNoPermissionGuideDialog.release();
                    mLocationNoPermissionGuideDialog = null;
                }
            }
        }
    }


    /**
     * Same pattern as checkNoPermissionNeedGuide, but for the location-service-disabled guide, and
     * without the pending-request check.
     */
    private void checkLocationUnableNeedGuide() {
        if (mContext instanceof Activity) {
            if (getLocationGuideHelper().shouldShowGuide(mContext)) {
                if (mLocationUnableGuideDialog == null) {
                    mLocationUnableGuideDialog = getLocationGuideHelper().createEnabledGuide((Activity) mContext);
                }
                if (mLocationUnableGuideDialog != null) {
                    mLocationUnableGuideDialog.show();

                }
            } else {
                if (mLocationUnableGuideDialog != null) {
                    mLocationUnableGuideDialog.release();
                    mLocationUnableGuideDialog = null;
                }
            }
        }
    }

    /**
     * Both fine and coarse location are required.
     */
    private boolean hasGeoPermission() {
        return PermissionUtils3.isPermissionGranted(mContext, "android.permission.ACCESS_FINE_LOCATION")
                && PermissionUtils3.isPermissionGranted(mContext, "android.permission.ACCESS_COARSE_LOCATION");
    }

    private void updatePermissionRequestCount(int fetchFlag) {
        mLocationPermissionRequestCount += fetchFlag;
    }

    /**
     * On a grant, blob URLs are fetched through JavaScript instead of downloaded, and the dialog
     * is closed; other URLs start a normal download. A denial shows a toast. The dialog is
     * dismissed on every path.
     */
    private void dealWritePermissionResult(@NonNull int[] grantResult) {
        if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
            if (mDownloader != null) {
                if (mDownloader.getType() == WebDownloader.UrlType.BLOB) {
                    getBase64FromBlob(mDownloader.getUrl());
                    mDownloader.dismissDialog();
                    return;
                }
                mDownloader.startDownload();
            }
        } else {
            ToastHelper.showSdkToast(mContext, 1897006659, Toast.LENGTH_SHORT, true).show();
        }
        if (mDownloader != null) {
            mDownloader.dismissDialog();
        }
    }

    /**
     * Only the first grant entry is checked, so on API 33 the decision rests on the images
     * permission.
     */
    private void doChooseAfterByRequestPermissions(int requestCode, int[] grantResults) {
        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSystemFileChooser();
            } else {
                handleShowFileChooserCallbackValue(null);
            }
        }
    }

    /**
     * Central handler for the permission requests in this component, reached through
     * requestSystemPermissions. Codes: 13 opens the system chooser, 27 continues a download, 12
     * and 56 answer location, 40 answers a page permission request, and 57 resumes image
     * selection.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils2.onRequestFinished();
        doChooseAfterByRequestPermissions(requestCode, grantResults);
        if (27 == requestCode) {
            dealWritePermissionResult(grantResults);
        }
        // 12: location permissions, 56: fine location only
        if ((requestCode == 12 || requestCode == 56) && mGeoCallback != null) {
            // If the user may be asked again after a 12 result, fine location alone is requested
            // under 56 and the method returns early, which keeps mGeoCallback and skips the
            // remaining handling for this result.
            updatePermissionRequestCount(-1);
            if (PermissionUtils2.shouldRequestAgain(permissions, grantResults) && requestCode != 56) {
                requestSystemPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 56);
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mGeoCallback.onResult(true);
            } else {
                mGeoCallback.onResult(false);
                checkNoPermissionNeedGuide();
            }
        }
        mGeoCallback = null;

        // Every entry must be granted; an empty result array counts as denial. The callback is
        // cleared so the next request can store its own.
        if (requestCode == 40 && mWebPermissionCallback != null) {
            boolean isPermissionGranted = true;
            if (grantResults.length > 0) {
                for (int userResult : grantResults) {
                    if (userResult != PackageManager.PERMISSION_GRANTED) {
                        isPermissionGranted = false;
                        break;
                    }
                }
            } else {
                isPermissionGranted = false;
            }
            mWebPermissionCallback.onResult(isPermissionGranted);
            mWebPermissionCallback = null;
        }
        if (57 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImage();
            } else {
                handleShowFileChooserCallbackValue(null);
            }
        }
        // The shared permission utility gets the raw results after the local handling.
        PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
    }

    /**
     * Order of checks: location service off answers false and may show the enable guide; an
     * existing grant answers true; an Activity context asks for both location permissions under
     * code 12; otherwise false.
     */
    private void requestLocPermission(BooleanCallback callback) {
        if (!getLocationGuideHelper().isLocationServiceEnabled(mContext)) {
            if (callback != null) {
                callback.onResult(false);
            }
            checkLocationUnableNeedGuide();
            return;
        }
        if (hasGeoPermission()) {
            callback.onResult(true);
            return;
        }
        if (mContext instanceof Activity) {
            mGeoCallback = callback;
            updatePermissionRequestCount(1);
            requestSystemPermissions(new String[]{
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"}, 12);
        } else {
            callback.onResult(false);
        }

    }

    /**
     * With a non-Activity context nothing is requested and onRequestPermissionsResult is not
     * called, so whatever flow made the request gets no answer here.
     */
    private void requestSystemPermissions(String[] permissions, int requestCode) {
        if (mContext instanceof Activity) {
            PermissionUtils2.requestPermissions((Activity) mContext, permissions, requestCode, new PermissionUtils2.PermissionCallback() {
                @Override
                public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                    onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
        }
    }

    /**
     * Listeners stay installed once created, so each callback checks that the event is still
     * registered before firing.
     */
    private boolean hasEvent(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            return mEventDomData.contains(eventName);
        }
        return false;
    }

    /**
     * Without a host view the event is reported as handled without installing anything. The page
     * listener serves five event names and is attached only when first created; the message
     * listener is kept but not attached, because handlePostMessage reads it directly.
     */
    @Override
    public boolean addEvent(String eventName) {
        if (mHost == null) {
            return true;
        }
        switch (eventName) {
            case "intercepturl":
                if (mOnInterceptUrlListener == null) {
                    mOnInterceptUrlListener = new FastWebView.InterceptUrlListener() {
                        @Override
                        public void onInterceptUrl(String url) {
                            if (hasEvent("intercepturl")) {
                                Map<String, Object> params = new HashMap<>(1);
                                params.put("url", url);
                                fireEvent("intercepturl", params);
                            }
                        }
                    };
                }
                mHost.setOnInterceptUrlListener(mOnInterceptUrlListener);
                return true;
            case "shouldoverrideurl":
                if (mOnShouldOverrideUrlListener == null) {
                    mOnShouldOverrideUrlListener = new FastWebView.ShouldOverrideUrlListener() {
                        @Override
                        public boolean shouldOverrideUrl(String url) {
                            if (hasEvent("shouldoverrideurl")) {
                                Map<String, Object> params = new HashMap<>(1);
                                params.put("url", url);
                                // The page's handler result counts only when it has been set and
                                // is a Boolean; any other outcome returns false.
                                ResultHolder result = fireEventWait("shouldoverrideurl", params);
                                if (result.hasResultSet() && result.getValue() != null && result.getValue() instanceof Boolean) {
                                    return (boolean) result.getValue();
                                }
                            }
                            return false;
                        }
                    };
                }
                mHost.setOnShouldOverrideUrlListener(mOnShouldOverrideUrlListener);
                return true;
            case "progress":
            case "titlereceive":
            case "pagestart":
            case "pagefinish":
            case "error":
                if (mPageListener == null) {
                    mPageListener = new FastWebView.PageListener() {

                        @Override
                        public void onReceivedIcon2(WebView view, Bitmap icon) {
                            boolean isFetchIcon = false;
                            new StringBuilder().append("mHomepageUrl : ").append(mHomepageUrl).append("  view.getUrl() :").append(view.getUrl());

                            // For the homepage, an icon is kept only if it is wider than the
                            // current one and within 16 to 224 pixels; widths 32, 64, then 256
                            // keep 32, then 64, and reject 256.
                            if (isHomepageUrl(mHomepageUrl, view.getUrl())) {
                                int width = icon.getWidth();
                                if (width > mH5APPIconSize && width >= MIN_H5_APP_ICON_SIZE && width <= MAX_H5_APP_ICON_SIZE) {
                                    mH5APPIconBitmap = icon;
                                    mH5APPIconSize = width;
                                    isFetchIcon = true;
                                }
                                new StringBuilder().append("Title: ").append(view.getTitle()).append(" URL: ").append(view.getUrl()).append(" SIZE: ").append(icon.getWidth());
                            }

                            if (mH5APPIconBitmap != null && isFetchIcon) {
                                FastAppBaseActivity iconReceiver = ((FastAppBaseActivity) mContext);
                                String name = "";
                                String path = "";
                                if (mQASDKInstance instanceof FastSDKInstance) {
                                    FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                                    FastAppInfo3 appInfo = fastSDKInstance.getPackageInfo();
                                    name = appInfo.getPackageName();
                                    path = appInfo.getAppPath() + appInfo.getIconUrl();
                                }

                                // Passes false as the last argument here, while onActivityStop
                                // pushes the same bitmap with true.
                                iconReceiver.updateAppIcon(name, path, mH5APPIconBitmap, false);
                                new StringBuilder().append("mH5APPIconSize : ").append(mH5APPIconSize);
                            }
                        }

                        @Override
                        public void onReceivedTitle(String title) {
                            if (hasEvent("titlereceive")) {
                                Map<String, Object> params = new HashMap<>(1);
                                params.put("title", title);
                                fireEvent("titlereceive", params);
                            }
                        }

                        @Override
                        public void onPageStarted2(String url, boolean isCanBack, boolean canForward) {
                            if (hasEvent("pagestart")) {
                                Map<String, Object> params = new HashMap<>(3);
                                params.put("url", url);
                                params.put("canBack", isCanBack);
                                params.put("canForward", canForward);
                                fireEvent("pagestart", params);
                            }
                        }

                        @Override
                        public void onPageFinished2(WebView view, String url, boolean canBack, boolean canForward) {
                            if (hasEvent("pagefinish")) {
                                Map<String, Object> params = new HashMap<>(3);
                                params.put("url", url);
                                params.put("canBack", canBack);
                                params.put("canForward", canForward);
                                fireEvent("pagefinish", params);
                            }
                        }


                        @Override
                        public void onProgressChanged(int newProgress) {
                            // 100 hides the bar. Lower values show it only when the web manager is
                            // inactive and loading display is enabled. The progress event is fired
                            // either way.
                            if (null != mProgressBar) {
                                if (FULL_PROGRESS == newProgress) {
                                    mProgressBar.setVisibility(View.INVISIBLE);
                                } else {
                                    if (!getHostView().isWebManagerActive()) {
                                        if (mShowLoadingDialog) {
                                            new StringBuilder().append("show progress: ").append(newProgress);
                                            mProgressBar.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }

                            if (hasEvent("progress")) {
                                Map<String, Object> data = new HashMap<>(2);
                                data.put("newProgress", newProgress);
                                fireEvent("progress", data);
                            }
                        }

                        @Override
                        public void onPageError(String errorMsg, String url, boolean isCanBack, boolean canForward,
                                                WebErrorType errorType, int errorCode, String description, boolean isManager) {
                            if (hasEvent("error")) {
                                Map<String, Object> params = new HashMap<>(8);
                                params.put("errorMsg", errorMsg);
                                params.put("url", url);
                                params.put("canBack", isCanBack);
                                params.put("canForward", canForward);
                                params.put("errorType", errorType.getCode());
                                params.put("code", errorCode);
                                params.put("description", description);
                                params.put("isAuthorized", isManager);
                                fireEvent("error", params);
                            }
                            // Page errors are reported to BI even when no error listener is
                            // registered.
                            reportToBI("addEvent onError", errorMsg);
                        }
                    };
                    mHost.setOnPageListener(mPageListener);
                }
                return true;
            case "message":
                if (onMessageListener == null) {
                    onMessageListener = new FastWebView.PairCallback() {
                        @Override
                        public void onPair(String msg, String origin) {
                            if (hasEvent("message")) {
                                Map<String, Object> params = new HashMap<>(2);
                                params.put("message", msg);
                                params.put("url", origin);
                                fireEvent("message", params);
                            }
                        }
                    };
                }
                return true;
            default:
                return super.addEvent(eventName);
        }
    }

    /**
     * Dispatches by request code: 12 is the system file chooser, 4001 to 4005 are payment flows,
     * and 10 is the scanner. Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            // result of the system file chooser
            if (data == null || SystemUtils3.hasTestExtra(data)
                    || data.getData() == null || !FileUtils2.isValidExternalUri(data.getData())) {
                handleShowFileChooserCallbackValue(null);
            } else {
                handleShowFileChooserCallbackValue(data.getData());
            }
        } else if (requestCode == 4002) {
            // 4002: a purchase-intent result; failures go back to the page through the game
            // manager's callback script.
            if (mHost == null) {
                return;
            }
            H5GameManager h5GameManager = mHost.getH5GameManager();
            if (h5GameManager == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK && data != null && !SystemUtils3.hasTestExtra(data)) {
                IapClient mClient = h5GameManager.getIntentPayIapClient();
                if (mClient == null) {
                    h5GameManager.h5GamePayCallback(resultCode, "iapClient is null ",
                            "javascript:HwFastappObject.onCreatePurchaseIntentResult(%s);");
                    return;
                }
                PurchaseResultInfo purchaseResultInfo = mClient.parsePurchaseResultInfoFromIntent(data);
                if (purchaseResultInfo != null) {
                    setResultCallback("javascript:HwFastappObject.onCreatePurchaseIntentResult(%s);", purchaseResultInfo,
                            h5GameManager.getPublicKeyPay(), h5GameManager);
                }
            } else {
                FastLogUtils.eF("onActivityResult", "data is null or has exception");
                h5GameManager.h5GamePayCallback(resultCode, "data is null or has exception",
                        "javascript:HwFastappObject.onCreatePurchaseIntentResult(%s);");
            }
        } else if (requestCode == 4001) {
            h5PayResult(resultCode, data);
        } else if (requestCode == 4003) {
            h5ProductPayResult(resultCode, data);
        } else if (requestCode == 4004 || requestCode == 4005) {
            h5CreateIntentPayWhitPrice(requestCode, resultCode, data);
        } else if (10 == requestCode) {
            // result of the web scan
            if (resultCode != Activity.RESULT_CANCELED && data != null) {
                HmsScan obj = (HmsScan) data.getParcelableExtra("SCAN_RESULT");
                if (obj != null) {
                    JSONObject res = new JSONObject();
                    res.put("result", obj);
                    callJsCallBack(buildScanCallbackScript(scanCallback, "0," + res));
                }
            } else {
                callJsCallBack(buildScanCallbackScript(scanCallback, "2, 'cancelled'"));
            }
        } else {
            new StringBuilder().append("web onActivityResult requestCode =").append(requestCode);
        }
    }


    /**
     * Dotted path of the page's scan callback, set by onScanCallback and cleared after the result
     * script runs.
     */
    private String scanCallback = null;

    /**
     * The name is JSON-quoted, split on dots and walked from window; for "app.onScan" it calls
     * window.app.onScan with window.app as this. A missing or non-function target does nothing.
     * args is inserted unquoted, so callers pass ready-made JavaScript arguments.
     */
    private String buildScanCallbackScript(String callbackName, String args) {
        return "(function(){var n=" + JSON.toJSONString(callbackName) + ".split('.'),o=window,f=window;"
                + "for(var i=0;i<n.length&&f!=null;i++){o=f;f=f[n[i]];}"
                + "if(typeof f==='function'){f.call(o," + args + ");}})()";
    }

    /**
     * Posting to the main looper with zero delay moves evaluation onto the UI thread, and
     * scanCallback is cleared only after the script has been sent.
     */
    private void callJsCallBack(final String javascript) {
        Handler handler = new Handler(Looper.getMainLooper());
        int mills = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                evaluateJS(javascript);
                scanCallback = null;
            }
        }, mills);
    }

    private void evaluateJS(String script) {
        if (mHost != null) {
            mHost.evaluateJavascript(script, null);
        }
    }

    /**
     * Product-pay result (4003): failures report code 200 with a message, and a parsed result goes
     * to setReqCodeProductPay.
     */
    private void h5ProductPayResult(int resultCode, Intent data) {
        if (mHost == null) {
            FastLogUtils.eF(TAG, "h5ProductPayResult " + "mHost is null");
            return;
        }
        H5GameManager h5GameManager = mHost.getH5GameManager();
        if (h5GameManager == null) {
            FastLogUtils.eF(TAG, "h5ProductPayResult " + "h5GameManager is null");
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && !SystemUtils3.hasTestExtra(data)) {
            PayClient payClient = h5GameManager.getProductPayClient();
            if (payClient != null) {
                ProductPayResultInfo payResultInfo = payClient.getProductPayResultFromIntent(data);
                if (payResultInfo != null) {
                    setReqCodeProductPay(h5GameManager, payResultInfo);
                } else {
                    h5GameManager.h5GamePayCallback(200, "REQ_CODE_PRODUCT_PAY productPayResultInfo is null", "javascript:HwFastappObject.onProductPayResult(%s);");
                }
            } else {
                h5GameManager.h5GamePayCallback(200, "REQ_CODE_PRODUCT_PAY mClient is null", "javascript:HwFastappObject.onProductPayResult(%s);");
            }
        } else {
            FastLogUtils.eF(TAG, "data is null or has exception REQ_CODE_PRODUCT_PAY");
            h5GameManager.h5GamePayCallback(200, "REQ_CODE_PRODUCT_PAY data is null or has exception", "javascript:HwFastappObject.onProductPayResult(%s);");
        }
    }

    /**
     * Pay result (4001); the same shape as h5ProductPayResult, except that a missing pay client
     * reports the activity result code instead of 200.
     */
    private void h5PayResult(int resultCode, Intent data) {
        if (mHost == null) {
            FastLogUtils.eF(TAG, "h5PayResult " + "mHost is null");
            return;
        }
        H5GameManager h5GameManager = mHost.getH5GameManager();
        if (h5GameManager == null) {
            FastLogUtils.eF(TAG, "h5PayResult " + "h5GameManager is null");
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && !SystemUtils3.hasTestExtra(data)) {
            PayClient payClient = h5GameManager.getPayClient();
            if (payClient != null) {
                PayResultInfo payResultInfo = payClient.getPayResultInfoFromIntent(data);
                if (payResultInfo != null) {
                    setReqCodePay(h5GameManager, payResultInfo);
                } else {
                    h5GameManager.h5GamePayCallback(200, "H5 game REQ_CODE_PAY payResultInfo is null", "javascript:HwFastappObject.onPayResult(%s);");
                }
            } else {
                h5GameManager.h5GamePayCallback(resultCode, "H5 game REQ_CODE_PAY mClient is null", "javascript:HwFastappObject.onPayResult(%s);");
            }
        } else {
            FastLogUtils.eF(TAG, "data is null or has exception REQ_CODE_PAY");
            h5GameManager.h5GamePayCallback(200, "data is null or has exception", "javascript:HwFastappObject.onPayResult(%s);");
        }
    }

    /**
     * Handles 4004 and 4005. A successful 4005 parse with return code 0 starts
     * createPurchaseIntentWithPrice again instead of reporting; any other result is reported
     * through setResultCallback.
     */
    private void h5CreateIntentPayWhitPrice(int requestCode, int resultCode, Intent data) {
        if (mHost == null) {
            return;
        }
        H5GameManager h5GameManager = mHost.getH5GameManager();
        if (h5GameManager == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && !SystemUtils3.hasTestExtra(data)) {
            IapClient mClient = h5GameManager.getIntentPayWhitPriceIapClient();
            if (mClient == null) {
                h5GameManager.h5GamePayCallback(200, "iapClient is null ", "javascript:HwFastappObject.onCreatePurchaseIntentWithPriceResult(%s);");
                return;
            }
            PurchaseResultInfo purchaseResultInfo = mClient.parsePurchaseResultInfoFromIntent(data);
            if (purchaseResultInfo == null) {
                h5GameManager.h5GamePayCallback(200, "purchaseResultInfo is null ", "javascript:HwFastappObject.onCreatePurchaseIntentWithPriceResult(%s);");
                return;
            }
            if (requestCode == 4005 && purchaseResultInfo.getReturnCode() == 0) {
                h5GameManager.createPurchaseIntentWithPrice();
            } else {
                setResultCallback("javascript:HwFastappObject.onCreatePurchaseIntentWithPriceResult(%s);", purchaseResultInfo,
                        h5GameManager.getPublicKeyPay(), h5GameManager);
            }
        } else {
            FastLogUtils.eF("onActivityResult", "data is null or has exception");
            h5GameManager.h5GamePayCallback(resultCode, "data is null or has exception",
                    "javascript:HwFastappObject.onCreatePurchaseIntentWithPriceResult(%s);");
        }
    }

    /**
     * Return code 0 sends the JSON form of the result after notifying the paid event; other codes
     * send a fixed failure text with that code.
     */
    private void setReqCodeProductPay(H5GameManager manager, ProductPayResultInfo info) {
        if (info.getReturnCode() == 0) {
            JSON jsonRes = PayUtils.productPayResultToJson(info);
            manager.notifyGamePaidEvent();
            manager.h5GamePayCallback(info.getReturnCode(), jsonRes.toJSONString(),
                    "javascript:HwFastappObject.onProductPayResult(%s);");
        } else {
            manager.h5GamePayCallback(info.getReturnCode(),
                    "productPay fail!",
                    "javascript:HwFastappObject.onProductPayResult(%s);");
        }
    }


    private void setReqCodePay(H5GameManager manager, PayResultInfo info) {
        if (info.getReturnCode() == 0) {
            JSON jsonRes = PayUtils.payResultToJson(info);
            manager.notifyGamePaidEvent();
            manager.h5GamePayCallback(info.getReturnCode(), jsonRes.toJSONString(), "javascript:HwFastappObject.onPayResult(%s);");
        } else {
            manager.h5GamePayCallback(info.getReturnCode(),
                    "game pay fail",
                    "javascript:HwFastappObject.onPayResult(%s);");
        }
    }


    /**
     * Return code 0 reports the purchase JSON and notifies the paid event; any other code is
     * logged and reported with the IAP error message.
     */
    private void setResultCallback(String callbackName, PurchaseResultInfo purchaseResultInfo, String publicKey, H5GameManager h5GameManager) {
        int returnCode = purchaseResultInfo.getReturnCode();
        if (returnCode == 0) {
            JSON jsonRes = PayUtils.purchaseResultToJson(purchaseResultInfo);
            h5GameManager.notifyGamePaidEvent();
            h5GameManager.h5GamePayCallback(purchaseResultInfo.getReturnCode(), jsonRes.toJSONString(), callbackName);
        } else {
            FastLogUtils.eF(TAG, "setResultCallback:  fail code " +
                    purchaseResultInfo.getReturnCode() + " msg =" + purchaseResultInfo.getErrMsg());
            h5GameManager.h5GamePayCallback(purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg(), callbackName);
        }
    }

    /**
     * The top child window consumes the back press: it goes back in its own history or, if it
     * cannot, is closed. With no child windows the keyboard is hidden and the framework decides.
     */
    @Override
    public boolean onActivityBack() {
        if (!mNewWindowStack.isEmpty()) {
            FastWebView webView = mNewWindowStack.peek();
            if (webView.isBlankPage()) {
                webView.clearWebManager();
            }
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeTopWindow();
            }
            return true;
        }
        hideKeyBoard();
        return super.onActivityBack();
    }

    /**
     * Pauses the host view and hides the keyboard so it does not stay open over the paused page.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (mHost != null) {
            mHost.onPause();
        }
        hideKeyBoard();
    }

    /**
     * The keyboard is hidden only when the input method is active for the host view.
     */
    private void hideKeyBoard() {
        if (mHost != null) {
            Object imm = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodManager manager = null;
            if (imm instanceof InputMethodManager) {
                manager = (InputMethodManager) imm;
            }
            if (null != manager && manager.isActive(mHost)) {
                manager.hideSoftInputFromWindow(mHost.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mHost != null) {
            mHost.onResume();
        }
    }

    /**
     * Pushes the held homepage icon one last time with true as the final argument, before the
     * superclass stop handling.
     */
    @Override
    public void onActivityStop() {
        if (mH5APPIconBitmap != null) {
            FastAppBaseActivity iconReceiver = ((FastAppBaseActivity) mContext);
            String name = "";
            String path = "";
            if (mQASDKInstance instanceof FastSDKInstance) {
                FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                FastAppInfo3 appInfo = fastSDKInstance.getPackageInfo();
                name = appInfo.getPackageName();
                path = appInfo.getAppPath() + appInfo.getIconUrl();
            }

            iconReceiver.updateAppIcon(name, path, mH5APPIconBitmap, true);
            new StringBuilder().append("mH5APPIconSize : ").append(mH5APPIconSize);
        }
        super.onActivityStop();
    }

    /**
     * Destroys the auxiliary view, then releases, detaches, empties and destroys the host and
     * nulls it, so later calls that check mHost do nothing. Cached location guides are released.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mHost != null) {
            mHost.release();
            ViewParent parent = mHost.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mHost);
            }
            mHost.removeAllViews();
            mHost.destroy();
            mHost = null;
        }
        if (mLocationUnableGuideDialog != null) {
            mLocationUnableGuideDialog.release();
            mLocationUnableGuideDialog = null;
        }
        if (mLocationNoPermissionGuideDialog != null) {
            mLocationNoPermissionGuideDialog.release();
            mLocationNoPermissionGuideDialog = null;
        }
    }

    /**
     * Removes the keyboard layout listener and closes every child window before destroying the
     * host. If destroy already nulled mHost, the method returns before the windows are closed and
     * before PermissionUtils2 is reset.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (leftContainer != null) {
            leftContainer.getViewTreeObserver().removeOnGlobalLayoutListener(leftContainerObserverListener);
        }
        if (mHost == null) {
            return;
        }

        while (!mNewWindowStack.isEmpty()) {
            closeTopWindow();
        }

        try {
            ViewParent parent = mHost.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup mGroup = (ViewGroup) parent;
                mGroup.removeView(mHost);
            }
            mHost.destroy();
            mHost = null;
        } catch (Exception e) {
            FastLogUtils.eF("Web", "fastWebView destroy error!");
            reportToBI("onActivityDestroy", e.getMessage());
        }
        PermissionUtils2.reset();
    }

    /**
     * Pops the top child window, then detaches and destroys it.
     */
    private void closeTopWindow() {
        if (!mNewWindowStack.isEmpty()) {
            removeWindowView(mNewWindowStack.pop());
        }
    }

    /**
     * Removes the most recent stack entry for this view and destroys it; a view that is not on the
     * stack, such as the main host, is only logged.
     */
    private void closeOpenWindow(WebView msgObj) {
        if (!mNewWindowStack.isEmpty()) {
            int index = mNewWindowStack.lastIndexOf(msgObj);
            if (index != -1) {
                mNewWindowStack.remove(index);
                removeWindowView(msgObj);
            } else {
                FastLogUtils.eF("Web", "Closed open window not in stack.");
            }
        }

    }

    private void removeWindowView(WebView webView) {
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup rootView = (ViewGroup) parent;
            rootView.removeView(webView);
        }
        webView.destroy();
    }

    /**
     * Known keys return true once handled; unknown keys go to the superclass, and an empty key is
     * accepted without effect.
     */
    @Override
    public boolean setAttribute(String key, Object attrs) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        switch (key) {
            case "supportzoom":
                // The game type decides the default. The field is updated only when a host exists,
                // so without one the previous value remains.
                boolean supportZoom = Attributes.getBoolean(attrs, mTypeGame);
                new StringBuilder().append("supportZoom : ").append(supportZoom);
                if (supportZoom != mSupportZoom) {
                    if (mHost != null) {
                        mSupportZoom = supportZoom;
                        mHost.setSupportZoom(mSupportZoom);
                    }
                }
                break;
            case "intercepturl":
                if (mHost != null) {
                    mHost.setInterceptUrlList(getList(attrs));
                }
                break;
            case "trustedurl":
                // Replaces the trusted list and adds the current src back, so the loaded page
                // stays trusted.
                setTrustedUrl(getList(attrs));
                break;
            case "openinbrowserurl":
                if (!mOpenInBrowserUrls.isEmpty()) {
                    mOpenInBrowserUrls.clear();
                }
                mOpenInBrowserUrls.addAll(getList(attrs));
                break;
            case "wideviewport":
                boolean wideViewport = Attributes.getBoolean(attrs, Boolean.TRUE);
                mHost.setUseWideViewPort(wideViewport);
                break;
            case "overviewmodeinload":
                boolean overviewMode = Attributes.getBoolean(attrs, Boolean.FALSE);
                mHost.setLoadWithOverviewMode(overviewMode);
                break;
            case "showloadingdialog":
                mShowLoadingDialog = Attributes.getBoolean(attrs, Boolean.TRUE);
                if (!mShowLoadingDialog && mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                break;
            case "src":
                String src = Attributes.getString(attrs);
                // The homepage is captured once. The page loads only for a non-empty src different
                // from the last one, so setting the same src twice loads it once. The src also
                // joins the trusted list and the white domains.
                if (TextUtils.isEmpty(mHomepageUrl)) {
                    mHomepageUrl = src;
                }
                if (!TextUtils.isEmpty(src) && !src.equals(mSrc)) {
                    mSrc = src;
                    loadUrl(src, mTypeGame);
                    addSrcToTrustList(mSrc);
                    addSrcToWhiteDomain();
                }
                break;
            case "type":
                String type = Attributes.getString(attrs, "");
                if (type.equals("game")) {
                    if (this.mHost != null) {
                        QASDKInstance instance = this.getInstance();
                        mHost.setupH5Game(instance);
                    }
                }
                break;
            case "useragent":
                String ua = Attributes.getString(attrs, "default");
                // The host user agent is updated only when the value changes.
                boolean uaChanged = mUserAgent == null || !mUserAgent.equals(ua);
                mUserAgent = ua;
                if (uaChanged && mHost != null) {
                    mHost.setUserAgent(getWebViewUserAgentString());
                }
                break;
            case "algorithmsforlayout":
                String layoutAlgorithm = Attributes.getString(attrs, "narrowcolumn");
                setLayoutAlgorithm(layoutAlgorithm);
                break;
            // Both values are only stored here; onCreateWindow reads them when the page opens a
            // new window.
            case "jumppolicy":
                mJumppolicy = Attributes.getString(attrs, "default");
                break;
            case "multiwindow":
                mMultiWindow = Attributes.getBoolean(attrs, Boolean.FALSE);
                break;
            case "whitedomain":
                // Replaces the domain set and reinstalls the white-domain listener.
                setWhiteDomains(getList(attrs));
                setWhiteDomainListener();
                break;
            case "renamejsinterface":
                String newName = Attributes.getString(attrs, "system");
                if (mHost != null) {
                    mHost.setJsInterfaceName(newName);
                }
                break;
            case "initialscale":
                int initialScale = Attributes.getInt(this.getInstance(), attrs, 0);
                if (initialScale < 0) {
                    initialScale = DEFAULT_INITIAL_SCALE;
                }
                if (mHost != null) {
                    mHost.setInitialScale(initialScale);
                }
                break;
            case "xrequestedwithpolicy":
                setXHeaderPolicy(Attributes.getInt(this.getInstance(), attrs, 1));
                break;
            case "forcedark":
                // Only the exact strings "true" and "false" on API 29 and above change force-dark;
                // other values leave it as it is.
                if ("false".equals(attrs) && (Build.VERSION.SDK_INT >= 29)) {
                    mHost.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
                } else if ("true".equals(attrs) && (Build.VERSION.SDK_INT >= 29)) {
                    mHost.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
                }
                break;
            case "allowthirdpartycookies":
                mAllowThirdPartyCookies = Attributes.getBoolean(attrs, Boolean.FALSE);
                if (mHost != null) {
                    mHost.setAcceptThirdPartyCookies(mAllowThirdPartyCookies);
                }
                break;
            case "fullscreendirection":
                String fullScreenDirection = Attributes.getString(attrs, "landscape");
                if (mHost != null) {
                    mHost.setFullScreenDirection(fullScreenDirection);
                }
                break;
            default:
                return super.setAttribute(key, attrs);
        }
        return true;
    }

    /**
     * Unrecognized names, including the attribute default "narrowcolumn", map to narrow columns.
     */
    private void setLayoutAlgorithm(String layoutAlgorithm) {
        switch (layoutAlgorithm) {
            case "textautosize":
                mHost.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                break;
            case "onecolumn":
                mHost.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                break;
            case "normal":
                mHost.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                break;
            default:
                mHost.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                break;
        }
    }

    /**
     * Works from mSrc, skipping an empty src and duplicates.
     */
    private void addSrcToTrustList(String src) {
        if (TextUtils.isEmpty(mSrc)) {
            return;
        }
        if (mTrustedUrl != null && !mTrustedUrl.contains(mSrc)) {
            mTrustedUrl.add(mSrc);
        }
    }

    /**
     * add src url to white domain list.
     */
    private void addSrcToWhiteDomain() {
        if (mSrc == null) {
            return;
        }
        // getHost retries with an https prefix, so a src without a scheme still yields its host.
        String domain = getHost(mSrc);
        if (!TextUtils.isEmpty(domain)) {
            mWhiteDomains.add(domain);
        }
    }

    /**
     * For example null, "   " or "default" give the resolved default agent, "system" gives an
     * empty string, and "MyUA/1.0" is returned unchanged.
     */
    private String getWebViewUserAgentString() {
        String ua = mUserAgent;
        if (ua == null || ua.trim().length() == 0 || "default".equals(mUserAgent)) {
            return new UserAgentProvider().resolveUserAgent(getInstance(), WebSettings.getDefaultUserAgent(mContext));
        } else if ("system".equals(mUserAgent)) {
            return "";
        } else {
            return ua;
        }
    }

    private void loadUrl(String src, boolean isTypeGame) {
        if (mHost != null) {
            FastLogUtils.iF("Web", "web loadWebUrl");
            mHost.loadPageUrl(src, isTypeGame);
        }
    }

    /**
     * Routes to an in-app page through the router with this instance's id; an empty path is logged
     * and dropped.
     */
    private void goPath(String path) {
        if (TextUtils.isEmpty(path)) {
            FastLogUtils.eF("web", "system.go: the path is null!");
            return;
        }
        new StringBuilder().append("system.go: path=").append(path);
        PageRouter.go(getInstanceId(), path);
    }

    @Override
    public void setBackgroundColor(String color) {
        if (!TextUtils.isEmpty(color) && mHost != null) {
            int colorValue = QAResourceUtils.getColor(color);
            mHost.setBackgroundColor(colorValue);
        }
    }

    /**
     * Clears the web manager on a blank page before going back.
     */
    @JSMethod
    public void back() {
        if (mHost != null) {
            if (mHost.isBlankPage()) {
                mHost.clearWebManager();
            }
            mHost.goBack();
        }
    }

    @JSMethod
    public void forward() {
        if (mHost != null) {
            mHost.goForward();
        }
    }

    @JSMethod
    public void reload() {
        if (mHost != null) {
            mHost.reload();
        }
    }

    /**
     * Answers false when there is no host view.
     */
    @JSMethod
    public void canBack(JSCallback callback) {
        if (mHost != null) {
            callback.invoke(Result.builder().callback(mHost.canGoBack()));
        } else {
            callback.invoke(Result.builder().callback(false));
        }
    }

    @JSMethod
    public void canForward(JSCallback callback) {
        if (mHost != null) {
            callback.invoke(Result.builder().callback(mHost.canGoForward()));
        } else {
            callback.invoke(Result.builder().callback(false));
        }
    }

    /**
     * Only JSONObject messages are sent. Nothing is sent, and the callback is not invoked, when
     * the trusted list is empty or the host has no current URL. The finish flag is reset so a new
     * trust check can deliver.
     */
    @JSMethod
    public void postMessage(Object msg, JSCallback callback) {
        if (mHost == null) {
            return;
        }
        if (!(msg instanceof JSONObject)) {
            FastLogUtils.eF("Web", "msg is not JsonObject");
            return;
        }
        mPostMessageFinish = false;
        if (mTrustedUrl != null && mTrustedUrl.size() > 0) {
            String url = (mHost.getUrl() == null) ? "" : mHost.getUrl();
            if (!url.isEmpty()) {
                postMessageToWebBelow19(msg, url, callback);
            }

        }
    }

    /**
     * Resumes whichever capture or pick was waiting on the app-level permission; a denial releases
     * the chooser with null.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean granted) {
        if (granted) {
            if (mRequestAction == IMAGE_ACTION) {
                takePicture();
            } else if (mRequestAction == VIDEO_ACTION) {
                takeVideo();
            } else if (mRequestAction == AUDIO_ACTION) {
                takeAudio();
            } else if (mRequestAction == SELECT_IMAGE_ACTION) {
                selectImage();
            }
        } else {
            handleShowFileChooserCallbackValue(null);
        }
    }

    /**
     * The message must contain a "message" key. The whole object is assigned to initData and its
     * message is passed to onmessage on the current JS interface name. Success is reported unless
     * the web manager is active, in which case the result is "unTrusted" with code 200.
     */
    private void postMessageToWeb(Object postMsg, JSCallback callback) {
        if (((JSONObject) postMsg).containsKey("message")) {
            if (mHost != null) {
                String message = "var initData = " + postMsg + ";javascript:"
                        + mHost.getCurrentJsInterfaceName() + ".onmessage(initData.message)";
                evaluateJS(message);
                JSONObject data = new JSONObject();
                data.put("success", true);
                if (!mHost.isWebManagerActive()) {
                    successCallback(callback, data);
                } else {
                    failCallback(callback, "unTrusted", 200);
                }
            }
        } else {
            FastLogUtils.eF("Web", "postMessage not contain message");
        }
    }

    /**
     * An exact URL match delivers at once. Otherwise each entry is run as a regex test script
     * whose result is "true" only on a match. The callbacks arrive later, so count tallies
     * non-matches: with three entries and none matching, the third "false" sends one "unTrusted"
     * failure.
     */
    private void postMessageToWebBelow19(final Object postMsg, final String url, final JSCallback callback) {
        final int[] count = {0};
        if (!mTrustedUrl.contains(url)) {
            for (int i = 0; i < mTrustedUrl.size(); i++) {
                final String uri = mTrustedUrl.get(i);
                if (mPostMessageFinish) {
                    return;
                }
                try {
                    // each trusted entry is evaluated as a regular expression against the page url
                    String postBelow19 = "var res = " + uri + ";function isTrust(){return true;}"
                            + "if(res.test(" + JSON.toJSONString(url) + ")){ isTrust()}";

                    mHost.evaluateJavascript(postBelow19, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if ("true".equals(value)) {
                                postMessageToWeb(postMsg, callback);
                                mPostMessageFinish = true;
                            } else {
                                if (++count[0] >= mTrustedUrl.size()) {
                                    failCallback(callback, "unTrusted", 200);
                                    count[0] = 0;
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    reportToBI("postMessageToWebBelow19", e.getMessage());
                }
            }
        } else {
            postMessageToWeb(postMsg, callback);
            mPostMessageFinish = true;
        }
    }

    /**
     * The old list is cleared and then replaced by the new list object; getList never returns
     * null, so the field stays non-null here.
     */
    private void setTrustedUrl(ArrayList<String> list) {
        if (mTrustedUrl != null) {
            mTrustedUrl.clear();
        }
        mTrustedUrl = list;
        addSrcToTrustList(mSrc);
    }

    public void setSrc(String src) {
        mSrc = src;
    }

    public void setJumppolicy(String jumppolicy) {
        mJumppolicy = jumppolicy;
    }

    public void setSupportZoom(boolean isZoom) {
        mSupportZoom = isZoom;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public void setSupportMultiWindow(boolean isMultiWindow) {
        mMultiWindow = isMultiWindow;
    }

    /**
     * Cookie setting is reported as unsupported through the fail callback.
     */
    @JSMethod
    public void setCookie(JSONObject obj, JSCallback callback) {
        notifyFail("setCookie is not support", callback);
    }

    /**
     * A null list is ignored. Otherwise the set is replaced by the host of each entry, and the src
     * host is added back.
     */
    private void setWhiteDomains(ArrayList<String> paPath) {
        if (null == paPath) {
            return;
        }
        mWhiteDomains.clear();
        for (String path : paPath) {
            String domain = getHost(path);
            if (!TextUtils.isEmpty(domain)) {
                mWhiteDomains.add(domain);
            }
        }
        addSrcToWhiteDomain();
    }


    /**
     * The four result helpers skip a null callback; notifyFail and notifySuc differ from the
     * others only in the payload builder call.
     */
    private void successCallback(JSCallback instance, Object data) {
        if (instance != null) {
            Result.Payload result = Result.builder().success(data);
            instance.invoke(result);
        }
    }

    private void failCallback(JSCallback instance, String data, int code) {
        if (instance != null) {
            Result.Payload result = Result.builder().fail(data, code);
            instance.invoke(result);
        }
    }

    private void notifySuc(String data, JSCallback instance) {
        if (instance != null) {
            Result.Payload result = Result.builder().success(data);
            instance.invoke(result);
        }
    }

    private void notifyFail(String data, JSCallback instance) {
        if (instance != null) {
            Result.Payload result = Result.builder().fail(data);
            instance.invoke(result);
        }
    }


    /**
     * -1 means the attribute was absent and leaves the current policy.
     */
    private void setXHeaderPolicy(int policy) {
        if (policy != -1) {
            mXHeaderPolicy = policy;
        }
    }

    public class FileChooserCallback implements FastWebView.FileChooserUpListener {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            mFilePathCallback = filePathCallback;
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                String acceptType = Arrays.toString(fileChooserParams.getAcceptTypes());
                int indexLen = 0;

                if (acceptType != null) {
                    indexLen = acceptType.length() - 1;
                } else {
                    FastLogUtils.wF("Web", " requestShowFileChooser acceptType is null");
                }

                if (indexLen > 0 && acceptType.length() > indexLen - 1) {
                    mAcceptType = acceptType.substring(1, indexLen);
                } else {
                    FastLogUtils.wF("Web", " requestShowFileChooser acceptType substring exception");
                }

                new StringBuilder().append(" mAcceptType ").append(mAcceptType).append(" acceptTypes ").append(fileChooserParams.getAcceptTypes().length);
            }
            if (mContext instanceof Activity) {
                if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
                    checkAcceptTypeForCaptureAttr();
                } else {
                    showChooseDialog();
                }
                return true;
            } else {
                handleShowFileChooserCallbackValue(null);
                return false;
            }

        }

    }

    /**
     * The single completion point of the chooser flow. Whichever callback is pending gets the
     * result, wrapped in an array above API 21 and null on API 21 itself. Exceptions are reported
     * and the state is then reset, so each pending callback is answered at most once.
     */
    private void handleShowFileChooserCallbackValue(Uri result) {
        try {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(result);
            }
        } catch (Exception e) {
            reportToBI("handleShowFileChooserCallbackValue", e.getMessage());
        }

        try {
            if (mFilePathCallback != null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                } else {
                    mFilePathCallback.onReceiveValue(null);
                }
            }
        } catch (Exception e) {
            reportToBI("handleShowFileChooserCallbackValue", e.getMessage());
        }

        mFilePathCallback = null;
        mUploadMsg = null;
        mAcceptType = null;
        mRequestAction = -1;
    }

    private void showChooseDialog() {
        if (mContext != null) {
            AlertDialog.Builder builder = DialogFactory.createBuilder(mContext);
            builder.setTitle(1897007224);
            boolean hasDialog;
            if (TextUtils.isEmpty(mAcceptType)) {
                hasDialog = false;
            } else {
                switch (mAcceptType) {
                    case "video/*":
                        hasDialog = true;
                        showAudioDialog(builder);
                        break;
                    case "audio/*":
                        hasDialog = true;
                        builder.setItems(new String[]{mContext.getString(1897007221),
                                        mContext.getString(1897007225)},
                                mAudioListener);
                        break;
                    case ".mp4":
                        mIsVideoFilter = true;
                        hasDialog = true;
                        showAudioDialog(builder);
                        break;
                    default:
                        hasDialog = showImageDialog(builder);
                        break;
                }
            }
            if (!hasDialog) {
                builder.setItems(
                        new String[]{mContext.getString(1897007222),
                                mContext.getString(1897007235),
                                mContext.getString(1897007221),
                                mContext.getString(1897007226)},
                        mChooseAllFilesListener);
            }
            builder.setNegativeButton(1897005652, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    handleShowFileChooserCallbackValue(null);
                }
            });

            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handleShowFileChooserCallbackValue(null);
                }
            });
            dialog.show();
        }
    }


    /**
     * One instance is built for the host view and one for each child window. Its constructor
     * enables JavaScript on mWebView and, when the runtime has a left container, starts keyboard
     * tracking through isKeyboardOpenControl.
     */
    public class WebViewBridge extends JsBridgeHandler {
        public WebViewBridge() {
            mWebView.getSettings().setJavaScriptEnabled(true);
            boolean isNavBarVisible = false;
            if (mQASDKInstance instanceof FastSDKInstance) {
                FastSDKInstance fastInstance = (FastSDKInstance) mQASDKInstance;
                isNavBarVisible = fastInstance.getRuntimeConfig().hasLeftContainer();
            }
            if (isNavBarVisible) {
                isKeyboardOpenControl();
            }
        }

        /**
         * Falls back to an empty package info for instances that are not FastSDKInstance.
         */
        @Override
        public FastAppInfo3 getBridge() {
            QASDKInstance instance = Web.this.getInstance();
            if (instance instanceof FastSDKInstance) {
                FastSDKInstance fastSDKInstance = (FastSDKInstance) instance;
                return fastSDKInstance.getPackageInfo();
            } else {
                return new FastAppInfo3();
            }
        }

        /**
         * Returning false lets the WebView drop the new-window request when multiwindow is off.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            if (!mMultiWindow) {
                return false;
            }
            if ("browser".equals(mJumppolicy)) {
                return openNewWindowInBrowser(view, resultMsg);
            }
            return openNewWindow(view, resultMsg);
        }

        @Override
        public void onPageLoaded(WebView view) {
            closeOpenWindow(view);
        }

        @Override
        public boolean isDebuggable() {
            return mMultiWindow;
        }

        @Override
        public String getTag() {
            return getWebViewUserAgentString();
        }

        /**
         * No helper is supplied for game-type components or for a context that is not an Activity.
         */
        @Override
        public ClientHelper getClientHelper() {
            Context context = Web.this.getContext();
            if (!mTypeGame && context instanceof Activity) {
                return new ClientHelper((Activity) context);
            } else {
                return null;
            }
        }

        @Override
        public boolean isSecure() {
            return mSupportZoom;
        }

        /**
         * Policy 0 overrides the base headers with an empty X-Requested-With value; other policies
         * leave them unchanged.
         */
        @Override
        public void applyHeaders(@NonNull Map<String, String> map) {
            super.applyHeaders(map);
            if (mXHeaderPolicy == 0) {
                map.put(HEADER_X_REQUESTED_WITH, "");
            }
        }

        /**
         * open link in sys browser
         */
        private void openInSysBrowser(String url) {
            try {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (url.toLowerCase(Locale.US).startsWith("file://")) {
                    return;
                }
                if (!mHost.getUrlHandler().handleUrl(url, null)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ActivityStarter.startActivity(mContext, intent, "webOpenInSysBrowser", JumpConstants.getPagePath2(mQASDKInstance));
                }
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "open new window failed: uri parse exception");
                reportToBI("openInSysBrowser", e.getMessage());
            }
        }

        /**
         * Builds a child FastWebView with its own bridge, adds it to the instance container and
         * pushes it on the stack. It is then handed to the WebView through the transport message.
         * The method returns true once the view is stacked.
         */
        private boolean openNewWindow(WebView view, Message resultMsg) {
            QASDKInstance instance = Web.this.getInstance();
            if (instance == null) {
                return false;
            }

            ViewGroup rootView = instance.getContainerView();
            if (rootView == null) {
                return false;
            }

            FastWebView webView;
            try {
                webView = new FastWebView(view.getContext(), mQASDKInstance, new WebViewBridge());
            } catch (AndroidRuntimeException e) {
                FastLogUtils.eF(TAG, "create webview throw Exception");
                reportToBI("openNewWindow", e.getMessage());
                return false;
            }
            webView.setupWebSettings();
            webView.setOnFileChooserListenerUp(new FileChooserCallback());
            webView.setDownloadListener(new DownloadListenerImpl());

            rootView.addView(webView);
            mNewWindowStack.add(webView);

            Object msgObj = resultMsg.obj;
            if (msgObj instanceof WebView.WebViewTransport) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) msgObj;
                transport.setWebView(webView);
                resultMsg.sendToTarget();
            }

            return true;
        }

        /**
         * The plain WebView is never attached to the screen; it only catches the new window's
         * first navigation, which shouldOverrideUrlLoading routes through openUrlByPolicy and
         * blocks by returning true. It copies the opener's user agent.
         */
        private boolean openNewWindowInBrowser(WebView view, Message resultMsg) {
            final WebView webView;
            try {
                webView = new WebView(view.getContext());
            } catch (AndroidRuntimeException e) {
                FastLogUtils.eF(TAG, "create webview throw Exception.");
                reportToBI("openNewWindowInBrowser", e.getMessage());
                return false;
            }

            SafeWebSettings.initWebviewAndSettings(webView);
            WebSettings webSettings = webView.getSettings();

            webSettings.setJavaScriptEnabled(true);
            webSettings.setUserAgentString(view.getSettings().getUserAgentString());
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    openUrlByPolicy(url);
                    return true;
                }
            });

            Object msgObj = resultMsg.obj;
            if (msgObj instanceof WebView.WebViewTransport) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) msgObj;
                transport.setWebView(webView);
                resultMsg.sendToTarget();
            }

            return true;
        }

        private void openUrlByPolicy(String url) {
            new StringBuilder().append("open new window, policy:").append(mJumppolicy);
            if (mOpenInBrowserUrls.isEmpty()) {
                openInSysBrowser(url);
            } else {
                // build a JS array literal of plain urls and regular expressions
                StringBuilder array = new StringBuilder(mOpenInBrowserUrls.size());
                array.append('[');
                int index = 0;
                for (String item : mOpenInBrowserUrls) {
                    if (index > 0) {
                        array.append(',');
                    }
                    if (item.startsWith("http")) {
                        array.append('"').append(item).append('"');
                    } else {
                        array.append(item);
                    }
                    index++;
                }
                array.append(']');
                checkOpenWindowUrl2(url, array.toString());
            }
        }

        /**
         * Geolocation flow: the app-level ACCESS_FINE_LOCATION grant comes first, asked for if
         * missing, then requestLocPermission handles the service and system permissions. Instances
         * that are not FastSDKInstance get false.
         */
        @Override
        public void setPermissionCallback(final BooleanCallback booleanCallback) {
            QASDKInstance instance = Web.this.getInstance();
            if (instance instanceof FastSDKInstance) {
                FastSDKInstance fastSDKInstance = (FastSDKInstance) instance;
                String packageName = fastSDKInstance.getPackageInfo().getPackageName();
                DynamicPermission dynamicPermission = new DynamicPermission(mContext);
                if (dynamicPermission.checkPermission(packageName, "ACCESS_FINE_LOCATION")) {
                    requestLocPermission(booleanCallback);
                } else {
                    dynamicPermission.requestDynamicPermission(instance, new DynamicPermissionListener() {
                        @Override
                        public void onRequestDynamicPermissionResult(boolean granted) {
                            if (granted) {
                                requestLocPermission(booleanCallback);
                            } else {
                                booleanCallback.onResult(false);
                            }
                        }
                    }, "ACCESS_FINE_LOCATION");
                }
            } else {
                booleanCallback.onResult(false);
            }
        }

        /**
         * Only one page permission request is pending at a time, and the earlier one is answered
         * false. Results arrive under code 40; a non-Activity context answers false straight away.
         */
        @Override
        public void requestPermissions(List<String> permissions, BooleanCallback callback) {
            if (mWebPermissionCallback != null) {
                mWebPermissionCallback.onResult(false);
                mWebPermissionCallback = null;
            }
            if (mContext instanceof Activity) {
                mWebPermissionCallback = callback;
                String[] permissionsArray = permissions.toArray(new String[0]);
                requestSystemPermissions(permissionsArray, 40);
            } else {
                callback.onResult(false);
            }
        }

        /**
         * Navigation runs only if the foreground check allows it; goPathIfAllowed handles the null
         * and false outcomes.
         */
        @Override
        public void handleGo(final String url) {
            ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1, "web.go", true, result -> goPathIfAllowed(url, result));
        }

        /**
         * Deferred onto the host view's message queue. It is skipped when the message event was
         * never added, which leaves onMessageListener null, or when the host is gone by then.
         */
        @Override
        public void handlePostMessage(final String data) {
            mHost.post(new Runnable() {
                @Override
                public void run() {
                    if (onMessageListener == null || mHost == null) {
                        return;
                    }
                    String url = mHost.getUrl() == null ? "" : mHost.getUrl();
                    handleMessage(data, url);
                }
            });
        }

        /**
         * An exact or URL-decoded match delivers at once. Otherwise each trusted entry is tested
         * as a regex through mWebView, and the shared flag lets only the first "true" callback
         * deliver. Nothing happens with an empty trusted list.
         */
        private void handleMessage(String data, String originUrl) {
            if (mTrustedUrl == null || mTrustedUrl.size() < 1) {
                return;
            }
            final boolean[] isAddCallBack = {false};
            if (isTrustedUrl(originUrl)) {
                onMessageListener.onPair(data, mHost.getUrl());
                return;
            }
            for (int i = 0; i < mTrustedUrl.size() && !isAddCallBack[0]; i++) {
                String regex = mTrustedUrl.get(i);
                try {
                    String url = "var res = " + regex + ";function isTrust(){return true;}" + "if(res.test(" + JSON.toJSONString(originUrl) + ")){ isTrust()}";
                    final String uri = url;
                    mWebView.evaluateJavascript(uri, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            new StringBuilder().append("url is  trusted.").append(value);
                            if ("true".equals(value) && !isAddCallBack[0]) {
                                if (mHost != null) {
                                    onMessageListener.onPair(data, mHost.getUrl());
                                }
                                isAddCallBack[0] = true;
                            }
                        }
                    });
                } catch (Exception e) {
                    reportToBI("post", e.getMessage());
                }
            }
        }

        @Override
        @JavascriptInterface
        public boolean getEnv() {
            return true;
        }

        /**
         * Called from page script with the outcome of a blob fetch; a success hands the data URL
         * to the current downloader, and a failure shows a toast.
         */
        @Override
        @JavascriptInterface
        public void getBase64InfoFromBlobURL(boolean isSuccess, String url) {
            if (!isSuccess) {
                FastLogUtils.eF("Web", "getBase64 from blob url failed.");
                ToastHelper.showSdkToast(mQASDKInstance.getContext(), 1897006729, Toast.LENGTH_LONG, true).show();
                return;
            }
            if (mDownloader != null) {
                mDownloader.handleDataUrl(url);
            }
        }

        /**
         * Scanning starts only after the foreground check; onScanCallback sorts out the result.
         */
        @Override
        @JavascriptInterface
        public void scan(final int sc, final String callback) {
            ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 2, "web.scan", false, result -> onScanCallback(callback, sc, result));
        }

        /**
         * A null result means the check could not run, and false means the instance is in the
         * background. Otherwise the callback path is stored for the later activity result.
         */
        private void onScanCallback(String callbackId, int scanCode, Boolean result) {
            if (result == null) {
                FastLogUtils.eF("Web", "web.scan para error.");
                return;
            }
            if (!result) {
                FastLogUtils.iF("Web", "web.scan background restrict.");
                return;
            }

            scanCallback = callbackId;
            startScan(scanCode);
        }

        /**
         * Results come back to onActivityResult under code 10. Without camera permission a request
         * is made instead; a context that is not an Activity does nothing.
         */
        private void startScan(int scanCode) {
            if (mContext instanceof Activity) {
                if (hasCameraPermission()) {
                    HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                            .setHmsScanTypes(8191)
                            .create();
                    HmsScanHelper.startScan((Activity) mContext, 10, options);
                } else {
                    requestCameraPermission(scanCode);
                }
            }
        }

        /**
         * Goes through requestPermissions, so the answer arrives under code 40. A grant retries
         * the scan and notifies the shared permission handler; a denial sends status 1 to the page
         * callback.
         */
        private void requestCameraPermission(final int scanCode) {
            requestPermissions(Collections.singletonList("android.permission.CAMERA"), new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        startScan(scanCode);
                        PermissionUtils2.handlePermissionResult((Activity) mContext, new String[]{"android.permission.CAMERA"}, new int[]{1});
                    } else {
                        callJsCallBack(buildScanCallbackScript(scanCallback, "1, 'user denied and no permission!'"));
                    }
                }
            });
        }

        private boolean hasCameraPermission() {
            return PermissionUtils2.hasPermission(mContext, "android.permission.CAMERA");
        }

        private void goPathIfAllowed(String path, Boolean isAllowed) {
            if (isAllowed == null) {
                FastLogUtils.eF("Web", "onInvokeGo para error.");
                return;
            }
            if (!isAllowed) {
                FastLogUtils.iF("Web", "onInvokeGo background restrict.");
                return;
            }

            goPath(path);
        }

        private void goPath2(String path) {
            goPath(path);
        }

        /**
         * The page-side function compares string patterns by equality and regex patterns with
         * test, and the URL is JSON-quoted into the call. A "true" result opens the system
         * browser; anything else routes the URL inside the app.
         */
        private void checkOpenWindowUrl2(final String url, String array) {
            String check = "function checkOpenWindowUrl(url, patternArray) {\n" +
                    "    return patternArray.some(function (item) {\n" +
                    "        if (typeof item === 'string') {\n" +
                    "            return url === item\n" +
                    "        } else {\n" +
                    "\t\t\treturn item.test(url)\n" +
                    "        }\n" +
                    "        return false\n" +
                    "    })\n" +
                    "}" +
                    "checkOpenWindowUrl(" + JSON.toJSONString(url) + "," + array + ")";
            mHost.evaluateJavascript(check, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    new StringBuilder().append("checkOpenWindowUrl:").append(value);
                    if ("true".equals(value)) {
                        openInSysBrowser(url);
                    } else {
                        goPath2(url);
                    }
                }
            });
        }

        private String decodeUrl(String url) {
            String decodeUrl = "";
            try {
                decodeUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                reportToBI("decodeURL", e.getMessage());
            }
            return decodeUrl;
        }

        /**
         * Checks the raw URL first, then its decoded form when that is non-empty.
         */
        private boolean isTrustedUrl(String url) {
            if (mTrustedUrl.contains(url)) {
                return true;
            }
            String decodeUrl = decodeUrl(url);
            if (!TextUtils.isEmpty(decodeUrl)) {
                return mTrustedUrl.contains(decodeUrl);
            }
            return false;
        }
    }

    /**
     * The bitmap spans the full scaled content, or at least down to the visible bottom, and the
     * visible window is then cropped out. For width 1080, content 2000 at scale 2.0, scrollY 1500
     * and height 1800, a 1080x4000 bitmap is drawn and rows 1500 to 3300 are returned.
     */
    @Override
    public Bitmap getHostViewSnapshot() {
        if (mHost == null) {
            return null;
        }
        int width = mHost.getWidth();
        int height = (int) (mHost.getContentHeight() * mHost.getScale());
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap parentBitmap = Bitmap.createBitmap(width, Math.max(height, mHost.getScrollY() + mHost.getHeight()),
                Bitmap.Config.ARGB_8888);
        if (parentBitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(parentBitmap);
        mHost.draw(canvas);
        return Bitmap.createBitmap(parentBitmap, 0, mHost.getScrollY(), mHost.getWidth(), mHost.getHeight());
    }


    /**
     * The overlay uses AbsoluteLayout params at (0,0) because WebView extends AbsoluteLayout; the
     * bar is centered inside and starts gone.
     */
    private void initProgressBar(WebView view) {
        FrameLayout layout = new FrameLayout(mContext);
        layout.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        mProgressBar = new ProgressBar(mContext);
        mProgressBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        layout.addView(mProgressBar, params);
        view.addView(layout);
    }

    /**
     * Legacy single-Uri variant of the chooser entry point: the accept string is stored as given,
     * and a non-null capture value goes straight to device capture.
     */
    public class LegacyFileChooserCallback implements FastWebView.FileChooserDownListener {

        @Override
        public void openFileChooser2(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            new StringBuilder().append("requestShowFileChooser has been called in android < 5.0 with acceptType of ").append(acceptType);
            mUploadMsg = uploadMsg;
            mAcceptType = acceptType;
            new StringBuilder().append(" mAcceptType ").append(mAcceptType);
            if (mContext instanceof Activity) {
                if (capture != null) {
                    checkAcceptTypeForCaptureAttr();
                } else {
                    showChooseDialog();
                }
            } else {
                handleShowFileChooserCallbackValue(null);
            }
        }


    }

    private boolean isHomepageUrl(String home, String viewUrl) {
        if (TextUtils.isEmpty(home) || TextUtils.isEmpty(viewUrl)) {
            return false;
        }
        if (home.equals(viewUrl)) {
            return true;
        }
        String urlWithSlash = home + "/";
        if (urlWithSlash.equals(viewUrl)) {
            return true;
        }
        if (home.contains("http:")) {
            if (viewUrl.equals(urlWithSlash.replaceFirst("http:", "https:"))) {
                return true;
            }
            if (viewUrl.equals(home.replaceFirst("http:", "https:"))) {
                return true;
            }
        }
        return false;
    }

    public String getHost(String url) {
        String host = UriUtil.getHostByURI(url);
        if (TextUtils.isEmpty(host)) {
            host = UriUtil.getHostByURI("https://" + url);
        }
        return host;
    }

    /**
     * Anything that is not a JSONArray gives an empty list, and so does an exception while
     * reading; elements are read with getString.
     */
    public static ArrayList<String> getList(Object value) {
        if (!(value instanceof JSONArray)) {
            return new ArrayList<String>(0);
        }
        JSONArray jsonObj = (JSONArray) value;
        ArrayList<String> urlList = new ArrayList<>();
        try {
            for (int index = 0; index < jsonObj.size(); index++) {
                urlList.add(jsonObj.getString(index));
            }
        } catch (Exception anrException) {
            FastLogUtils.eF("Web", "web get list exception");
            return new ArrayList<>(0);
        }
        return urlList;
    }


    /**
     * Empty URLs and unsupported URL types are ignored. An open download dialog is dismissed and a
     * new downloader replaces the old one, so mDownloader holds the latest request.
     */
    public class DownloadListenerImpl implements DownloadListener {
        @Override
        public void onDownloadStart(String url,
                                    String userAgent,
                                    String contentDisposition,
                                    String mimeType,
                                    long contentLength) {

            if (TextUtils.isEmpty(url)) {
                FastLogUtils.eF(TAG, "download url invalid");
                return;
            }
            WebDownloader.UrlType urlType = WebDownloader.getUrlType(url);
            if (urlType == WebDownloader.UrlType.BUTT) {
                FastLogUtils.eF(TAG, "Current download url format not support");
                return;
            }
            if (mDownloader != null) {
                mDownloader.dismissDialog();
            }

            mDownloader = new WebDownloader(mContext);
            mDownloader.showDownloadDialog(url, userAgent, contentDisposition, mimeType,
                    contentLength, confirmOnClickListener, urlType);
        }
    }

    private WebDownloader mDownloader;
    /**
     * When write permission is missing, the request goes out under code 27 and the dialog stays
     * open until dealWritePermissionResult finishes. Otherwise blob URLs are fetched through page
     * script and other URLs are downloaded, and the dialog is closed.
     */
    View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!checkWriteStoragePermission()) {
                requestWriteStoragePermission();
            } else {
                if (mDownloader != null) {
                    if (mDownloader.getType() == WebDownloader.UrlType.BLOB) {
                        getBase64FromBlob(mDownloader.getUrl());
                        mDownloader.dismissDialog();
                        return;
                    }
                    mDownloader.startDownload();
                    mDownloader.dismissDialog();
                }
            }
        }
    };

    /**
     * Runs the downloader's fetch script in the host view; no result callback is registered on the
     * Java side here.
     */
    public void getBase64FromBlob(String url) {
        FastWebView webView = getHostView();
        webView.evaluateJavascript(WebDownloader.buildBlobFetchScript(url), null);
    }


    /**
     * Tracks the left container only in landscape with a left container. The first layout after an
     * orientation change records the baseline height, a smaller height later means the keyboard
     * opened, and a height back at or above the baseline means it closed. The margin is changed
     * once per transition.
     */
    public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public int previousOrientation;
        public int currentOrientation;

        @Override
        public void onGlobalLayout() {
            String orientationString = ScreenFitUtil.intToOrientation(ActivityStackLogger.getScreenOrientation(mContext));
            boolean isLandscapeScreen = false;
            if (mQASDKInstance instanceof FastSDKInstance) {
                FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                if (fastSDKInstance.getRuntimeConfig().hasLeftContainer() && "landscape".equals(orientationString)) {
                    isLandscapeScreen = true;
                }
            }

            // 1 marks landscape, 2 any other orientation
            currentOrientation = isLandscapeScreen ? 1 : 2;

            if (previousOrientation != currentOrientation) {
                previousOrientation = currentOrientation;
                initialLeftContainerHeight = 0;
                isKeyboardOpen = false; // 在orientation改变时，重置左侧容器的初始高度和键盘标志。用来处理orientation改变时，屏幕高度变化的情况。
            }

            // For example with baseline 1000 and topMargin 40, a drop to 600 opens: the bottom
            // margin becomes 0 and the baseline 1040. Growing back to 1040 or more closes: the
            // margin returns to 40 and the baseline to 1000.
            if (isLandscapeScreen) {
                if (initialLeftContainerHeight == 0) {
                    initialLeftContainerHeight = leftContainer.getHeight();
                } else if (initialLeftContainerHeight > leftContainer.getHeight()) {
                    if (!isKeyboardOpen) {
                        isKeyboardOpen = true;
                        fitScreenChangeBottom(leftContainer);
                    }
                } else {
                    if (isKeyboardOpen) {
                        isKeyboardOpen = false;
                        fitScreenChangeBottom(leftContainer);
                    }
                }
            }
        }
    }

    /**
     * Sets the bottom margin to topMargin when closed and to 0 when open, and moves the baseline
     * by topMargin in step, so the next height comparison matches the resized container. The
     * layout params must be RelativeLayout params; the update runs on the UI thread.
     */
    public void fitScreenChangeBottom(ViewGroup currentView) {
        int bottomMargin;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (!isKeyboardOpen) {
            bottomMargin = layoutParams.topMargin;
            initialLeftContainerHeight -= bottomMargin;
        } else {
            bottomMargin = 0;
            initialLeftContainerHeight += layoutParams.topMargin;
        }
        layoutParams.bottomMargin = bottomMargin;

        Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentView.setLayoutParams(layoutParams);
                currentView.invalidate();
            }
        });
    }

    /**
     * Needs an Activity context. It drops any listener from an earlier call, finds the left
     * container under the content root, resets the open flag and installs a fresh
     * KeyboardLayoutListener; without the container it does nothing.
     */
    public void isKeyboardOpenControl() {
        Activity activity = (Activity) mContext;
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (rootView == null) {
            return;
        }
        if (leftContainer != null && leftContainerObserverListener != null) {
            leftContainer.getViewTreeObserver().removeOnGlobalLayoutListener(leftContainerObserverListener);
        }
        leftContainer = (ViewGroup) rootView.findViewById(R.id.left_container);
        if (leftContainer == null) {
            return;
        }
        isKeyboardOpen = false;
        leftContainerObserverListener = new KeyboardLayoutListener();
        leftContainer.getViewTreeObserver().addOnGlobalLayoutListener(leftContainerObserverListener);
    }

    /**
     * Skipped when no adapter is available; each report carries the package name, page path, this
     * tag, the calling method name and the cause.
     */
    private void reportToBI(String interfaceName, String cause) {
        if (adapter != null) {
            adapter.reportException(mQASDKInstance.getContext(),
                    JumpConstants.resolvePackageName(mQASDKInstance),
                    JumpConstants.getPagePath2(mQASDKInstance),
                    TAG,
                    interfaceName,
                    cause);
        }
    }

    /**
     * Reads type, user agent, jump policy, zoom, multiwindow and header policy from the initial
     * attribute map before construction. The static game flag is set first because the zoom
     * default depends on it. An absent header policy stays -1, which setXHeaderPolicy ignores, and
     * an empty user agent or policy is not applied.
     */
    public static class WebComponentCreator implements ComponentCreator {

        @Override
        public QAComponent createInstance(QASDKInstance instance,
                                          String type,
                                          QAVContainer parent,
                                          Map<String, Object> map) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            Object typeValue = map.get("type");
            String typeCreator = "";
            if (typeValue != null && typeValue instanceof String) {
                typeCreator = (String) typeValue;
            }

            new StringBuilder().append("web type ").append(typeCreator);
            mTypeGame = typeCreator.equals("game");

            String userAgent = null;
            if (map.containsKey("useragent")) {
                userAgent = Attributes.getString(map.get("useragent"), "default");
            }
            String policy = null;
            if (map.containsKey("jumppolicy")) {
                policy = Attributes.getString(map.get("jumppolicy"), "default");
            }
            boolean isSupportZoom = mTypeGame;
            if (map.containsKey("supportzoom")) {
                isSupportZoom = Attributes.getBoolean(map.get("supportzoom"), isSupportZoom);
            }
            boolean multiWindow = false;
            if (map.containsKey("multiwindow")) {
                multiWindow = Attributes.getBoolean(map.get("multiwindow"), Boolean.FALSE);
            }
            int headerPolicy = -1;
            if (map.containsKey("xrequestedwithpolicy")) {
                headerPolicy = Attributes.getInt(instance, map.get("xrequestedwithpolicy"), 1);
            }

            Web web = new Web(instance, type, parent);
            if (!TextUtils.isEmpty(userAgent)) {
                web.setUserAgent(userAgent);
            }
            if (!TextUtils.isEmpty(policy)) {
                web.setJumppolicy(policy);
            }
            web.setXHeaderPolicy(headerPolicy);
            web.setSupportZoom(isSupportZoom);
            web.setSupportMultiWindow(multiWindow);
            return web;

        }

        @Override
        public Class getComponentClazz(Map<String, Object> map) {
            return Web.class;
        }
    }
}
