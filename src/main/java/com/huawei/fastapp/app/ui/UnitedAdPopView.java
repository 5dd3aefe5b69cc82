/*
 * A bottom-anchored ad banner that shows an app's icon, title and description and drives that
 * app's download through the DownloadManager2 singleton. show() adds the view to an activity's
 * decor view, posts a 3000 ms auto-dismiss and starts download setup, whose result triggers a
 * status query; while the view is attached, a registered callback also pushes download events.
 * Both event paths go through onDownloadStatusChanged, which turns a package, type and status code
 * into a button Status that updateDownloadButtonStatus applies on the UI thread. Clicks on the
 * icon, ad area, button and close area are throttled and lead to download, pause, resume, open or
 * dismiss. dismiss() runs once, and after it isDismissed blocks further button updates and toasts.
 */
package com.huawei.fastapp.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.widget.button.DownloadButtonStatus;
import com.huawei.appgallery.foundation.ui.framework.widget.button.Status;
import com.huawei.fastapp.ActivityStackLogger;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.AdInfo;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.DownloadManager2;
import com.huawei.fastapp.NetworkSettingsUtil;
import com.huawei.fastapp.ResultCallback;
import com.huawei.fastapp.FullScreenUtils;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.app.ui.widget.UnitedAdDownloadButton;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

public class UnitedAdPopView extends FrameLayout {

    public static final String TAG = "UnitedAdPopView";

    /**
     * Auto-dismiss delay in milliseconds; show() posts the same 3000 ms value as a literal.
     */
    public static final int DISMISS_DELAY_MS = 3000;

    public View contentView;

    public ImageView imageView;

    public TextView titleView;

    public TextView descView;

    public UnitedAdDownloadButton downloadButton;

    public OnAdPopViewDismissListener dismissListener;

    /**
     * Starts as a fresh AdInfo, so code that reads the package name before setUnitedAdInfo still
     * has an object to call.
     */
    public AdInfo adInfo = new AdInfo();

    /**
     * Cleared by show() and set by the first dismiss(); it makes dismiss run once and stops status
     * updates, toasts and queries once the banner is gone.
     */
    public boolean isDismissed = false;

    /**
     * Set by show() and never cleared in this class, so updateIfInstalled ignores visibility
     * changes that happen before the banner was first shown.
     */
    public boolean isShowCalled = false;

    /**
     * Set when the user taps pause and cleared on resume; onCloseClick cancels the download only
     * while this is set and the button offers resume, so a download that is still running is left
     * alone on close.
     */
    public boolean isPausedByUser = false;

    /**
     * One shared instance, so removeCallbacks removes exactly the runnable that show() posted.
     */
    public final Runnable dismissRunnable = this::onDismissTimeout;

    /**
     * Kept in a field because a method reference written out again can be a new object, and
     * unregister must get the same reference that register got.
     */
    public final DownloadManager2.DownloadStatusCallback downloadStatusListener =
            this::onDownloadStatusChanged;

    public UnitedAdPopView(@NonNull Context context) {
        this(context, null);
    }

    public UnitedAdPopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated once per instance. Instance
     * field initializers run before this body, so the observer fields are already set when
     * initView runs.
     */
    public UnitedAdPopView(@NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Stored until dismiss(), which calls it once and then drops the reference.
     */
    public void setOnAdPopViewDismissListener(OnAdPopViewDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The icon is loaded only for a non-empty URL and a live activity, and a Glide failure is only
     * logged, so title and description are set in every case. The download button state is not
     * touched here; show() sets it up.
     */
    public void setUnitedAdInfo(@NonNull AdInfo adInfo) {
        this.adInfo = adInfo;
        if (!TextUtils.isEmpty(adInfo.getIconUrl()) && !AppDetailNavigator.isActivityInvalid(getContext())) {
            try {
                ((RequestBuilder) Glide.with(getContext()).load(adInfo.getIconUrl())
                        .placeholder(1896351543)).into(imageView);
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "setImage Exception");
            }
        }
        titleView.setText(adInfo.getTitle());
        descView.setText(adInfo.getDescription());
    }

    /**
     * The download callback is registered while the view is attached to a window.
     */
    public final void initView(@NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        // Inflated with no parent and then added, so the whole layout becomes this FrameLayout's
        // single child.
        View rootView = View.inflate(context, 1896678297, null);
        contentView = rootView.findViewById(1896483067);
        imageView = rootView.findViewById(1896482235);
        LinearLayout closeLayout = rootView.findViewById(1896482393);
        LinearLayout adLayout = rootView.findViewById(1896482430);
        titleView = rootView.findViewById(1896483632);
        descView = rootView.findViewById(1896483623);
        downloadButton = (UnitedAdDownloadButton) rootView.findViewById(1896481256);
        addView(rootView);
        // Caps font scaling for the title, the description and, when the button has one, its
        // percentage text, so large system font sizes do not overflow the banner.
        TextSizeUtils.limitTextSize(context, titleView, titleView.getTextSize(), 1.0F);
        TextSizeUtils.limitTextSize(context, descView, descView.getTextSize(), 1.0F);
        if (downloadButton.getPercentage() != null) {
            TextSizeUtils.limitTextSize(context, downloadButton.getPercentage(),
                    downloadButton.getPercentage().getTextSize(), 1.0F);
        }
        // Margins depend on screen size and orientation and are worked out again in
        // onConfigurationChanged.
        setupContainerMargin();
        // Each listener is its own ThrottledClickListener with its own timestamp, so a tap on one
        // area does not block a tap on another. The icon and the ad area both lead to onAdClick.
        imageView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                onAdClick();
            }
        });
        closeLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                onCloseClick();
            }
        });
        adLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                onAdClick();
            }
        });
        downloadButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                onDownloadButtonClick();
            }
        });
        ScreenUiHelper.setViewLayoutPaddingStart(rootView);
        ScreenUiHelper.setViewLayoutPaddingEnd(rootView);
    }

    /**
     * Registration is paired with the unregister in onDetachedFromWindow, so events only arrive
     * while the banner is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DownloadManager2.getInstance().registerDownloadStatusCallback(downloadStatusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        DownloadManager2.getInstance().unregisterDownloadStatusCallback(downloadStatusListener);
        super.onDetachedFromWindow();
    }

    /**
     * Applies only when contentView's params are MarginLayoutParams and otherwise does nothing. On
     * a wide landscape screen it uses one set of bottom, start and end margins, otherwise another,
     * and a nonzero value from QAViewUtils then replaces both side margins. A one-shot layout
     * listener can later widen the end margin to clear the navigation bar.
     */
    public final void setupContainerMargin() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) layoutParams;
            int screenHeight = ScreenUtils2.getScreenHeight(context);
            int screenWidth = FullScreenUtils.getScreenWidth(context);
            // Stays 0 for a non-Activity context or when no navigation bar is reported, which
            // turns off the later end-margin shift.
            int navigationBarHeight = 0;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (FullScreenUtils.hasNavigationBar(activity)) {
                    navigationBarHeight = ActivityStackLogger.getNavigationBarHeight(activity);
                }
            }
            // The cast comes before the multiply, so a dimension of 108.6 becomes 108 and the test
            // is screenWidth > 432; a 1080-pixel-wide landscape screen passes and counts as wide.
            boolean isLandTrue = screenWidth > (int) context.getResources()
                    .getDimension(1896286616) * 4;
            boolean landscape = ScreenUtils2.isLandscape(context);
            // Copies that the anonymous listener captures; they hold the values from the moment
            // this method ran.
            final int screenWidthFinal = screenWidth;
            final boolean isLandFinal = isLandTrue;
            final boolean isLandscape = landscape;
            final int navHeightFinal = navigationBarHeight;
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Removed first so each registration runs once; every call to this method,
                        // including each configuration change, adds a new listener.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int[] contentLocation = new int[2];
                        getLocationOnScreen(contentLocation);
                        // Keep clear of the navigation bar when placed on the right half in landscape
                        if (contentLocation[0] > (screenWidthFinal / 2) && isLandscape && !isLandFinal && navHeightFinal > 0) {
                            new StringBuilder().append("onGlobalLayout.setMarginEnd ").append(navHeightFinal);
                            // The listener fires after the margins below were set, so this
                            // replaces their end margin, including the QAViewUtils override, with
                            // the bar height plus a fixed gap.
                            marginLayoutParams.setMarginEnd(navHeightFinal + (int) context.getResources()
                                    .getDimension(1896286619));
                        }
                        // Setting the changed params again is what makes the new end margin take
                        // effect in layout.
                        getContentView(UnitedAdPopView.this).setLayoutParams(layoutParams);
                    } catch (Exception e) {
                        FastLogUtils.eF(TAG, "onGlobalLayout Exception");
                    }
                }
            });
            new StringBuilder().append("setupContainerMargin:,screenHeight:")
                    .append(screenHeight)
                    .append(",navigationHeight:")
                    .append(navigationBarHeight)
                    .append(",isLandTrue:")
                    .append(isLandTrue)
                    .append(",isLandscape:")
                    .append(landscape)
                    .append(",screenWidth:")
                    .append(screenWidth).append(",ui_108_dp:").append(context.getResources().getDimension(1896286616));
            // Wide landscape uses the larger side margins; every other case, portrait included,
            // uses the smaller set.
            if (landscape && isLandTrue) {
                marginLayoutParams.bottomMargin = (int) context.getResources()
                        .getDimension(1896286643);
                marginLayoutParams.setMarginStart((int) context.getResources()
                        .getDimension(1896286616));
                marginLayoutParams.setMarginEnd((int) context.getResources()
                        .getDimension(1896286616));
            } else {
                marginLayoutParams.bottomMargin = (int) context.getResources()
                        .getDimension(1896286638);
                marginLayoutParams.setMarginStart((int) context.getResources()
                        .getDimension(1896286619));
                marginLayoutParams.setMarginEnd((int) context.getResources()
                        .getDimension(1896286619));
            }
            // A nonzero value from QAViewUtils wins over both orientation choices, for start and
            // end alike.
            int margin = QAViewUtils.getRightLeftMarginValue();
            if (margin != 0) {
                marginLayoutParams.setMarginStart(margin);
                marginLayoutParams.setMarginEnd(margin);
            }
            // The same params object is also captured by the layout listener, which changes it
            // again after layout.
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Brings the button in line with the device when the window becomes visible again. It returns
     * early before show(), when the button is missing, and while the state is INSTALLING_APP so a
     * running install is not overwritten. An installed package gives OPEN_APP; a package that is
     * not installed while the button still offers OPEN_APP goes back to DOWNLOAD_APP. In every
     * case that gets past the checks, a status query follows.
     */
    public final void updateIfInstalled() {
        FastLogUtils.iF(TAG, "updateIfInstalled !isShowCalled");
        if (!isShowCalled) {
            return;
        }
        if (downloadButton == null) {
            FastLogUtils.iF(TAG, "updateIfInstalled is null");
            return;
        }
        FastLogUtils.iF(TAG, "updateIfInstalled：" + downloadButton.getStatus().getStatus());
        if (downloadButton.getStatus().getStatus() == DownloadButtonStatus.INSTALLING_APP) {
            FastLogUtils.iF(TAG, "updateIfInstalled getStatus() == DownloadButtonStatus.INSTALLING_APP ");
            return;
        }
        Context context = getContext();
        if (AppUtils3.isPackageInstalled(context, adInfo.getPackageName())) {
            FastLogUtils.iF(TAG, "isAppInstalled true:" + adInfo.getPackageName());
            updateDownloadButtonStatus(buildStatus(DownloadButtonStatus.OPEN_APP, -1));
        } else if (downloadButton.getStatus().getStatus() == DownloadButtonStatus.OPEN_APP) {
            resetToDownloadStatus();
        }
        registerStatusListener();
    }

    /**
     * Each configuration change recomputes the margins and adds another one-shot layout listener.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupContainerMargin();
    }

    /**
     * Only the change to VISIBLE triggers a refresh; other visibility changes are ignored.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            updateIfInstalled();
        }
    }

    /**
     * Returns without adding the view if the activity is invalid, has no window or its decor view
     * is not a ViewGroup. Otherwise the banner spans the full width, wraps its content height and
     * sits at the bottom of the decor view.
     */
    public void show(Activity activity) {
        if (AppDetailNavigator.isActivityInvalid(activity)) {
            FastLogUtils.eF(TAG, "show ActivityUtil.isActivityDestroyed");
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            FastLogUtils.eF(TAG, "show window == null");
            return;
        }
        View decorView = window.getDecorView();
        if (!(decorView instanceof ViewGroup)) {
            FastLogUtils.eF(TAG, "show !(decorView instanceof ViewGroup)");
            return;
        }
        ViewGroup decorViewGroup = (ViewGroup) decorView;
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.BOTTOM;
        setLayoutParams(layoutParams);
        decorViewGroup.addView(this);
        // The flags are reset before the timer and download setup start, so their callbacks are
        // not blocked by a dismissal from an earlier showing.
        isDismissed = false;
        isShowCalled = true;
        // The banner dismisses itself with the exit animation after 3000 ms unless a button tap or
        // a status query for this package removes the runnable first.
        ThreadUtils.postDelayed(dismissRunnable, 3000L);
        new StringBuilder().append("show:,this:").append(this);
        // When setup finishes, onInitDownload starts a status query, so the button can show an
        // existing download's state.
        DownloadManager2.getInstance()
                .initDownload(activity, adInfo, initDownloadObserver);
        // An app that is already installed shows OPEN_APP at once, before any download event
        // arrives.
        if (AppUtils3.isPackageInstalled(activity, adInfo.getPackageName())) {
            updateDownloadButtonStatus(buildStatus(DownloadButtonStatus.OPEN_APP, -1));
        }
        startAnimation(AnimationUtils.loadAnimation(activity, 1895890999));
    }

    /**
     * Only the first call does anything, and isDismissed is set first so that status updates and
     * toasts arriving during or after teardown are dropped. The exit animation and the removal are
     * both posted to the UI thread in that order. The status callback is unregistered and the
     * manager released, so the DownloadManager2 state is gone until show() calls initDownload
     * again.
     */
    public void dismiss(String from, boolean playDismissAnim) {
        new StringBuilder().append("dismiss:").append(from);
        if (isDismissed) {
            return;
        }
        isDismissed = true;
        ThreadUtils.removeCallbacks(dismissRunnable);
        if (playDismissAnim) {
            ThreadUtils.runOnUiThread(this::playExitAnimation);
        }
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            ThreadUtils.runOnUiThread(() -> removeFromParent(viewParent));
        }
        DownloadManager2.getInstance().unregisterDownloadStatusCallback(downloadStatusListener);
        DownloadManager2.getInstance().release();
        if (dismissListener != null) {
            // Called at most once; clearing it also drops the reference to the listener.
            dismissListener.onDismiss();
            dismissListener = null;
        }
    }

    /**
     * The auto-dismiss is cancelled before the abort check, so even a tap that is refused keeps
     * the banner up. PAUSE_DOWNLOAD_APP is the state while a download runs, so a tap there pauses;
     * RESUME resumes, OPEN launches, and other states such as INSTALL_APP do nothing.
     */
    public final void onDownloadButtonClick() {
        new StringBuilder().append("onDownLoadButtonClick:").append(downloadButton.getStatus()
                .getStatus());
        ThreadUtils.removeCallbacks(dismissRunnable);
        if (shouldAbort()) {
            return;
        }
        switch (downloadButton.getStatus().getStatus()) {
            case DOWNLOAD_APP:
                startDownloadAction();
                break;
            case PAUSE_DOWNLOAD_APP:
                // Set before the pause result comes back, so it stays true even if the pause
                // fails.
                isPausedByUser = true;
                registerPauseListener();
                break;
            case RESUME_DONWLOAD_APP:
                resumeDownloadFlow();
                break;
            case OPEN_APP:
                openApp();
                break;
            default:
                break;
        }
    }

    /**
     * The click is reported before the abort check, so it is counted even when offline or already
     * dismissed. The source tag differs from the one used by the button path. The auto-dismiss
     * timer is not cancelled here.
     */
    public final void onAdClick() {
        ReportOperationUtils.reportAdClick(getContext(), adInfo.getReportInfo());
        if (shouldAbort()) {
            return;
        }
        DownloadManager2.getInstance().setSource("1200");
        DownloadManager2.getInstance()
                .startDownload(infoClickObserver);
    }

    /**
     * A paused download is cancelled only when the user paused it; a download started elsewhere or
     * still running keeps going. The cancel result is only logged.
     */
    public final void onCloseClick() {
        if (downloadButton.getStatus().getStatus() == DownloadButtonStatus.RESUME_DONWLOAD_APP
                && isPausedByUser) {
            DownloadManager2.getInstance()
                    .cancelDownload(b -> {
                        logCloseCancelDownload(b);
                    });
        }
        dismiss("onCloseClick", true);
    }

    /**
     * Checks the install again because the app may have been removed since the button showed
     * OPEN_APP, and sets the button back to DOWNLOAD_APP if so. The banner is dismissed without
     * animation only after a launch intent was found and started; on a missing package manager, a
     * missing intent or an exception it stays up.
     */
    public final void openApp() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!AppUtils3.isPackageInstalled(context, adInfo.getPackageName())) {
            FastLogUtils.iF(TAG, "openApp !AppUtils.isAppInstalled");
            resetToDownloadStatus();
            return;
        }
        ReportOperationUtils.reportOpenApp(context, adInfo.getReportInfo());
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                FastLogUtils.iF(TAG, "openApp packageManager == null");
                return;
            }
            Intent intent = pm.getLaunchIntentForPackage(adInfo.getPackageName());
            if (intent == null) {
                FastLogUtils.iF(TAG, "openApp intent == null");
                return;
            }
            ActivityStarter.startActivity(context, intent);
            dismiss("openApp", false);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "openApp Exception");
        }
    }

    /**
     * The button switches to PAUSE_DOWNLOAD_APP before the manager answers, keeping the current
     * progress; onStartDownloadResult switches it back when the start fails.
     */
    public final void startDownloadAction() {
        updateDownloadButtonStatus(buildStatus(DownloadButtonStatus.PAUSE_DOWNLOAD_APP,
                downloadButton.getProgress()));
        DownloadManager2.getInstance().setSource("0110");
        DownloadManager2.getInstance()
                .startDownload(startObserver);
    }

    /**
     * Asks the manager to pause; the button changes to RESUME_DONWLOAD_APP only when
     * onPauseDownloadResult gets true.
     */
    public final void registerPauseListener() {
        DownloadManager2.getInstance()
                .pauseDownload(pauseObserver);
    }

    /**
     * The flag is cleared at once, and the button changes only when onResumeDownloadResult gets
     * true.
     */
    public final void resumeDownloadFlow() {
        isPausedByUser = false;
        DownloadManager2.getInstance().setSource("0110");
        DownloadManager2.getInstance()
                .resumeDownload(resumeObserver);
    }

    /**
     * Returns true with a log when the activity is invalid or the banner is dismissed, and true
     * with a toast when there is no network. It returns false only when the activity is live, the
     * banner is up and the network is available.
     */
    public final boolean shouldAbort() {
        Context context = getContext();
        if (!AppDetailNavigator.isActivityInvalid(context) && !isDismissed) {
            if (!NetworkSettingsUtil.isNetworkAvailable(context)) {
                showToastSafely(1897005791);
                return true;
            }
            return false;
        } else {
            FastLogUtils.eF(TAG, "isNetWorkFailed  isActivityDestroyed or " + isDismissed);
            return true;
        }
    }

    /**
     * Events for any package other than the ad's, or with a null package, are ignored, as are
     * types other than 1 and 2 and codes not listed. Type 1 codes map to failure plus reset, PAUSE
     * at 0, INSTALL_APP or OPEN_APP. For type 2, progress codes show PAUSE with the reported
     * percent, 4 and 7 show PAUSE at 100, 5 and 8 toast and reset, 6 shows RESUME, and 3 resets
     * and dismisses without animation. For example, type 2, status 6, progress 42 gives
     * RESUME_DONWLOAD_APP at 42%.
     */
    public final void onDownloadStatusChanged(String pkgName, int apkType, int status, int progress) {
        new StringBuilder().append("onDownloadStatusChanged:,packageName:")
                .append(pkgName)
                .append(",appStatusType:")
                .append(apkType)
                .append(",status:")
                .append(status)
                .append(",progress:")
                .append(progress)
                .append(",this:")
                .append(this);
        if (pkgName == null || !pkgName.equals(adInfo.getPackageName())) {
            return;
        }
        if (apkType == 1) {
            switch (status) {
                case -1:
                case -2:
                    showToastSafely(1897007152);
                    resetToDownloadStatus();
                    break;
                case 0:
                    updateDownloadButtonStatus(buildStatus(DownloadButtonStatus.PAUSE_DOWNLOAD_APP, 0));
                    break;
                case 1:
                    updateDownloadButtonStatus(buildStatus(DownloadButtonStatus.INSTALL_APP, -1));
                    break;
                case 2:
                    updateDownloadButtonStatus(buildStatus(DownloadButtonStatus.OPEN_APP, -1));
                    break;
                default:
                    break;
            }
        } else if (apkType == 2) {
            switch (status) {
                case -1:
                case 0:
                case 1:
                case 2:
                case 10:
                    updateDownloadButtonStatus(buildStatus(DownloadButtonStatus.PAUSE_DOWNLOAD_APP, progress));
                    break;
                case 3:
                    resetToDownloadStatus();
                    dismiss("CANCEL_DOWNLOAD", false);
                    break;
                case 4:
                case 7:
                    updateDownloadButtonStatus(buildStatus(DownloadButtonStatus.PAUSE_DOWNLOAD_APP, 100));
                    break;
                case 5:
                case 8:
                    showToastSafely(1897007150);
                    resetToDownloadStatus();
                    break;
                case 6:
                    updateDownloadButtonStatus(buildStatus(DownloadButtonStatus.RESUME_DONWLOAD_APP, progress));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A matching package cancels the auto-dismiss before the event is handled, so a banner for an
     * app with download state stays until the user closes it.
     */
    public final void onQueryDownload(String pkgName, int apkType, int status, int progress) {
        new StringBuilder().append("queryDownload:,packageName:")
                .append(pkgName)
                .append(",appStatusType:")
                .append(apkType)
                .append(",status:")
                .append(status)
                .append(",progress:")
                .append(progress)
                .append(",this:")
                .append(this);
        if (pkgName != null && pkgName.equals(adInfo.getPackageName())) {
            ThreadUtils.removeCallbacks(dismissRunnable);
        }
        onDownloadStatusChanged(pkgName, apkType, status, progress);
    }

    /**
     * Sends one status query whose answer goes to onQueryDownload. It is skipped once dismissed or
     * when the activity is invalid, and nothing stays registered afterwards.
     */
    public final void registerStatusListener() {
        if (isDismissed) {
            FastLogUtils.eF(TAG, "makeToast isDismissed");
            return;
        }
        if (AppDetailNavigator.isActivityInvalid(getContext())) {
            FastLogUtils.eF(TAG, "makeToast isActivityDestroyed");
            return;
        }
        DownloadManager2.getInstance()
                .queryDownload(this::onQueryDownload);
    }

    /**
     * Percent -1 marks a state that shows no progress.
     */
    public final void resetToDownloadStatus() {
        updateDownloadButtonStatus(buildStatus(DownloadButtonStatus.DOWNLOAD_APP, -1));
    }

    /**
     * The checks run when the update is posted, not when it runs on the UI thread, so an update
     * posted just before dismiss() can still reach the button. Callers on any thread can use this
     * because the button is only touched through runOnUiThread.
     */
    public final void updateDownloadButtonStatus(@NonNull Status status) {
        if (isDismissed) {
            FastLogUtils.eF(TAG, "updateDownloadButtonStatus isDismissed");
            return;
        } else if (AppDetailNavigator.isActivityInvalid(getContext())) {
            FastLogUtils.eF(TAG, "isActivityDestroyed isDismissed");
            return;
        }
        ThreadUtils.runOnUiThread(() -> setDownloadButtonStatus(status));
    }

    public final void setDownloadButtonStatus(Status status) {
        downloadButton.setStatus(status);
    }

    /**
     * The context is captured now and the toast is shown later on the UI thread; after dismissal
     * or with an invalid activity no toast is shown.
     */
    public final void showToastSafely(int resId) {
        if (isDismissed) {
            FastLogUtils.eF(TAG, "makeToast isDismissed");
            return;
        }
        Context context = getContext();
        if (AppDetailNavigator.isActivityInvalid(context)) {
            FastLogUtils.eF(TAG, "makeToast isActivityDestroyed");
            return;
        }
        ThreadUtils.runOnUiThread(() -> showToast(context, resId));
    }

    /**
     * Must run on the UI thread; the only caller here posts it there through runOnUiThread.
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_LONG)
                .show();
    }

    public final ResultCallback<Integer> startObserver =
            this::onStartDownloadResult;

    /**
     * 2 resets the button quietly and 1 shows a toast and resets it; any other value keeps the
     * PAUSE state set before the start.
     */
    public final void onStartDownloadResult(Integer integer) {
        FastLogUtils.iF(TAG, "startDownload.startDownload:" + integer);
        if (2 == integer.intValue()) {
            resetToDownloadStatus();
        } else if (1 == integer.intValue()) {
            showToastSafely(1897007150);
            resetToDownloadStatus();
        }
    }

    public final ResultCallback<Boolean> pauseObserver =
            this::onPauseDownloadResult;

    public final ResultCallback<Boolean> resumeObserver =
            this::onResumeDownloadResult;

    /**
     * Only a true result updates the button; false or null leaves it on RESUME.
     */
    public final void onResumeDownloadResult(Boolean result) {
        FastLogUtils.iF(TAG, "resumeDownload:" + result);
        if (AppUtils2.isTrue(result)) {
            updateDownloadButtonStatus(buildStatus(DownloadButtonStatus.PAUSE_DOWNLOAD_APP,
                    downloadButton.getProgress()));
        }
    }

    /**
     * Only a true result moves the button to RESUME; on failure it keeps showing the pause option.
     */
    public final void onPauseDownloadResult(Boolean result) {
        FastLogUtils.iF(TAG, "pauseDownload:" + result);
        if (AppUtils2.isTrue(result)) {
            updateDownloadButtonStatus(buildStatus(DownloadButtonStatus.RESUME_DONWLOAD_APP,
                    downloadButton.getProgress()));
        }
    }

    public static void logCloseCancelDownload(Boolean r) {
        FastLogUtils.iF(TAG, "onCloseClick.cancelDownload:" + r);
    }

    public final ResultCallback<Integer> infoClickObserver =
            this::onInfoClickStartDownload;

    /**
     * A result of 0 dismisses the banner without animation; any other value leaves it up.
     */
    public final void onInfoClickStartDownload(Integer r) {
        FastLogUtils.iF(TAG, "onInfoClick.startDownload:" + r);
        if (r == 0) {
            dismiss("onInfoClick", false);
        }
    }

    public final void playExitAnimation() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), 1895891000));
    }

    /**
     * dismiss() only posts this after checking that the parent is a ViewGroup, so the cast
     * matches; a failure during removal is logged and not rethrown.
     */
    public final void removeFromParent(ViewParent viewParent) {
        ViewGroup parentGroup = (ViewGroup) viewParent;
        try {
            parentGroup.removeView(this);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "dismiss Exception:");
        }
    }

    /**
     * Fired by the delayed post from show(); the shared dismiss guard makes a late timeout a
     * no-op.
     */
    public final void onDismissTimeout() {
        dismiss("mDismissRunnable", true);
    }

    public final ResultCallback<Boolean> initDownloadObserver =
            this::onInitDownload;

    /**
     * A status query starts whatever isInited is, so the button reflects current state even when
     * setup reports failure.
     */
    public final void onInitDownload(Boolean isInited) {
        new StringBuilder().append("initDownLoad:").append(isInited).append(",this:")
                .append(this);
        registerStatusListener();
    }

    /**
     * Builds a fresh Status for each update, so instances are never shared between updates.
     */
    public final Status buildStatus(DownloadButtonStatus status, int progress) {
        Status s = new Status();
        s.setStatus(status);
        s.setPercent(progress);
        return s;
    }

    public interface OnAdPopViewDismissListener {

        void onDismiss();
    }

    /**
     * Ignores clicks that arrive within CLICK_INTERVAL_MS of the previous accepted one.
     */
    public abstract static class ThrottledClickListener implements View.OnClickListener {

        /**
         * Minimum gap in milliseconds between two accepted clicks on the same listener.
         */
        public static final long CLICK_INTERVAL_MS = 800;

        /**
         * Starts at 0, so the first click always passes; it moves only on accepted clicks, so taps
         * are measured against the last one that went through. Accepted clicks at 1000 ms reject
         * one at 1500 ms and accept one at 1900 ms.
         */
        public long lastClickTime = 0;

        @Override
        public void onClick(View view) {
            long now = System.currentTimeMillis();
            if (now - lastClickTime < CLICK_INTERVAL_MS) {
                new StringBuilder().append("mOnClickListener：").append(view);
                return;
            }
            lastClickTime = now;
            onThrottledClick(view);
        }

        /**
         * Called when a view has been clicked and the click passed the throttling interval
         *
         * @param v The view that was clicked
         */
        public abstract void onThrottledClick(View v);
    }

    /**
     * The layout listener reads contentView through this; the other static methods pass calls on
     * to the instance click handlers.
     */
    public static View getContentView(UnitedAdPopView popView) {
        return popView.contentView;
    }

    public static void handleDownloadClick(UnitedAdPopView popView) {
        popView.onDownloadButtonClick();
    }

    public static void handleAdClick(UnitedAdPopView popView) {
        popView.onAdClick();
    }

    public static void handleCloseClick(UnitedAdPopView popView) {
        popView.onCloseClick();
    }
}
