/*
 * Maps a tab style number to a fragment uri, with an optional second uri for the v2 engine, and
 * turns a style plus request info into a Fragment. Registration fills two static maps that the
 * whole process shares. getTabFragment prefers the v2 uri when the request targets the v2 engine
 * and falls back to the plain uri. It delegates to ExternalFragmentFactory only when neither uri
 * exists. The resolved uri is built into a protocol, whose request receives the common request
 * info before the launcher makes the fragment.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.BaseListFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.ITabFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.ITabFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.appgallery.foundation.ui.framework.uikit.ProtocolBuilder;
import com.huawei.fastapp.Logger6;

import java.util.HashMap;
import java.util.Map;

public class SecondaryTabRegister {
    private static final String TAG = "SecondaryTabRegister";
    private static Map<Integer, String> tabPageMap = new HashMap();
    private static Map<Integer, String> tabPageMapV2 = new HashMap();

    public static void registerFragmentUri(int style, String uri) {
        tabPageMap.put(Integer.valueOf(style), uri);
    }

    /**
     * Both maps are filled under one style. A non-v2 request uses uri, and a v2 request uses v2Uri
     * unless that value is null.
     */
    public static void registerFragmentUri(int style, String uri, String v2Uri) {
        registerFragmentUri(style, uri);
        tabPageMapV2.put(Integer.valueOf(style), v2Uri);
    }

    public static Fragment getTabFragment(int style, CommonReqInfo commonReqInfo) {
        String uri;
        if (commonReqInfo.isV2Engine()) {
            uri = tabPageMapV2.get(Integer.valueOf(style));
        } else {
            uri = null;
        }
        if (uri == null) {
            uri = tabPageMap.get(Integer.valueOf(style));
        }
        if (uri == null) {
            return ExternalFragmentFactory.createFragment(commonReqInfo);
        }
        try {
            Protocol protocol = new ProtocolBuilder(uri).setRequest().create();
            // A protocol that is not a tab protocol yields null instead of a fragment, as do the
            // two exceptions caught below.
            if (!(protocol instanceof ITabFragmentProtocol)) {
                Logger6.warn(TAG, "getTabFragmentOffer failed, protocol = " + protocol);
                return null;
            }
            // Only list protocols carry the refresh flag. Every tab protocol's request must also
            // be an ITabFragmentRequest, or the cast below throws ClassCastException, which ends
            // in null.
            if (protocol instanceof BaseListFragmentProtocol) {
                ((BaseListFragmentProtocol) protocol).getRequest().setRefresh(commonReqInfo.isRefresh());
            }
            ((ITabFragmentRequest) ((ITabFragmentProtocol) protocol).getRequest()).setCommonReqInfo(commonReqInfo);
            return Launcher.getLauncher().makeFragment(new Offer(uri, protocol));
        } catch (IllegalArgumentException unused) {
            Logger6.warn(TAG, "getTabFragmentOffer IllegalArgumentException!");
            return null;
        } catch (ClassCastException unused2) {
            Logger6.warn(TAG, "getTabFragmentOffer ClassCastException!");
            return null;
        }
    }
}
