/*
 * Loads ad info and reports it to a callback. initUnitedPut picks a load mode from its arguments,
 * builds the matching loader, runs it through LoaderExecutor and hands the result to
 * dispatchResult, which reports failure or calls the icon or banner callback by show type. The
 * singleton also keeps adInfo and an initialized flag, which initUnitedPut neither reads nor
 * writes.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.app.united.HostMode;
import com.huawei.fastapp.utils.FastLogUtils;

public class UnitedPutManager {
    public static final String TAG = "UnitedPutManger";

    public boolean initialized;

    public static final int LOAD_MODE_NONE = 0;

    public static final int LOAD_MODE_PARAMS = 1;

    public static final int LOAD_MODE_HOST = 2;
    public static final int STATE_ENABLED = 1;
    public AdInfo adInfo;

    public static class SingletonHolder {
        public static UnitedPutManager instance = new UnitedPutManager();

        public static UnitedPutManager getInstance() {
            return instance;
        }
    }

    public static UnitedPutManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * LOAD_MODE_PARAMS only when both strings are non-empty, otherwise LOAD_MODE_HOST;
     * LOAD_MODE_NONE is never returned. For example, params "x" with adShow "" gives
     * LOAD_MODE_HOST.
     */
    public final int resolveLoadMode(String params, String adShow) {
        if (!TextUtils.isEmpty(params) && !TextUtils.isEmpty(adShow)) {
            return LOAD_MODE_PARAMS;
        }
        return LOAD_MODE_HOST;
    }

    public final UnitedPutMode createLoader(int loadMode, Context context, String params) {
        // Returns null for any other mode, but resolveLoadMode yields only 1 or 2.
        return loadMode == LOAD_MODE_HOST ? new HostMode(context) : loadMode == LOAD_MODE_PARAMS ? new DeeplinkSign(context, params) : null;
    }

    public static void dispatchResult(UnitedAdCallback listener, AdInfo result) {
        if (result == null) {
            listener.onLoadFailed("initUnitedPutResult  unitedPutResultBean is null");
            return;
        }
        if (!result.hasAppDetailInfo()) {
            listener.onLoadFailed("initUnitedPutResult  AppDetailInfo is null");
            return;
        }
        // Show type 0 calls onIconLoaded and 1 calls onBannerLoaded; any other value produces no
        // callback at all, neither loaded nor failed.
        if (result.getShowType() == LOAD_MODE_NONE) {
            listener.onIconLoaded(result);
        }

        if (result.getShowType() == STATE_ENABLED) {
            listener.onBannerLoaded(result);
        }
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void clearAdInfo() {
        this.adInfo = null;
    }

    public void markInitialized() {
        this.initialized = true;
    }

    public void setAdInfo(AdInfo unitedAdInfo) {
        this.adInfo = unitedAdInfo;
    }

    public void initUnitedPut(Context context, String params, String adShow, UnitedAdCallback listener) {
        // Returns before any loader is built, so nothing is loaded without a listener.
        if (listener == null) {
            FastLogUtils.wF(TAG, " initUnitedPutResult  ShowMenuListener is null");
            return;
        }

        int loadMode = resolveLoadMode(params, adShow);
        UnitedPutMode loader = createLoader(loadMode, context, params);
        LoaderExecutor loaderExcutor = new LoaderExecutor(loader);
        loaderExcutor.execute(resultBean -> {
            dispatchResult(listener, resultBean);
        });
    }

}
