/*
 * Builds the pages of a secondary-list tab pager for search. For each position it copies that
 * tab's fields onto one shared request, pairs it with a new protocol and a tag, and asks the
 * Launcher to make the fragment. Only a request of type HotWordFragmentProtocol.Request gives a
 * real page. An empty or null tab list, a null tab entry, a request of another type or a null
 * result from the Launcher each yields an empty Fragment, so the pager never receives null.
 * Because the request object is reused, each getItem call overwrites the values left by the
 * previous call.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.appgallery.foundation.service.common.protocol.request.AppListFragmentRequest;
import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardframe.constant.TabStyle;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.fastapp.PageTabInfo;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.app.search.appgallery.search.constants.SearchConstants;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.List;

/**
 *  SearchTabPagerAdapter
 *
 */
public class SearchTabPagerAdapter extends TabListPagerAdapter {

    private static final String TAG = "SearchTabListPagerAdapter";
    /**
     * Set again by initProtocol on every getItem call, and cleared to null when the request type
     * is not supported.
     */
    private AppListFragmentProtocol protocol;
    private String fragmentTag;
    /**
     * The one request shared by all pages; getItem mutates it in place for each position.
     */
    private AppListFragmentRequest request;

    public SearchTabPagerAdapter(Activity activity, FragmentManager fragmentManager, List<PageTabInfo> list, AppListFragmentRequest request) {
        super(activity, fragmentManager, list);
        this.request = request;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (!CollectionUtils.isEmpty(getTabItemList()) && request != null) {
            PageTabInfo pageParams = (PageTabInfo) getTabItemList().get(position);
            if (pageParams != null && initProtocol(request)) {
                // Tab fields map as follows: the tab title becomes the URI, the hint becomes the
                // trace id, and the summary becomes the page title.
                request.setUri(pageParams.getTitle());
                request.setTraceId(pageParams.getHint());
                request.setFragmentID(position);
                request.setTabStyle(TabStyle.SECONDARY_LIST_TAB);
                // Every page is built unselected, whatever its position.
                request.setSelected(false);
                request.setTitle(pageParams.getSummary());
                protocol.setRequest(request);
                Offer offer = new Offer(fragmentTag, protocol);
                fragment = Launcher.getLauncher().makeFragment(offer);
            } else {
                String msg = pageParams == null ? "tabItem == null." : " couldn't init special page.";
                FastAppLog.error(TAG, msg);
            }
        } else {
            // The log shows either "null" or the list size, which tells a missing list apart from
            // an empty one.
            String msg = "getItem, tabItemList: " + (getTabItemList() == null ? "null" : Integer.valueOf(getTabItemList().size()));
            FastAppLog.error(TAG, msg);
        }
        // This fallback covers every failed branch above and a null result from makeFragment.
        if (fragment == null) {
            fragment = new Fragment();
            FastAppLog.error(TAG, "getItem, ft == null, position: " + position);
        }
        return fragment;
    }

    /**
     * Creates a new protocol on each call. When the request type is not supported, it clears both
     * fields so that no page can reuse a protocol or tag left from an earlier position.
     */
    private boolean initProtocol(AppListFragmentRequest request) {
        if (request instanceof HotWordFragmentProtocol.Request) {
            protocol = new HotWordFragmentProtocol();
            fragmentTag = SearchConstants.BASE_HOT_SEARCH_TAG;
        } else {
            protocol = null;
            fragmentTag = null;
            FastAppLog.warn(TAG, "the mRequest is not instanceof special.");
            return false;
        }

        return true;
    }
}
