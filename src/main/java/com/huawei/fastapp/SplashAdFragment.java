/*
 * Shows a splash ad using the app name, icon URL, slot id, version and package name taken from the
 * fragment arguments. onCreateView reads them and calls initSplash, which builds the listeners,
 * lays out the logo and slogan views and starts the ad load; the icon is fetched off the main
 * thread while a one-second timeout waits on the main-thread handler. The load listener removes
 * the fragment when the ad is dismissed or fails and calls SplashAd.preloadAd on success, and
 * SplashAdManager is told status 2, 3 or 4 as loading starts, succeeds and the fragment goes away.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.ui.RpkLoadingProgressBar;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.App;
import com.huawei.hms.ads.splash.SplashAd;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.util.Map;

/**
 * 开屏广告页面
 */
public class SplashAdFragment extends Fragment {
    public static final String TAG = "SplashAdFragment";

    /**
     * Milliseconds the icon download may take before the default icon is shown instead.
     */
    public static final int LOAD_TIMEOUT_MS = 1000;

    public static final int MSG_TIMEOUT = 1;

    public String packageName;

    public String appName;

    public String slotId;

    public String appVersion;

    public String iconUrl;

    public boolean isLocalRpk;

    public SplashView splashView;

    public View rootView;

    public View logoView;

    public View sloganView;

    public ImageView iconView;

    public SplashAdDisplayListener displayListener;

    public SplashView.SplashAdLoadListener loadListener;

    /**
     * Runs on the main looper when MSG_TIMEOUT fires; it marks the icon as timed out so a later
     * download result is dropped, and shows the default icon in both the splash view and the icon
     * view.
     */
    public Handler handler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    FastLogUtils.iF(TAG, "load icon timeout");
                    iconTimedOut = true;
                    splashView.setLogoResId(R.drawable.ic_default_icon);
                    iconView.setImageResource(R.drawable.ic_default_icon);
                }
            };

    /**
     * Set once the fragment has been stopped, so the next onStart removes the splash instead of
     * resuming it.
     */
    public boolean stopped = false;

    /**
     * Written by the timeout handler and reset by loadIconBitmap; the download callback checks it
     * so it does not replace the default icon after the timeout.
     */
    public boolean iconTimedOut = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FastLogUtils.iF(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_splash_ad, container, false);
        splashView = rootView.findViewById(R.id.hw_splash_view);

        logoView = rootView.findViewById(R.id.custom_logo);
        sloganView = rootView.findViewById(R.id.custom_slogan);
        iconView = rootView.findViewById(R.id.ic_logo);

        // Arguments are optional; without them every field stays null or false, and those values
        // are passed on to the layout and the ad request.
        Bundle arguments = getArguments();
        if (arguments != null) {
            iconUrl = arguments.getString("rpkIconUrl");
            appName = arguments.getString("rpkName");
            slotId = arguments.getString("rpkSlotId");
            appVersion = arguments.getString("rpkVersion");
            packageName = arguments.getString("rpkPackageName");
            isLocalRpk = arguments.getBoolean("isLocalRpk");
        }

        StringBuilder sb = new StringBuilder();

        String logMessage = sb.append("rpkName: ")
                .append(appName)
                .append(", iconUrl: ")
                .append(iconUrl)
                .append(", slotId: ")
                .append(slotId)
                .append(", version: ")
                .append(appVersion)
                .append(", packageName: ")
                .append(packageName)
                .toString();

        // Runs after the views and arguments are in place, since the listeners, layout and ad
        // request all read them.
        initSplash();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Passes 0 to StatusBarUtil for the window's status bar text color as the fragment is
            // destroyed.
            StatusBarUtil.setStatusBarTextColor(activity.getWindow(), 0);

        }

        // Status 4 is reported here as well as in removeSplashAd, so it is set whichever way the
        // fragment ends.
        SplashAdManager.getInstance().setStatus(4);
    }

    @Override
    public void onStart() {
        FastLogUtils.iF(TAG, "onStart");
        super.onStart();
        if (stopped) {
            removeSplashAd();
        }
    }

    @Override
    public void onStop() {
        FastLogUtils.iF(TAG, "onStop");
        super.onStop();
        stopped = true;
    }

    /**
     * Sets the slogan's bottom margin to a share of the screen height left after the slogan block
     * itself, then fills in the app name, the package icon and the logo background.
     */
    public final void adjustLayout() {
        ViewGroup.LayoutParams params = sloganView.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams sloganParams = (RelativeLayout.LayoutParams) params;
            int screenHeight = QAViewUtils.getScreenHeight();
            int textMarginTop = getResources().getDimensionPixelSize(R.dimen.margin_top_item);
            // 布局底部距离文本的距离
            int textMarginBottom = getResources().getDimensionPixelSize(
                    R.dimen.margin_bottom_text);
            Paint paint = new Paint();
            paint.setTextSize(getResources().getDimension(R.dimen.medium_text_size));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            // The slogan block height is its top and bottom margins plus one line of medium-size
            // text measured from the font's top to its bottom.
            float layoutHeight = textMarginTop + textMarginBottom + textHeight;
            // Landscape keeps half the remaining height below the slogan and portrait keeps 60%;
            // for example a 2000 px screen and a 100 px block give (2000 - 100) * 0.6 = 1140 px in
            // portrait.
            float bottomMargin = (screenHeight - layoutHeight)
                    * (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE ? 0.5f : 0.6f);
            sloganParams.bottomMargin = (int) bottomMargin;
            StringBuilder sb = new StringBuilder();

            String logMessage = sb.append("layoutHeight: ")
                    .append(layoutHeight)
                    .append(", bottomMargin: ")
                    .append(bottomMargin)
                    .toString();
            sloganView.setLayoutParams(sloganParams);
        }
        TextView textView = rootView.findViewById(R.id.text_name);
        textView.setText(appName);
        // This local progress-bar view shadows the iconView field, which stays the ImageView used
        // by loadLogo and the timeout handler.
        RpkLoadingProgressBar iconView = rootView.findViewById(R.id.loaderview_icon);
        iconView.setPackageIcon(packageName, iconUrl);
        logoView.setBackgroundColor(getResources().getColor(R.color.logo_bg));
    }

    /**
     * Sets the name text and shows the icon; with no URL the default icon is used at once and no
     * download or timeout starts.
     */
    public final void loadLogo() {
        TextView textView = rootView.findViewById(R.id.rpk_name);
        textView.setText(appName);

        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setImageResource(R.drawable.ic_default_icon);
            splashView.setLogoResId(R.drawable.ic_default_icon);
            return;
        }

        Task<Bitmap> bitmapTask = loadIconBitmap(iconUrl);
        bitmapTask.addOnCompleteListener(new OnCompleteListener<Bitmap>() {
            @Override
            public void onComplete(Task<Bitmap> task) {
                // Any result cancels the pending timeout, so the default icon is not forced over a
                // finished load.
                handler.removeMessages(MSG_TIMEOUT);

                // A null context means the fragment is detached, so its views are left alone.
                if (getContext() == null) {
                    return;
                }

                // If the timeout already fired, the default icon stays even when the download
                // finally succeeds.
                if (iconTimedOut) {
                    return;
                }

                if (task.isSuccessful()) {
                    Bitmap result = task.getResult();
                    if (result != null) {
                        splashView.setLogoBitmap(result);
                        iconView.setImageBitmap(result);
                        return;
                    }
                }
                // A failed task or a null bitmap falls back to the default icon.
                splashView.setLogoResId(R.drawable.ic_default_icon);
                iconView.setImageResource(R.drawable.ic_default_icon);
            }
        });
    }

    public final void createDisplayListener() {
        displayListener = new SplashAdDisplayListener() {
            @Override
            public void onAdClick() {
                FastLogUtils.iF(TAG, "onAdClick");
            }

            @Override
            public void onAdShowed() {
                FastLogUtils.iF(TAG, "onAdShowed");
            }
        };
    }

    /**
     * Dismissal and load failure both end the splash by removing the fragment; a loaded ad reports
     * status 3, makes the window immersive and starts a background preload.
     */
    public final void createLoadListener() {
        loadListener = new SplashView.SplashAdLoadListener() {
            @Override
            public void onAdDismissed() {
                FastLogUtils.iF(TAG, "onAdDismissed");
                removeSplashAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                FastLogUtils.iF(TAG, "onAdFailedToLoad, errorCode: " + errorCode);
                removeSplashAd();
            }

            @Override
            public void onAdLoaded() {
                FastLogUtils.iF(TAG, "onAdLoaded");
                SplashAdManager.getInstance().setStatus(3);
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    com.huawei.fastapp.app.utils.ScreenUtils.applyImmersive(activity.getWindow());
                }
                preloadAdAsync();
            }
        };
    }

    /**
     * Listeners are created first because loadSplashAd hands both to the splash view, and the
     * layout is adjusted before loading so the logo and slogan views are ready.
     */
    public final void initSplash() {
        createLoadListener();
        createDisplayListener();
        adjustLayout();
        loadSplashAd();
    }

    /**
     * Any orientation other than landscape, including undefined, maps to portrait.
     */
    public final int getOrientationType() {
        return getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Hooks the slogan, name, logo and display listener into the splash view, then requests the ad
     * with app info and optional deep link extras.
     */
    public final void loadSplashAd() {
        FastLogUtils.iF(TAG, "start load SplashAd");
        splashView.setSloganView(sloganView);
        CharSequence mediaNameString = appName;
        splashView.setMediaNameString(mediaNameString);
        splashView.setLogo(logoView);
        splashView.setAdDisplayListener(displayListener);

        Activity activity = getActivity();
        if (activity != null) {
            // Locks the activity in its current orientation, the same one getOrientationType
            // reports to the ad request.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        AdParam.Builder adParamBuilder = new AdParam.Builder();
        StartInfo startInfo = StartInfo.INSTANCE;
        // Extras are parsed from the start URL only when the start type is Deeplink; a null parse
        // result leaves the builder without extras.
        if ("Deeplink".equals(startInfo.getStartType())) {
            Map<String, Bundle> extraMap = AdExtraUtils.parseExtraFromUrl(startInfo.getStartUrl());
            if (extraMap != null) {
                adParamBuilder.setExtras(extraMap);
            }
        }

        adParamBuilder.setAppInfo(new App(packageName, appName, appVersion));
        AdParam adParam = adParamBuilder.build();
        SplashAdManager.getInstance().setStatus(2);
        splashView.load(slotId, getOrientationType(), adParam, loadListener);

        // The icon load starts after the ad request, so its one-second timeout runs alongside the
        // ad load.
        loadLogo();

        // For a local package the loader's loading view is hidden, which needs the host to be a
        // BaseLoaderActivity.
        if (isLocalRpk && activity instanceof BaseLoaderActivity) {
            ((BaseLoaderActivity) activity).setLoadingVisible(false);
        }
    }

    /**
     * Posts a fresh timeout and clears the flag before starting the download, so an earlier
     * pending timeout cannot fire for this request; loadIconBitmap is reached from onCreateView on
     * the main thread, so the handler cannot run in between.
     */
    public final Task<Bitmap> loadIconBitmap(String url) {
        handler.removeMessages(MSG_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, LOAD_TIMEOUT_MS);
        iconTimedOut = false;
        TaskCompletionSource<Bitmap> taskSource = new TaskCompletionSource<>();
        Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (getContext() == null) {
                        FastLogUtils.eF(TAG, "load network fail: fragment is destroy");
                        // A detached fragment fails the task without attempting a download.
                        taskSource.setException(new Exception());
                        return;
                    }
                    // Glide's submit().get() blocks until the bitmap is ready, which is why this
                    // runs on a pool thread rather than the caller's thread.
                    Bitmap bitmap = Glide.with(SplashAdFragment.this)
                            .asBitmap()
                            .load(url)
                            .submit()
                            .get();
                    taskSource.setResult(bitmap);
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();

                    String logMessage = sb.append("glide load icon exception: ")
                            .append(e)
                            .toString();
                    taskSource.setException(e);
                }
            }
        };
        ThreadPools2.getExecutor().execute(loadRunnable);
        return taskSource.getTask();
    }

    /**
     * Builds app info without deep link extras and preloads an ad for the same slot and
     * orientation using the application context.
     */
    public final void preloadAd() {
        Context context = getContext();
        if (context == null) {
            FastLogUtils.eF(TAG, "preLoadAd error: getContext() null");
            return;
        }

        AdParam adParam = new AdParam.Builder().setAppInfo(new App(packageName, appName, appVersion)).build();
        SplashAd.preloadAd(context.getApplicationContext(), slotId, getOrientationType(), adParam);
    }

    public final void preloadAdAsync() {
        // Runs preloadAd on a pool thread, so getContext is read there later and may already be
        // null, which preloadAd checks.
        ThreadPools2.getExecutor().execute(this::preloadAd);
    }

    /**
     * The host must be a BaseLoaderActivity; with a loader agent fragment the transaction uses
     * that fragment's child manager, otherwise the activity's own manager.
     */
    public final FragmentTransaction beginTransaction(FragmentActivity activity) {
        Fragment fragment = ((BaseLoaderActivity) activity).getLoaderAgent();
        if (fragment == null) {
            return activity.getSupportFragmentManager().beginTransaction();
        } else {
            return fragment.getChildFragmentManager().beginTransaction();
        }
    }

    /**
     * Reports status 4 and removes this fragment; with no activity it only logs and returns,
     * leaving the status unchanged.
     */
    public final void removeSplashAd() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            FastLogUtils.eF(TAG, "removeSplashAd fail. getActivity null");
            return;
        }
        SplashAdManager.getInstance().setStatus(4);
        FragmentTransaction transaction = beginTransaction(activity);
        transaction.remove(this);

        transaction.commit();
    }
}
