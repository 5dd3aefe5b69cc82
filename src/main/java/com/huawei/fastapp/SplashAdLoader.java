/*
 * Decides whether to show a splash ad while a quick app loads and, if so, adds a SplashAdFragment
 * to the loader activity. startLoadSplashAd runs its guard checks and sets the shared
 * SplashAdManager status to 1. It then calls shouldLoadSplashAd, and a rejection there sets the
 * status to 4. That check needs the service country to be China and the launch source to pass
 * isSourceMatched, which first refreshes sourceList and localFlag from the whitelist config. On
 * the UI thread, the fragment is added under a fixed tag and receives the rpk's name, icon URL,
 * slot, package, version and local flag.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.protocol.ShowProtocolActivity;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashAdLoader {
    public static final String TAG = "SplashAdImpl";

    public static final String KEY_RPK_NAME = "rpkName";

    public static final String KEY_RPK_ICON_URL = "rpkIconUrl";

    public static final String KEY_RPK_SLOT_ID = "rpkSlotId";

    public static final String KEY_RPK_PACKAGE_NAME = "rpkPackageName";

    public static final String KEY_RPK_VERSION = "rpkVersion";

    public static final String KEY_SOURCE = "source";

    public static final String KEY_ISLOCAL = "islocal";

    public static final String SPLASH_FRAGMENT_TAG = "SplashFragmentTag";

    public static final String SOURCE_ALL = "all";

    public static final String KEY_IS_LOCAL_RPK = "isLocalRpk";

    /**
     * Source prefixes from the config's "source" array; kept unchanged when no config object is
     * found.
     */
    public List<String> sourceList = new ArrayList<>();

    /**
     * 1 limits splash ads to local rpks; -1 means the field is absent.
     */
    public int localFlag = -1;

    public final boolean shouldLoadSplashAd(
        Context context, LoaderInfo loaderInfo, boolean isLocalRpk) {
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            FastLogUtils.iF(TAG, "serviceCountry not china, not load SplasgAd");
            return false;
        }
        String source = loaderInfo.getSource();
        FastLogUtils.iF(
            TAG,
            "startLoadSplashAd, packageName: "
                + loaderInfo.getPackageName()
                + ", source: "
                + source
                + ", isLocalRpk: "
                + isLocalRpk);
        boolean isSourceMatched = isSourceMatched(context.getApplicationContext(), source, isLocalRpk);
        if (!isSourceMatched) {
            FastLogUtils.iF(TAG, "source not match");
            return false;
        }
        return true;
    }

    /**
     * If localFlag is 1, a non-local rpk never matches. Otherwise empty channels are skipped, and
     * "all" in any case matches any source. Any other channel must be a case-insensitive prefix of
     * the source, e.g. source "abc_1" matches channel "ABC".
     */
    public final boolean isSourceMatched(Context context, String source, boolean isLocalRpk) {
        parseSourceChannelConfig(context);

        StringBuilder str =
            new StringBuilder()
                .append("SplashAdsSourceChannel: source: ")
                .append(sourceList.toString())
                .append(", isLocal: ")
                .append(localFlag);

        if (localFlag == 1 && !isLocalRpk) {
            return false;
        }

        for (int i = 0; i < sourceList.size(); i++) {
            String sourceChannel = sourceList.get(i);
            if (TextUtils.isEmpty(sourceChannel)) {
                continue;
            }

            if (SOURCE_ALL.equalsIgnoreCase(sourceChannel)) {
                return true;
            }

            if (!TextUtils.isEmpty(source)
                && source.toLowerCase(Locale.ENGLISH)
                    .startsWith(sourceChannel.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }

        return false;
    }

    /**
     * A JSONException leaves whatever entries were added before it in the freshly reset
     * sourceList.
     */
    public final void parseSourceChannelConfig(Context context) {
        JSONObject jsonObject = WhitelistUtils.getSplashAdsSourceChannel(context);
        if (jsonObject == null) {
            FastLogUtils.eF(TAG, "parseSplashAdsSourceChannel error: jsonObject is null");
            return;
        }
        sourceList = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(KEY_SOURCE);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    sourceList.add(jsonArray.getString(i));
                }
            }
            Integer splashAdIsLocal = jsonObject.getInteger(KEY_ISLOCAL);
            // A missing "islocal" resets the flag to -1, so a 1 from an earlier config does not
            // persist.
            localFlag = splashAdIsLocal == null ? -1 : splashAdIsLocal;
        } catch (JSONException e) {
           FastLogUtils.eF(TAG, "parseSplashAdsSourceChannel error: JSONException");
        }
    }

    /**
     * Returns without touching SplashAdManager status on a bad context or null loaderInfo, an
     * already started splash, host availability or the APK loader, trial mode, or an open privacy
     * screen.
     */
    public void startLoadSplashAd(
        final Context context, final LoaderInfo loaderInfo, final boolean isLocalRpk) {
        FastLogUtils.iF(TAG, "startLoadSplashAd begin");
        if (!(context instanceof BaseLoaderActivity) || loaderInfo == null) {
            FastLogUtils.eF(TAG, "startLoadSplashAd error: param error.");
            return;
        }

        if (SplashAdManager.getInstance().isStarted()) {
            FastLogUtils.iF(TAG, "not repeated load SplashAd");
            return;
        }

        if (DeviceInfoUtil3.isHostAvailable(context) || QAEnvironment.isApkLoader()) {
            FastLogUtils.iF(TAG, "autoDevice or apkLoader not load SplashAd");
            return;
        }

        if (TrialModeChecker2.isTrialMode(context)) {
            FastLogUtils.iF(TAG, "trial mode not load SplashAd");
            return;
        }

        if (ShowProtocolActivity.activeInstance != null) {
            FastLogUtils.iF(TAG, "when show privacy not load SplashAd");
            return;
        }
        SplashAdManager.getInstance().setStatus(1);
        final BaseLoaderActivity activity = (BaseLoaderActivity) context;
        // The loading view is shown before the country and source checks, so it appears even when
        // no splash ad follows.
        if (isLocalRpk) {
            activity.showLoadingViewAsync();
        }
        if (!shouldLoadSplashAd(context, loaderInfo, isLocalRpk)) {
            SplashAdManager.getInstance().setStatus(4);
            return;
        }
        // The activity may be destroyed or finishing by the time this runs, so it is checked
        // first.
        ThreadUtils.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    // The same manager, the agent fragment's child manager or else the activity's,
                    // serves both the tag lookup and the transaction below.
                    Fragment holderFragment = activity.getLoaderAgent();
                    Fragment fragment;
                    if (holderFragment != null) {
                        fragment = holderFragment.getChildFragmentManager().findFragmentByTag(SPLASH_FRAGMENT_TAG);
                    } else {
                        fragment = activity.getSupportFragmentManager().findFragmentByTag(SPLASH_FRAGMENT_TAG);
                    }
                    // An existing SplashAdFragment under the tag is left as it is (it is already
                    // added); otherwise a new one is added.
                    if (fragment instanceof SplashAdFragment) {
                        return;
                    }
                    fragment = new SplashAdFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_RPK_NAME, loaderInfo.getRpkName());
                    bundle.putString(KEY_RPK_ICON_URL, loaderInfo.getIconUrl());
                    bundle.putString(KEY_RPK_SLOT_ID, loaderInfo.getSplashAdSlotId());
                    bundle.putString(KEY_RPK_PACKAGE_NAME, loaderInfo.getPackageName());
                    bundle.putString(KEY_RPK_VERSION, loaderInfo.getVersionName());
                    bundle.putBoolean(KEY_IS_LOCAL_RPK, isLocalRpk);
                    fragment.setArguments(bundle);
                    FragmentTransaction ft;
                    if (holderFragment != null) {
                        ft = holderFragment.getChildFragmentManager().beginTransaction();
                    } else {
                        ft = activity.getSupportFragmentManager().beginTransaction();
                    }
                    ft.add(R.id.splash_container, fragment, SPLASH_FRAGMENT_TAG);
                    ft.commit();
                }
            });
    }
}
