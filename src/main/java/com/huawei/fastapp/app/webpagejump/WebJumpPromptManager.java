package com.huawei.fastapp.app.webpagejump;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.InterceptedLink;
import com.huawei.fastapp.RpkPageInfo;

import java.util.Arrays;
import java.util.List;

/**
 * The web-page jump prompt: what a check of a web page's jump into a hosted app decides. The protocol screen, the
 * deep-link screen, the interceptors and the shortcut dialog switch all answer with one JumpResult.
 */
public class WebJumpPromptManager {
    /**
     * The sources whose web pages may offer a desktop shortcut before the store has sent any channel list: the
     * system browsers (the packages MediaManager's browser entry names).
     */
    public static final List<String> DEFAULT_CHANNEL_LIST =
        Arrays.asList("com.huawei.browser", "com.android.browser", "com.hicloud.browser");

    /**
     * The outcome of a web jump check: jump (and maybe count for the guide dialog), jump after a toast, stay with a
     * toast or a block toast, show the jump dialog, offer a desktop shortcut (with or without guiding, or refused with
     * a toast), or nothing because the switch is closed.
     */
    public enum JumpResult {
        DIRECT_JUMP,
        DIRECT_JUMP_AND_CALC_GUIDE_DIALOG,
        SHOW_TOAST,
        NO_JUMP,
        NO_JUMP_AND_SHOW_TOAST,
        NO_JUMP_AND_SHOW_BLOCK_TOAST,
        SHOW_DIALOG,
        SHOW_ADD_SHORTCUT_DIALOG,
        SHOW_ADD_SHORTCUT_DIALOG_WITH_GUIDING,
        SHOW_TOAST_REJECT_ADD_SHORTCUT,
        SWITCH_CLOSE
    }

    /**
     * The page parameter (or url query parameter) by which a web page asks for the desktop shortcut dialog, and its
     * strategy (ShortcutDialogHelper: 1 and 5 plain, 2 and 6 with guiding).
     */
    private static final String PARAM_CREATE_SHORTCUT = "__PARAM_HUAWEI_CREATESHORTCUT__";

    /**
     * The query key under which a script's jump url wraps the page's own query.
     */
    private static final String WRAPPED_QUERY_KEY = "a";

    /**
     * Reads a web page's jump. With no url the jump came through the SDK and the strategy is the page parameter; a
     * url whose query wraps the page's own query under "a" is a script's jump, any other url a deep link, and the
     * strategy is read from the (unwrapped) query. The url type is the page's shortcut type (0 deny, 1 allow,
     * 2 default, ...). An absent or non-numeric strategy is 0.
     */
    public static InterceptedLink parseInterceptedUrl(String url, RpkPageInfo routeInfo) {
        RpkPageInfo pageInfo = routeInfo == null ? new RpkPageInfo() : routeInfo;
        int pageSource;
        String strategy = null;
        if (TextUtils.isEmpty(url)) {
            pageSource = InterceptedLink.PAGE_SOURCE_SDK;
            JSONObject pageParams = pageInfo.getPageParams();
            if (pageParams != null) {
                strategy = pageParams.getString(PARAM_CREATE_SHORTCUT);
            }
        } else {
            Uri uri = Uri.parse(url);
            try {
                String wrappedQuery = uri.getQueryParameter(WRAPPED_QUERY_KEY);
                if (wrappedQuery != null) {
                    pageSource = InterceptedLink.PAGE_SOURCE_JS_JUMP;
                    strategy = Uri.parse("?" + wrappedQuery).getQueryParameter(PARAM_CREATE_SHORTCUT);
                } else {
                    pageSource = InterceptedLink.PAGE_SOURCE_DEEPLINK;
                    strategy = uri.getQueryParameter(PARAM_CREATE_SHORTCUT);
                }
            } catch (UnsupportedOperationException e) {
                // not a hierarchical url: no query to read
                pageSource = InterceptedLink.PAGE_SOURCE_DEEPLINK;
            }
        }
        int strategyValue = 0;
        if (strategy != null) {
            try {
                strategyValue = Integer.parseInt(strategy.trim());
            } catch (NumberFormatException e) {
                strategyValue = 0;
            }
        }
        return new InterceptedLink(pageInfo.getShortCutType(), strategyValue, pageSource, pageInfo.getPackageName(),
            pageInfo.getSourcePackage());
    }

    /**
     * The create-shortcut strategy that a page opened through the SDK carries in its page parameters (0 when none).
     */
    public static int getCreateShortcutParam(RpkPageInfo pageInfo) {
        return parseInterceptedUrl(null, pageInfo).getStrategy();
    }
}
