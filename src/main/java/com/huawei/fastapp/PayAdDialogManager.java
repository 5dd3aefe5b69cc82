/*
 * A single shared instance keeps one pay-ad dialog per instance id, plus one cached template ad.
 * destroyAd loads a template ad in the background, and the first ad returned is stored in
 * templateAd. showAd checks its arguments and availability (country plus whitelist), then calls
 * showDialogNow directly on the main looper or through the pay executor. showDialogNow requires
 * the process to be in the foreground, skips ids whose dialog is still showing, and records each
 * new PayDialogView. dismissDialog removes the entry and clears templateAd. dialogs and templateAd
 * are the state shared by these paths and threads.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import com.huawei.appgallery.agd.agdpro.api.ITemplateAd;
import com.huawei.fastapp.api.ad.AdDisplayManager;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayAdDialogManager implements AdDisplayManager {
    public static final String TAG = "PayADDialogManager";

    public static final PayAdDialogManager instance = new PayAdDialogManager();

    /**
     * Holds at most one dialog per id; an entry is overwritten when a new dialog is shown and
     * removed on dismissDialog.
     */
    public final Map<String, PayDialogView> dialogs = new HashMap<>();

    /**
     * Filled from loadTemplateAd's callback and cleared on dismissDialog; may be null when
     * showDialogNow hands it to PayDialogView.
     */
    public ITemplateAd templateAd = null;

    public PayAdDialogManager() {
    }

    public static PayAdDialogManager getInstance() {
        return instance;
    }

    @Override
    public void destroyAd(Context context) {
        // Dismisses nothing; it queues loadTemplateAd on ThreadPools2's single executor so
        // templateAd is refilled for a later show.
        ThreadPools2.getSingleExecutor().execute(() -> loadTemplateAd(context));
    }

    @Override
    public void showAd(Context context, String instanceId, AdCloseListener payDialogCallback) {
        // Without a callback or a context, nothing is shown and no callback runs.
        if (payDialogCallback == null || context == null) {
            FastLogUtils.iF(TAG, " showDialog payDialogCallback =" +
                    payDialogCallback + " context =" + context);
            return;
        }
        // When ads are unavailable, the callback still gets onAdDismissed, the same signal a
        // background process gets.
        if (!isAdAvailable(context)) {
            FastLogUtils.iF(TAG, " showDialog false");
            payDialogCallback.onAdDismissed(context);
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showDialogNow(context, instanceId, payDialogCallback);
        } else {
            ThreadPools2.getPayExecutor().execute(() -> showDialogInBackground(context, instanceId, payDialogCallback));
        }
    }

    @Override
    public void onConfigChanged(Configuration newConfig, String instanceId) {
        // Only an id with a stored entry receives the change; null or unknown ids are ignored.
        if (instanceId != null && dialogs.containsKey(instanceId)) {
            PayDialogView dialog = dialogs.get(instanceId);
            if (dialog != null) {
                dialog.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public boolean isAdAvailable(Context context) {
        boolean isAdAvailable = false;
        if (context == null) {
            FastLogUtils.iF(TAG, "context is null");
            return isAdAvailable;
        }
        // Both the country check and PayAdManager's whitelist must pass.
        boolean isChina = AgreementUtil.INSTANCE.isChinaCountry();
        boolean inWhiteList = PayAdManager.isShowPayAd(context);
        isAdAvailable = isChina && inWhiteList;
        return isAdAvailable;
    }

    @Override
    public void dismissDialog(String instanceId) {
        if (instanceId != null && dialogs.containsKey(instanceId)) {
            PayDialogView dialog = dialogs.get(instanceId);
            if (dialog != null) {
                dialog.dismiss();
            }
            // The entry and the cached ad are dropped even if the stored dialog was null, so a
            // later show passes null unless loadTemplateAd has run again.
            dialogs.remove(instanceId);
            templateAd = null;
        }
    }

    public final void loadTemplateAd(Context context) {
        PayAdManager.getInstance().loadPayAd(context, new PayAdManager.AdLoadListener() {
            @Override
            public void onAdLoad(List<ITemplateAd> ads) {
                // Only the first ad of a non-empty list is kept; a null or empty list leaves the
                // previous templateAd unchanged.
                if (ads != null && ads.size() > 0) {
                    templateAd = ads.get(0);
                }
            }

            @Override
            public void onError(int code, String message) {
                FastLogUtils.iF(TAG," code =" + code + " message =" + message);
            }
        });
    }

    public final void showDialogInBackground(Context context, String instanceId, AdCloseListener payDialogCallback) {
        showDialogNow(context, instanceId, payDialogCallback);
    }

    public final void showDialogNow(Context context, String instanceId, AdCloseListener payDialogCallback) {
        // Checked before dialogs is touched, so a background process gets onAdDismissed and no new
        // entry.
        boolean isForeground =  ProcessUtils.isProcessForeground(context,
                ProcessUtils.getCurrentProcessName(context));
        if (!isForeground) {
            FastLogUtils.iF(TAG, " showDialog isForeground =" + isForeground);
            payDialogCallback.onAdDismissed(context);
            return;
        }
        // A dialog still showing for this id blocks a duplicate; a closed one is replaced by the
        // put below.
        if (dialogs.containsKey(instanceId)) {
            PayDialogView dialog = dialogs.get(instanceId);
            if (dialog != null && dialog.isShowing()) {
                FastLogUtils.iF(TAG,"showDialog  isShowing");
                return;
            }
        }
        PayDialogView payDialog = new PayDialogView();
        payDialog.showDialog(context, payDialogCallback, templateAd);
        dialogs.put(instanceId, payDialog);
    }
}
