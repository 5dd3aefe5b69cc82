/*
 * Holds card display settings in a lazily created singleton. The static block runs once, when the
 * class is first used, and builds three color spans from application resources, so the application
 * context must already be available. Layout queries and relayout requests go to a callback class
 * stored by registerCallback. A fresh callback instance is made by reflection for each such call;
 * queries return 0, and relayouts do nothing, when no class is registered or it cannot be
 * instantiated.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.huawei.appgallery.foundation.ui.framework.cardframe.listener.INodeConfigCallback;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppSettingUtil;
import com.huawei.fastapp.Logger;

/**
 * 卡片相关配置信息管理类
 */
public class NodeConfig {

    private static final String TAG = "NodeConfig";

    private static NodeConfig instance;

    public static final CharacterStyle CARD_STRIKETHROUGH_SPAN = new StrikethroughSpan();

    private static final CharacterStyle CARD_FOREGROUND_BLUE_COLOR;
    private static final CharacterStyle CARD_FOREGROUND_BLACK_COLOR;
    private static final CharacterStyle CARD_FOREGROUND_HALF_BLACK_COLOR;
    /* 预约下载的内容 */
    private static String reserveDownloadContent;

    /**
     * Only the class is kept, not an instance, so any state a callback holds is lost between
     * calls.
     */
    private Class<? extends INodeConfigCallback> callbackClass;


    static {
        Context context = ApplicationWrapper.getInstance().getContext();
        Resources resources = context.getResources();

        int colorHighLight = resources.getColor(R.color.appgallery_text_color_tertiary_dark);
        CARD_FOREGROUND_BLUE_COLOR = new ForegroundColorSpan(colorHighLight);

        int colorSub = resources.getColor(R.color.appgallery_text_color_primary_dark);
        CARD_FOREGROUND_BLACK_COLOR = new ForegroundColorSpan(colorSub);

        int halfColorHighLight = resources.getColor(R.color.appgallery_text_color_tertiary_dark);
        CARD_FOREGROUND_HALF_BLACK_COLOR = new ForegroundColorSpan(halfColorHighLight);

    }

    private NodeConfig() {
        init();
    }

    /**
     * Uses the no-argument constructor on every call. Returns null after logging when nothing is
     * registered or construction throws, which every caller treats as "no callback".
     */
    private INodeConfigCallback getCallback() {
        if (callbackClass != null) {
            try {
                return callbackClass.newInstance();
            } catch (InstantiationException e) {
                Logger.error(TAG, "getCallback, InstantiationException: " + e.getMessage());
            } catch (IllegalAccessException e) {
                Logger.error(TAG, "getCallback, IllegalAccessException: " + e.getMessage());
            }
        } else {
            Logger.error(TAG, "getCallback, callbackClass == null");
        }

        return null;
    }

    public static NodeConfig getInstance() {
        // Locking on the class makes the null check and the creation one step, so concurrent first
        // callers share one instance.
        synchronized (NodeConfig.class) {
            if (instance == null) {
                instance = new NodeConfig();
            }
            return instance;
        }
    }

    private void init() {

    }

    public int getCardSpaceDimen() {
        INodeConfigCallback callback = getCallback();
        if (callback != null) {
            return callback.onGetCardSpaceDimen();
        }
        // 0 is the fallback when no callback instance can be produced.
        return 0;
    }


    public CharacterStyle getForegroundBlueSpan() {
        return CARD_FOREGROUND_BLUE_COLOR;
    }

    public CharacterStyle getForegroundBlackSpan() {
        return CARD_FOREGROUND_BLACK_COLOR;
    }

    public CharacterStyle getForegroundHalfBlackSpan() {
        return CARD_FOREGROUND_HALF_BLACK_COLOR;
    }


    public String getReserveDownloadContent() {

        // The text is resolved again from the application context on each call rather than cached.
        Context context = ApplicationWrapper.getInstance().getContext();

        return AppSettingUtil.getLocalizedString(context,
            R.string.distribution_reservedownload_strhint);
    }

    public int getScreenOrientation() {
        INodeConfigCallback callback = getCallback();
        if (callback != null) {
            return callback.onGetScreenOrientation();
        }
        // Same fallback of 0 as getCardSpaceDimen when no callback exists.
        return 0;
    }

    public void reLayout() {
        INodeConfigCallback callback = getCallback();
        if (callback != null) {
            callback.onReLayout();
        }
    }

    /**
     * Hands the activity to the callback's activity overload of onReLayout; does nothing without a
     * callback.
     */
    public void reLayoutForColumnSystem(Activity activity){
        INodeConfigCallback callback = getCallback();
        if (callback != null) {
            callback.onReLayout(activity);
        }
    }

    /**
     * Overwrites any earlier registration. The class needs an accessible no-argument constructor,
     * or getCallback logs and returns null.
     */
    public void registerCallback(Class<? extends INodeConfigCallback> clazz) {
        this.callbackClass = clazz;
    }

}
