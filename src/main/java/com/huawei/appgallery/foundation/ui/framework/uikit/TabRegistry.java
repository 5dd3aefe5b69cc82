/*
 * Static registry that maps tab ids to fragment uris, with a separate V2 map and a default uri for
 * each engine version. A lookup tries the full id first, then the id cut at the first '?', then
 * the id cut by getFilterTabId. Each attempt prefers the V2 map when the V2 engine is requested
 * and falls back to the V1 map. getTabFragmentOffer turns the resolved uri into an Offer. It
 * builds the protocol with an empty request and copies the common request info into it.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.BaseListFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.ITabFragmentProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.ITabFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo;
import com.huawei.fastapp.Logger6;
import com.huawei.fastapp.StringUtils5;
import com.huawei.secure.android.common.util.SafeString;

import java.util.HashMap;
import java.util.Map;

/**
 * Maintains tab implementations by tab id
 *
 */
public class TabRegistry {
    private static final String TAG = "TabRegistry";

    /**
     * V1 map; every registration writes an entry here.
     */
    private static Map<String, String> customTab = new HashMap<>();

    /**
     * Written only by the three-argument registerFragmentUri. A null value here counts as absent,
     * so the V1 entry is used instead.
     */
    private static Map<String, String> customTabV2 = new HashMap<>();

    // 默认Tab页实现类名
    private static String defaultFragmentUri = null;

    // V2版本Tab页实现类名
    private static String defaultFragmentUriV2 = null;


    private TabRegistry() {
    }

    /**
     * 获取默认Tab页。
     *
     * @param isV2 是否是V2版本（true：V2版本，false：V1版本）
     * @return 默认Tab页的类名
     */
    public static String getDefaultFragmentUri(boolean isV2) {
        return isV2 ?  defaultFragmentUriV2 : defaultFragmentUri;
    }

    public static void setDefaultFragmentUri(String fragementUri, String fragementUriV2) {
        defaultFragmentUri = fragementUri;
        defaultFragmentUriV2 = fragementUriV2;
    }

    /**
     * Cuts at the first '|' if there is one, otherwise at the first '?'. '|' wins even when '?'
     * comes first: "a?b|c" becomes "a?b", while "a?b" becomes "a". An id with neither character is
     * returned unchanged.
     */
    public static String getFilterTabId(String tabId) {
        if (tabId == null) {
            return null;
        }
        int index = tabId.indexOf('|');
        if (index != -1) {
            tabId = SafeString.substring(tabId, 0, index);
        } else {
            index = tabId.indexOf('?');
            if (index != -1) {
                tabId = SafeString.substring(tabId, 0, index);
            }
        }
        return tabId;
    }

    public static String getFragmentUri(String tabId) {
        return getFragmentUri(tabId, false);
    }

    /**
     * The V2 map is consulted only for the V2 engine. A miss there falls back to the V1 map under
     * the same id.
     */
    private static String getFragmentUriCompat(String tabId, boolean isV2Engine) {
        String fragmentUri = null;
        if (isV2Engine) {
            fragmentUri = customTabV2.get(tabId);
        }
        return (fragmentUri == null) ? customTab.get(tabId) : fragmentUri;
    }

    /**
     * 获取Tab页匹配实现类名。
     *
     * @param tabId Tab页的ID
     * @param isV2  是否是V2版本（true：V2版本，false：V1版本）
     * @return 匹配的Tab页实现类名
     */
    public static String getFragmentUri(String tabId, boolean isV2) {
        if (tabId == null) {
            return null;
        }
        // The order matters for "home|a?b": it tries "home|a?b" first, then "home|a" (cut at '?'),
        // then "home" (cut at '|'), so the most specific registration wins.
        String fragmentUri = getFragmentUriCompat(tabId, isV2);
        fragmentUri = (fragmentUri == null) ? getFragmentUriCompat(getJointFilterTabId(tabId), isV2) : fragmentUri;
        return (fragmentUri == null) ? getFragmentUriCompat(getFilterTabId(tabId), isV2) : fragmentUri;
    }

    /**
     * Cuts only at the first '?' and keeps any '|' part.
     */
    public static String getJointFilterTabId(String tabId) {
        if (tabId == null) {
            return null;
        }
        int index = tabId.indexOf('?');
        if (index != -1) {
            tabId = SafeString.substring(tabId, 0, index);
        }
        return tabId;
    }

    /**
     * 通过指定的参数获取可以调用的TabFragment
     *
     * @param tabId         Tab的ID
     * @param commonReqInfo 公共请求信息
     * @return <code>Offer</code>
     */
    public static Offer getTabFragmentOffer(String tabId, CommonReqInfo commonReqInfo) {
        // commonReqInfo must be non-null; its engine flag selects the V1 or V2 lookups and the
        // default uri.
        boolean isV2 = commonReqInfo.isV2Engine();
        String uri = getFragmentUri(tabId, isV2);
        if (uri == null) {
            // Used when no registration matches any of the three id forms.
            uri = getDefaultFragmentUri(isV2);
        }
        try {
            // The empty request makes create fill the protocol's request field, so it can be
            // configured below.
            ITabFragmentProtocol protocol = (ITabFragmentProtocol) new ProtocolBuilder(uri)
                    .setRequest().create();
            if (protocol == null) {
                Logger6.k(TAG, "getTabFragmentOffer failed, protocol == null");
                return null;
            }
            // Only list-fragment protocols carry the refresh flag.
            if (protocol instanceof BaseListFragmentProtocol) {
                ((BaseListFragmentProtocol) protocol).getRequest().setRefresh(commonReqInfo.isRefresh());
            }
            ((ITabFragmentRequest) protocol.getRequest()).setCommonReqInfo(commonReqInfo);
            return new Offer(uri, protocol);
        } catch (IllegalArgumentException ex) {
            Logger6.c(TAG, "getTabFragmentOffer IllegalArgumentException!");
        } catch (ClassCastException ex) {
            Logger6.c(TAG, "getTabFragmentOffer ClassCastException!");
        }
        return null;
    }

    /**
     * Checks only the V1 map and only the two trimmed forms of the id. These equal the full id
     * when it has neither separator.
     */
    public static boolean isCustomTab(String tabId) {
        return (customTab != null) && !StringUtils5.isBlank(tabId)
            && (customTab.get(getJointFilterTabId(tabId)) != null || customTab.get(getFilterTabId(tabId)) != null);
    }

    /**
     * Replaces any existing mapping for the same id.
     */
    public static void registerFragmentUri(String tabId, String uri) {
        customTab.put(tabId, uri);
    }

    /**
     * 注册Tab和Tab页（兼容V2版本引擎）。
     *
     * @param tabId     Tab的ID
     * @param uri       Tab页实现类的URI
     * @param uriV2     Tab页实现类的URI（V2版本）
     */
    public static void registerFragmentUri(String tabId, String uri, String uriV2) {
        // The same id maps to uri in the V1 map and to uriV2 in the V2 map.
        registerFragmentUri(tabId, uri);
        customTabV2.put(tabId, uriV2);
    }
}
