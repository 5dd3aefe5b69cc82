/*
 * Shares a quick-app or H5 page through the HMS SNS API by connecting a HuaweiApiClient and asking
 * it for a send-message intent. Callers launch it with startShare, which packs the title, content,
 * URL, package name and image bytes into extras. onCreate then validates these extras, builds the
 * client and connects. A successful connection goes straight to sendShareMessage, while connection
 * failures may be handed to the HMS resolution screen and retried from onActivityResult. A
 * separate sign-in path runs through SignInResultCallback and two request codes; it shows a
 * loading dialog and sends once sign-in succeeds. Failure branches typically log, sometimes toast,
 * and finish the activity.
 */
package com.huawei.fastapp.app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.huawei.fastapp.R;
import com.huawei.fastapp.api.dialog.DialogUtil;
import com.huawei.fastapp.app.helper.StatusBarColor;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.sns.SnsMsg;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.huawei.hms.support.api.sns.HuaweiSns;
import com.huawei.hms.support.api.sns.IntentResult;
import com.huawei.hms.support.hwid.HuaweiIdAuthAPIManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;

import java.lang.ref.WeakReference;

/**
 * 华为分享的处理类
 */
public class HWSnsShareActivity extends Activity {

    private static final String TAG = "HWSnsShareActivity";

    /**
     * Intent extra keys written by startShare and read back in onCreate; if only one side is
     * renamed, onCreate sees null and finishes at once.
     */
    private static final String EXTRA_SHARE_TITLE = "intent_sns_share_title";

    private static final String EXTRA_SHARE_CONTENT = "intent_sns_share_content";

    private static final String EXTRA_SHARE_URL = "intent_sns_share_url";

    private static final String EXTRA_RPK_PACKAGE_NAME = "intent_sns_rpk_package_name";

    private static final String EXTRA_ICON_BYTES = "intent_sns_icon_bytes";

    private static final String EXTRA_ICON_SMALL_BYTES = "intent_sns_icon_small_bytes";

    private static final String EXTRA_BIG_PICTURE_BYTES = "intent_sns_big_picture_bytes";
    private static final String EXTRA_IS_H5APP = "intent_is_h5app";

    // Handle the enablement or installation of services.
    private static final int REQUEST_RESOLVE_ERROR = 7531;

    // Handle the result of sign-in.
    private static final int REQUEST_SIGN_IN = 7532;
    /**
     * Request code for the screen started from the 2002 branch of SignInResultCallback;
     * onActivityResult reads its data as an HMS ID sign-in result.
     */
    private static final int REQUEST_HW_ID_SIGN_IN = 7533;

    // Handle the result of send msg.
    private static final int REQUEST_SHARE = 7534;
    // Intent status
    private static final int RESULT_SUCCESS = -1;

    // Intent status code
    private static final String EXTRA_RESULT = "intent.extra.RESULT";

    /* bool type: true is h5 app, false is native app */
    private boolean isH5App = false;

    // Share parameters.
    private String shareTitle;

    /**
     * Share payload copied from the launching intent in onCreate; every field is non-null once
     * onCreate reaches initApiClient, except bigPictureBytes, which may be null for H5 apps.
     */
    private String shareContent;

    private String shareUrl;
    private String rpkPackageName;
    private byte[] iconBytes;
    private byte[] iconSmallBytes;
    private byte[] bigPictureBytes;

    // HuaweiApiClient
    private HuaweiApiClient apiClient;

    // Indicates that the error is being resolved.
    private boolean resolvingError = false;


    // Indicates that the sign-in has already been attempted.
    private boolean signInAttempted = false;

    /**
     * Set when error resolution did not succeed; Android delivers onActivityResult before
     * onResume, so the activity closes as soon as it comes back to the foreground.
     */
    private boolean finishOnResume = false;

    /**
     * Created lazily by showLoadingDialog and reused; it stays visible while the 2002 sign-in
     * screen is open.
     */
    private AlertDialog loadingDialog;

    /**
     * Native-app form: it passes isH5App false, so bigPictureByte must be non-null or onCreate
     * finishes without sharing.
     */
    public static void startShare(Context context, String title, String content, String url,
                                  String rpkPackageName, byte[] iconBytes,
                                  byte[] iconSmallBytes, byte[] bigPictureByte) {
        startShare(context, title, content, url, rpkPackageName, iconBytes, iconSmallBytes, bigPictureByte, false);
    }

    /**
     * A null context does nothing. Null strings or icons are still stored as extras, and onCreate
     * then finishes before connecting.
     */
    public static void startShare(Context context, String title, String content, String url,
                                  String rpkPackageName, byte[] iconBytes,
                                  byte[] iconSmallBytes, byte[] bigPictureByte,boolean isH5App) {
        if (context != null) {
            Intent intent = new Intent(context, HWSnsShareActivity.class);
            intent.putExtra(EXTRA_SHARE_TITLE, title);
            intent.putExtra(EXTRA_SHARE_CONTENT, content);
            intent.putExtra(EXTRA_SHARE_URL, url);
            intent.putExtra(EXTRA_RPK_PACKAGE_NAME, rpkPackageName);
            intent.putExtra(EXTRA_ICON_BYTES, iconBytes);
            intent.putExtra(EXTRA_ICON_SMALL_BYTES, iconSmallBytes);
            intent.putExtra(EXTRA_BIG_PICTURE_BYTES, bigPictureByte);
            intent.putExtra(EXTRA_IS_H5APP,isH5App);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before any content is set on the window, so it runs right
        // after super.onCreate.
        if (getWindow() != null) {
            StatusBarColor.setTranslucentStatusBar(getWindow());
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        Intent intent = getIntent();
        if (intent == null || IntentUtils.isIntentInvalid(intent)) {
            IntentUtils.handleInvalidIntent(this);
            return;
        }

        // The extras are checked in order, and the first missing one finishes the activity before
        // the client exists, which leaves apiClient null for onDestroy.
        isH5App = intent.getBooleanExtra(EXTRA_IS_H5APP, false);
        shareTitle = intent.getStringExtra(EXTRA_SHARE_TITLE);
        if (shareTitle == null) {
            finish();
            return;
        }
        shareContent = intent.getStringExtra(EXTRA_SHARE_CONTENT);
        if (shareContent == null) {
            finish();
            return;
        }
        shareUrl = intent.getStringExtra(EXTRA_SHARE_URL);
        if (shareUrl == null) {
            finish();
            return;
        }
        rpkPackageName = intent.getStringExtra(EXTRA_RPK_PACKAGE_NAME);
        if (rpkPackageName == null) {
            finish();
            return;
        }
        iconBytes = intent.getByteArrayExtra(EXTRA_ICON_BYTES);
        if (iconBytes == null) {
            finish();
            return;
        }
        iconSmallBytes = intent.getByteArrayExtra(EXTRA_ICON_SMALL_BYTES);
        if (iconSmallBytes == null) {
            finish();
            return;
        }
        bigPictureBytes = intent.getByteArrayExtra(EXTRA_BIG_PICTURE_BYTES);
        // Only native apps need the big picture, because the H5 branch of sendShareMessage never
        // reads it.
        if (!isH5App && bigPictureBytes == null) {
            finish();
            return;
        }

        // Use the HuaweiApiClient to connect to the HMS Core service.
        initApiClient();
        // The outcome arrives through the handlers registered in initApiClient: onConnected sends
        // the message, and failures go to ConnectionFailedHandler.
        apiClient.connect(null);

    }

    @Override
    protected void onDestroy() {
        // apiClient is still null when onCreate returned early, hence the check.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the unsuccessful resolution branch of onActivityResult sets this flag.
        if (finishOnResume) {
            finish();
        }
    }

    /**
     * Builds one client that combines the HMS ID OAuth API (default auth params, base scope) with
     * the SNS API. The connection handlers hold the activity only through weak references.
     */
    private void initApiClient() {
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .createParams();
        HuaweiApiClient.ConnectionCallbacks connectionCallbacks =
                new ConnectionCallbacksHandler(this);
        HuaweiApiClient.OnConnectionFailedListener connectionFailedListener =
                new ConnectionFailedHandler(this);

        apiClient = new HuaweiApiClient.Builder(this)
                .addApi(HuaweiIdAuthAPIManager.HUAWEI_OAUTH_API, authParams)
                .addApi(HuaweiSns.API)
                .addScope(HuaweiIdAuthAPIManager.HUAWEIID_BASE_SCOPE)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
    }

    /**
     * Requests a background sign-in and routes its result to SignInResultCallback. When the client
     * is not connected it only logs, and the activity stays open.
     */
    private void signIn() {
        if (!apiClient.isConnected()) {
            FastAppLog.error(TAG, "sign in client is not connected");
            return;
        }
        HuaweiIdAuthAPIManager.HuaweiIdAuthAPIService.signInBackend(apiClient)
                .setResultCallback(new SignInResultCallback(this));
    }

    /**
     * The dialog is built once and then reused; because it is cancelable, the back key can hide it
     * while the sign-in screen result is pending.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            AlertDialog.Builder builder = DialogUtil.createBuilder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
            builder.setView(view);
            loadingDialog = builder.create();
        }

        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns true only when the package is installed and its versionName is >= "2.6.1" when
     * compared numerically part by part. A missing package or any exception, such as a null
     * versionName, yields false.
     */
    private boolean isHmsAbove261() {
        boolean result = false;
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo("com.huawei.hwid", 0);
            String hmsVersionName = pi.versionName;
            result = compareVersion(hmsVersionName, "2.6.1") >= 0;
            FastAppLog.debug(TAG, "isHmsAbove261 " + String.valueOf(result));
        } catch (Exception e) {
            FastAppLog.error(TAG, "isHmsAbove261 throw");
        }
        return result;
    }

    private static int compareVersion(String version, String base) {
        String[] a = version.split("\\.");
        String[] b = base.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = versionPart(a, i);
            long y = versionPart(b, i);
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Keeps only the leading digits of the trimmed part, so "1-beta" reads as 1 and "beta" reads
     * as 0. An index past the end also gives 0. A digit run too long for a long makes parseLong
     * throw NumberFormatException, which is caught in isHmsAbove261.
     */
    private static long versionPart(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        String digits = parts[index].trim().replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * Returns an empty string for a null argument. Otherwise it returns the hwfastapp scheme, then
     * the rpkPackageName field, then a trailing slash; the only caller passes that same field.
     */
    private String buildAppLink(String rpkPackageName) {
        String result = "";
        if (rpkPackageName != null) {
            result = "hwfastapp://" + this.rpkPackageName + "/";
        }
        return result;
    }

    /**
     * Fills an SnsMsg in one of three layouts and asks the SNS API for a send intent. The callback
     * either starts that intent under REQUEST_SHARE or, on any nonzero status, toasts, logs and
     * finishes. It is reached from onConnected, from a successful HMS ID sign-in result, and from
     * status 0 in SignInResultCallback.
     */
    private void sendShareMessage(final Activity activity) {
        SnsMsg snsMsg = new SnsMsg();
        // H5 layout: the app name comes from resources, title and content go through
        // ShareUtils.cutString with 64 and 128, the icon is the link image and shareUrl the
        // target.
        if (isH5App){
            snsMsg.setAppName(getResources().getString(R.string.app_name));
            snsMsg.setTitle(ShareUtils.cutString(shareTitle, 64));
            snsMsg.setDescription(ShareUtils.cutString(shareContent, 128));
            snsMsg.setLinkIconData(iconBytes);
            snsMsg.setUrl(shareUrl);
        } else {
            // On HMS 2.6.1 or later, a native share puts the title in the app name and the content
            // in the title, with an empty description. It uses the big picture as link image, the
            // small icon as app icon and a hwfastapp deep link in place of shareUrl.
            if (isHmsAbove261()) {
                snsMsg.setAppName(shareTitle);
                snsMsg.setTitle(ShareUtils.cutString(shareContent, 64));
                snsMsg.setDescription("");
                FastAppLog.debug("bigPictureByte.length------------->" + String.valueOf(bigPictureBytes.length));
                FastAppLog.debug("mSnsShareImage.length------------->" + String.valueOf(iconSmallBytes.length));
                snsMsg.setLinkIconData(bigPictureBytes);
                snsMsg.setAppIconData(iconSmallBytes);
                String applinkUrl = buildAppLink(rpkPackageName);
                snsMsg.setUrl(applinkUrl);
            } else {
                snsMsg.setAppName(getResources().getString(R.string.app_name));
                snsMsg.setTitle(ShareUtils.cutString(shareTitle, 64));
                snsMsg.setDescription(ShareUtils.cutString(shareTitle, 128));
                snsMsg.setLinkIconData(iconBytes);
                snsMsg.setUrl(shareUrl);
            }
        }

        // When HuaweiSnsApi is null, no intent is requested and the activity is left open.
        if (HuaweiSns.HuaweiSnsApi != null) {
            PendingResult<IntentResult> result = HuaweiSns.HuaweiSnsApi
                    .getMsgSendIntent(apiClient, snsMsg, 1, true);
            result.setResultCallback(new ResultCallback<IntentResult>() {
                @Override
                public void onResult(IntentResult result) {
                    Status status = result.getStatus();
                    int statusCode = status.getStatusCode();
                    switch (statusCode) {
                        case 0:
                            Intent intent = result.getIntent();
                            // The share screen returns as REQUEST_SHARE, which finishes this
                            // activity whatever its result code.
                            IntentUtils.startActivityForResult(activity, intent, REQUEST_SHARE);
                            break;

                        default:
                            Toast.makeText(HWSnsShareActivity.this,
                                    R.string.send_failed, Toast.LENGTH_SHORT)
                                    .show();
                            FastAppLog.error(TAG, "sns share sendMsg error,code: " + statusCode);
                            HWSnsShareActivity.this.finish();
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // First hides the loading dialog shown by the 2002 branch; the sign-in outcome is read
            // from data alone, and resultCode is ignored.
            case REQUEST_HW_ID_SIGN_IN:
                dismissLoadingDialog();
                SignInResult hwIdSignInResult =
                        HuaweiIdAuthAPIManager.HuaweiIdAuthAPIService.getHwIdSignInResultFromIntent(data);
                if (hwIdSignInResult.isSuccess()) {
                    sendShareMessage(this);
                } else {
                    Toast.makeText(this, R.string.send_failed,
                            Toast.LENGTH_SHORT).show();
                    FastAppLog.error(TAG, "onResult, SignInResult-Status: " + hwIdSignInResult.getStatus().toString());
                    finish();
                }
                break;
            case REQUEST_RESOLVE_ERROR:
                FastAppLog.error(TAG, "onActivityResult, ResultCode: " + resultCode);
                // Only RESULT_OK (-1) with a valid intent whose EXTRA_RESULT is 0 leads to a
                // reconnect; a missing extra reads as -1. Every other outcome falls through to
                // finishOnResume.
                if (resultCode == RESULT_SUCCESS && data != null && !IntentUtils.isIntentInvalid(data)) {
                    // Cleared so that a later connection failure can open a new resolution instead
                    // of finishing straight away.
                    resolvingError = false;
                    int result = data.getIntExtra(EXTRA_RESULT, -1);
                    if (result == 0) {
                        // Skipped when the client is already connecting or connected, so connect
                        // is not issued twice.
                        if (!apiClient.isConnecting() && !apiClient.isConnected()) {
                            apiClient.connect(null);
                        }
                        return;
                    }
                } else {
                    FastAppLog.error(TAG, "resultCode is not OK");
                }
                finishOnResume = true;
                break;
            // Result of the sign-in activity started with REQUEST_SIGN_IN.
            case REQUEST_SIGN_IN:
                // Any result from the sign-in screen triggers one more background sign-in. With
                // signInAttempted now true, a repeated 2001 status finishes instead of reopening
                // the screen.
                signInAttempted = true;
                signIn();
                break;
            case REQUEST_SHARE:
                finish();
                break;
            default:
                break;

        }
    }
    /**
     * Static and holding the activity weakly, so the client's callbacks do not keep the activity
     * reachable; once it is collected, the callbacks do nothing.
     */
    private static class ConnectionCallbacksHandler implements HuaweiApiClient.ConnectionCallbacks {

        private WeakReference<HWSnsShareActivity> activityRef;

        public ConnectionCallbacksHandler(HWSnsShareActivity activity) {
            this.activityRef = new WeakReference<HWSnsShareActivity>(activity);
        }

        @Override
        public void onConnected() {
            FastAppLog.error(TAG, "onConnected()");
            HWSnsShareActivity activity = (activityRef == null) ? null : activityRef.get();
            if (activity != null) {
                activity.sendShareMessage(activity);
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            FastAppLog.error(TAG, "onConnectionSuspended, code: " + cause);
            HWSnsShareActivity activity = (activityRef == null) ? null : activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * The first user-resolvable failure sets resolvingError and opens the HMS resolution screen
     * under REQUEST_RESOLVE_ERROR. A failure while that flag is set, or one that cannot be
     * resolved, finishes the activity.
     */
    private static class ConnectionFailedHandler implements HuaweiApiClient.OnConnectionFailedListener {
        private WeakReference<HWSnsShareActivity> activityRef;

        public ConnectionFailedHandler(HWSnsShareActivity activity) {
            this.activityRef = new WeakReference<HWSnsShareActivity>(activity);
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            HWSnsShareActivity activity = (activityRef == null) ? null : activityRef.get();
            if (activity != null) {
                if (activity.resolvingError) {
                    activity.finish();
                } else {
                    int errorCode = result.getErrorCode();
                    FastAppLog.error(TAG, "onConnectionFailed, code: " + errorCode);
                    HuaweiApiAvailability availability = HuaweiApiAvailability.getInstance();
                    if (availability.isUserResolvableError(errorCode)) {
                        activity.resolvingError = true;
                        availability.resolveError(activity, errorCode, REQUEST_RESOLVE_ERROR);
                    } else {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Non-static inner class: it reads signInAttempted and calls sendShareMessage and
     * showLoadingDialog on the enclosing instance. The weakly held activity is used to start
     * screens and to finish.
     */
    private class SignInResultCallback implements ResultCallback<SignInResult> {

        private final WeakReference<HWSnsShareActivity> activityRef;

        public SignInResultCallback(HWSnsShareActivity activity) {
            this.activityRef = new WeakReference<HWSnsShareActivity>(activity);
        }

        @Override
        public void onResult(SignInResult result) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Status status = result.getStatus();
            int statusCode = status.getStatusCode();
            switch (statusCode) {
                case 0:
                    sendShareMessage(activity);
                    break;
                // Status 2001 starts the result's intent under REQUEST_SIGN_IN only once; after
                // that attempt, 2001 finishes.
                case 2001:
                    if (signInAttempted) {
                        activity.finish();
                    } else {
                        Intent signInIntent = result.getData();
                        try {
                            activity.startActivityForResult(signInIntent, REQUEST_SIGN_IN);
                        } catch (ActivityNotFoundException e) {
                            FastAppLog.error(TAG, "start activity throw");
                        }
                    }
                    break;
                // Status 2002 shows the loading dialog before starting the result's intent under
                // REQUEST_HW_ID_SIGN_IN, and onActivityResult hides it again.
                case 2002:
                    showLoadingDialog();
                    Intent signInIntent = result.getData();
                    try {
                        activity.startActivityForResult(signInIntent, REQUEST_HW_ID_SIGN_IN);
                    } catch (ActivityNotFoundException e) {
                        FastAppLog.error(TAG, "start activity throw");
                    }
                    break;
                default:
                    activity.finish();
                    break;
            }
        }
    }

}
