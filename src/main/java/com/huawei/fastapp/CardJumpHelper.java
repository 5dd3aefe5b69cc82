/*
 * Routes clicks on store cards and their bottom buttons to one destination: a deep link, an in-app
 * web page, a quick app (rpk) launch, or the app detail page. The entry points jumpByCardClick,
 * jumpByButtonClick and jumpByBottomType first try the card's own deep link, then fall back to
 * jumpByCardBean, which picks a route from the detailId prefix ("deeplink", "html") or from
 * whether a package is set. In trial mode, internal links and rpk launches pass through
 * RpkLauncher.checkBeforeOpen, and its fallback callback reruns the normal full-mode path. Each
 * instance holds the host fragment weakly; detail pages, the confirm page and the union-menu check
 * reach the host through it, and cardBean keeps the bean that waits on the confirm page.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.fastapp.api.module.webview.WebViewActivity;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.app.card.AppDetailActivity;
import com.huawei.fastapp.app.card.UniMenuCardDetailActivity;
import com.huawei.fastapp.app.card.bean.HorizontalBigImageItemBean;
import com.huawei.fastapp.app.card.widget.customwidget.CustomWidgetManagerActivity;
import com.huawei.fastapp.app.card.widget.customwidget.card.recommendcard.CustomWidgetRecommendItemCard;
import com.huawei.fastapp.app.card.widget.customwidget.card.samplecard.CustomWidgetSampleCard;
import com.huawei.fastapp.app.card.widget.customwidget.card.selectedcard.CustomWidgetSelectedItemCard;
import com.huawei.fastapp.app.processManager.DeepLinkActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * 该类的定位是：桥接 CardBean 类与 OpenAppUtils、RestrictionsManager 等跳转工具类，主要是执行卡片点击后的跳转行为
 */
public class CardJumpHelper {

    public static final String TAG = "CardJumpHelper";

    public static final int SOURCE_CARD_CLICK = 1;
    public static final int SOURCE_BOTTOM_BUTTON = 2;

    /**
     * Card-click paths pass 0 as the source, which adds no routing extra anywhere below.
     */
    public static final int SOURCE_DEFAULT = 0;

    /**
     * Shares the value 1 with SOURCE_CARD_CLICK, and openFastAppByDeepLink treats source 1 as a
     * custom-widget launch in a new, cleared task.
     */
    public static final int SOURCE_CUSTOM_WIDGET = 1;

    public static final int REQUEST_CODE_CONFIRM = 1001;

    /**
     * Held weakly so the helper does not keep a destroyed fragment alive; get() can return null
     * after that, so fragment-based jumps check it and return early.
     */
    public WeakReference<Fragment> fragmentRef;
    /**
     * Set by jumpToConfirmPage and read by openBeanCard, so the clicked bean survives until it is
     * opened after the confirm step.
     */
    public BaseCardBean cardBean = null;

    public CardJumpHelper(@NonNull Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    public CardJumpHelper() {
    }

    /**
     * A null or empty URL does nothing. Otherwise the URL is parsed and rebuilt through
     * Uri.Builder and handed to WebViewActivity with the title bar on. If no activity can handle
     * the intent, the exception is swallowed and nothing opens.
     */
    public static void openWebPage(@NonNull Context context, String wapLinkUrl) {
        if (!TextUtils.isEmpty(wapLinkUrl)) {
            Uri.Builder builder = Uri.parse(wapLinkUrl).buildUpon();
            Intent intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("intent_bundle_url", builder.build().toString());
            bundle.putBoolean("intent_bundle_is_had_title_bar", true);
            intent.putExtras(bundle);
            try {
                ActivityNavigator.startContextActivity(context, intent);
            } catch (ActivityNotFoundException ex) {
            }
        }
    }

    /**
     * Only the activity and the callback reach RpkLauncher.checkBeforeOpen; the callback then
     * receives the open, fallback or cancel outcome.
     */
    public static void checkCondition(Activity activity, RpkPageInfo pageInfo, String source,
                                      RpkLauncher.RpkCallback callback) {
        RpkLauncher.checkBeforeOpen(activity, callback);
    }

    /**
     * Gates the launch on RpkLauncher.checkBeforeOpen. onFallback runs onActionCallback, which
     * callers use to retry the full-mode path. onOpen launches only when context is an Activity,
     * and onCancel does nothing.
     */
    public static void openRpkPage(Context context, String pkgName, String appName, String deeplink, String rpkSource, OnActionCallback onActionCallback) {
        RpkLauncher.checkBeforeOpen(context, new RpkLauncher.RpkCallback() {
            @Override
            public void onFallback() {
                if (onActionCallback != null) {
                    onActionCallback.onAction();
                }
            }

            @Override
            public void onOpen() {
                if (context instanceof Activity) {
                    Intent rpkIntent = new Intent();
                    RpkPageInfo rpkPageInfo = new RpkPageInfo();
                    rpkPageInfo.setPackageName(pkgName);
                    rpkPageInfo.setAppName(appName);
                    // An empty rpkSource leaves the page info's source unset, which is what the
                    // deep-link callers get because they pass "".
                    if (!TextUtils.isEmpty(rpkSource)) {
                        rpkPageInfo.setSource(rpkSource);
                    }
                    rpkIntent.putExtra("rpk_load_page", rpkPageInfo);
                    rpkIntent.putExtra("key_from_deeplink_open_rpk", deeplink);
                    RpkLauncher.openRpk((Activity) context, rpkIntent, false);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Only in trial mode does this take a separate path. There, a detailId of the form
     * "deeplink|id|link" whose link is not an external scheme is sent through openRpkPage, with
     * openDeepLink as the fallback. Every other case goes straight to openDeepLink.
     */
    public static void openDeepLinkWithCheck(Context context, String detailId, String pkg,
                                             String appName, int source) {
        if (RunModeManager2.getInstance().isTrialMode(context)) {
            List<String> detailArray = Arrays.asList(detailId.split("\\|", 3));
            // Starts as true so that a missing link, an empty link or a null context falls through
            // to openDeepLink rather than openRpkPage.
            boolean isExternal = true;
            String deeplink;
            if (detailArray.size() == 3 && context != null) {
                deeplink = detailArray.get(2);
                if (!TextUtils.isEmpty(deeplink)) {
                    isExternal = FastAppUriScheme.isExternalScheme(Uri.parse(deeplink));
                }
            } else {
                deeplink = null;
            }
            if (!isExternal) {
                openRpkPage(context, pkg, appName, deeplink, "",
                        () -> retryDeepLink(context, detailId, source));
                return;
            }
        }
        openDeepLink(context, detailId, source);
    }

    public static void openDeepLink(Context context, String detailId, int source) {
        // Anything without the "deeplink" prefix, or with fewer than three '|' parts, is silently
        // ignored. The third part becomes the URI, and the whole detailId is passed on as report
        // data.
        if (detailId.startsWith("deeplink")) {
            List<String> deeplinkArray = Arrays.asList(detailId.split("\\|", 3));
            if (deeplinkArray.size() == 3 && context != null) {
                // 打开快应用deeplink
                openFastAppByDeepLink(context, deeplinkArray.get(2), detailId, source);
            }
        }
    }

    /**
     * Fallback target for openDeepLinkWithCheck when the trial-mode check declines to open the rpk
     * itself.
     */
    public static void retryDeepLink(Context context, String detailId, int source) {
        openDeepLink(context, detailId, source);
    }

    /**
     * 使用deeplink加载快应用
     */
    public static void openFastAppByDeepLink(@NonNull Context context,
                                             String detailId, String detailIdInfo, int source) {
        // The report below is sent before parsing, so it is recorded even when the launch later
        // fails.
        if (TextUtils.isEmpty(detailId)) {
            return;
        }
        // deeplink打开快应用事件上报
        ReportOperationUtils.reportOperationAsync(context, "6", detailIdInfo, 28);
        Uri uri;
        try {
            uri = Uri.parse(detailId);
            Intent deeplinkIntent = new Intent();
            deeplinkIntent.setData(uri);
            // External schemes are handed to whichever app handles ACTION_VIEW. Other schemes go
            // explicitly to DeepLinkActivity inside this package.
            if (FastAppUriScheme.isExternalScheme(uri)) {
                FastLogUtils.iF(TAG, "open third app url");
                deeplinkIntent.setAction(Intent.ACTION_VIEW);
                ActivityNavigator.startContextActivity(context, deeplinkIntent);
            } else {
                deeplinkIntent.setClass(context, DeepLinkActivity.class);
                deeplinkIntent.setPackage("com.huawei.fastapp");
                // 自定义卡片点击以新任务打开
                if (source == 1) {
                    deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The "rpk_load_source" extra is overwritten by later steps, so the last match
                    // wins: bottom button over manager page over custom widget.
                    deeplinkIntent.putExtra("rpk_load_source", "customWidget");
                }
                deeplinkIntent.putExtra("rpk_is_need_finish_anim", false);
                // 自定义卡片管理页点击, 添加extra区分
                if (context instanceof CustomWidgetManagerActivity) {
                    deeplinkIntent.putExtra("rpk_load_source", "customWidgetManagerPage");
                }

                if (source == SOURCE_BOTTOM_BUTTON) {
                    deeplinkIntent.putExtra("rpk_load_source", "unifiedmenu_operation_entry");
                }
                ActivityNavigator.startContextActivity(context, deeplinkIntent);
            }
        } catch (Exception e) {
            // Any failure, including a missing activity or a bad URI, is only logged, so the
            // caller cannot tell that nothing opened.
            FastLogUtils.eF(TAG, "openFastAppByDeepLink exception");
        }
    }

    /**
     * Does nothing when no bean has been stored. It passes true as the third argument, where
     * jumpOpenRpkFullMode passes false.
     */
    public void openBeanCard(Context context) {
        if (cardBean != null) {
            if (cardBean.isH5FastApp()) {
                OpenAppUtils.openH5FastApp(context, cardBean, true);
            } else {
                OpenAppUtils.openFastApp(context, cardBean, true, -1);
            }
        }
    }

    public void reportCardClick(Context context, int type, BaseCardBean baseInfo) {
        CardReportData cardReportData = new CardReportData.Builder(baseInfo)
                .build();
        // Type 101 is reported as an update click; every other type is reported as an ordinary
        // card click.
        if (type == 101) {
            BiReporter.getInstance().reportUpdateClick(context, cardReportData);
        } else {
            BiReporter.getInstance().reportCardClick(context, cardReportData);
        }
    }

    public final void applyEventKey(FragmentActivity activity, AppDetailActivityProtocol.Request request) {
        // A host implementing CardTypeHost supplies a numeric event id, which is stored as a
        // string event key.
        if (activity instanceof CardTypeHost) {
            request.setEventKey(String.valueOf(((CardTypeHost) activity).getEventId()));
        }
    }

    public final void applyEventKeyFromDetail(FragmentActivity activity, AppDetailActivityProtocol.Request request) {
        // jumpDetailActivity runs this after applyEventKey, so a non-empty key from the current
        // detail page replaces the host's key.
        if (activity instanceof AppDetailActivity) {
            // 从AppDetailActivity进入,也要透传eventKey
            AppDetailActivityProtocol protocol = ((AppDetailActivity) activity).getProtocol();
            if (protocol != null) {
                String eventKey = protocol.getRequest().getEventKey();
                if (!TextUtils.isEmpty(eventKey)) {
                    request.setEventKey(eventKey);
                }
            }
        }
    }

    /**
     * 跳转到二次确认页面
     *
     * @param cardBean 正在点击的卡片（为了保存上下文以便能在二次确认通过后使用）
     */
    public void jumpToConfirmPage(BaseCardBean cardBean) {
        // The bean is stored before the fragment check, so it is recorded even when the method
        // then returns early.
        this.cardBean = cardBean;

        Fragment fragment = fragmentRef != null ? fragmentRef.get() : null;
        if (fragment == null) {
            return;
        }
        RestrictionsManager.getInstance().reportOpenRpk(true, cardBean.getPackage_());
        Context context = fragment.getContext();
        RpkRestrictionsHelper restrictionsHelper = new RpkRestrictionsHelper();
        try {
            // A null intent means no confirm screen is needed, and control falls through to
            // openBeanCard. A non-null intent is started for a result with request code 2001, and
            // the method returns.
            Intent parentControlIntent = restrictionsHelper.buildParentControlIntent(context);
            if (parentControlIntent != null) {
                ActivityNavigator.startFragmentActivityForResult(fragment, parentControlIntent,
                        2001);
                return;
            }
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(TAG, "confirmPassword ActivityNotFoundException");
            RestrictionsManager.getInstance().reportError(
                "jumpToConfirmPage", "confirmPassword ActivityNotFoundException", e.getMessage());
        } catch (SecurityException e) {
            FastLogUtils.eF(TAG, "confirmPassword SecurityException");
            RestrictionsManager.getInstance().reportError(
                "jumpToConfirmPage", "confirmPassword SecurityException", e.getMessage());
        }
        // Reached when there is no confirm intent or when starting it threw. In both cases the
        // stored bean opens directly.
        openBeanCard(context);
    }

    /**
     * When the host is a UniMenuCardDetailActivity already showing the same package, the activity
     * exits with its result instead of opening the app again. Returning true tells jumpToRpk to
     * stop.
     */
    public final boolean tryJumpInUnionMenu(BaseCardBean cardBean) {
        if (fragmentRef == null) {
            return false;
        }
        Fragment fragment = fragmentRef.get();
        if (fragment == null) {
            return false;
        }
        FragmentActivity activity = fragment.getActivity();
        if (!(activity instanceof UniMenuCardDetailActivity)) {
            return false;
        }
        UniMenuCardDetailActivity unionActivity = (UniMenuCardDetailActivity) activity;
        if (unionActivity.getPkgName2().equals(cardBean.getPackage_())) {
            unionActivity.exitWithResult();
            return true;
        }
        return false;
    }

    /**
     * Priority is: a deep link that actually launches, then a direct rpk open when a package is
     * set, then the detail page. A false result from tryJumpByDeepLink, for example with a null
     * context, moves on to the next option.
     */
    public void jumpByButtonClick(@NonNull final BaseCardBean cardBean) {
        Fragment fragment = fragmentRef.get();
        Context context = null;
        if (fragment != null) {
            context = fragment.getContext();
        }

        // deeplink直接跳转
        if (!TextUtils.isEmpty(cardBean.getDeepLink_()) && tryJumpByDeepLink(context, cardBean, 0)) {
            FastLogUtils.iF(TAG, "jumpByBottonClick jumpPTypeDeeplink + " + cardBean.getDeepLink_());
        } else if (!TextUtils.isEmpty(cardBean.getPackage_())) {  // 直接打开快应用
            jumpToRpk(context, cardBean, true);
        } else { // 跳转详情页
            jumpToDetailPage(cardBean);
        }
    }

    public void jumpByCardClick(@NonNull BaseCardBean cardBean, int source, AbsCard absCard) {
        Fragment fragment = fragmentRef.get();
        Context context = null;
        if (fragment != null) {
            context = fragment.getContext();
        }

        // Big-image items use their deep link only when jumpType is 1. When that fails, source 100
        // routes through jumpForWapLink, and every other source goes through jumpByCardBean.
        if (cardBean instanceof HorizontalBigImageItemBean) {
            if (cardBean.getJumpType() == 1
                    && !TextUtils.isEmpty(cardBean.getDeepLink_())
                    && tryJumpByDeepLink(context, cardBean, 0)) {
                FastLogUtils.iF(TAG,  "HorizontalBigImageCard jumpPTypeDeeplink + " + cardBean.getDeepLink_());
            } else {
                if (source == 100) {
                    jumpForWapLink(context,  cardBean);
                } else {
                    jumpByCardBean(context, cardBean, absCard, 0);
                }
            }
        } else {
            // deeplink直接跳转
            if (!TextUtils.isEmpty(cardBean.getDeepLink_())
                    && tryJumpByDeepLink(context, cardBean, 0)) {
                FastLogUtils.iF(TAG, "jumpPTypeDeeplink + " + cardBean.getDeepLink_());
            } else {
                // 其他跳转
                jumpByCardBean(context, cardBean, absCard, 0);
            }
        }
    }

    /**
     * Builds an implicit VIEW intent in a new task and returns true once it starts. It returns
     * false when no handler exists or a runtime error occurs, which lets tryJumpByDeepLink callers
     * fall back. The report is sent even when the launch fails.
     */
    public boolean jumpByDeepLink(Context context, String deeplink, String detailId, int entryType) {
        try {
            ReportOperationUtils.reportOperationAsync(context, "6", detailId, 28);

            Intent deeplinkIntent = new Intent(android.content.Intent.ACTION_VIEW);
            StringBuilder builder = new StringBuilder();
            builder.append("jumpByDeepLink ").append(deeplink);
            Uri uri = Uri.parse(deeplink);

            // entryType 值为 SOURCE_BOTTOM_BUTTON 时
            if (entryType == SOURCE_BOTTOM_BUTTON) {
                deeplinkIntent.putExtra("rpk_load_source", "unifiedmenu_operation_entry");
            }
            deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            deeplinkIntent.setData(uri);
            ActivityNavigator.startContextActivity(context, deeplinkIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(TAG, "jumpByDeepLink ActivityNotFoundException...");
            return false;
        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG,"jumpByDeepLink RuntimeException...");
            return false;
        }
    }

    /**
     * 根据底部按钮类型进行后续的跳转
     */
    public void jumpByBottomType(Context context, BaseCardBean cardBean, AbsCard absCard) {
        // Same order as a card click, but SOURCE_BOTTOM_BUTTON is passed through so the deep-link
        // extra is added and the detail-page entry is recorded.
        if (!TextUtils.isEmpty(cardBean.getDeepLink_())
                && tryJumpByDeepLink(context, cardBean, SOURCE_BOTTOM_BUTTON)) {
            FastLogUtils.iF(TAG, "jumpPTypeDeeplink + " + cardBean.getDeepLink_());
        } else {
            jumpByCardBean(context, cardBean, absCard, SOURCE_BOTTOM_BUTTON);
        }
    }


    /**
     * Forwards the bean's detail id, trace and layout name.
     */
    public void jumpToDetailPage(BaseCardBean cardBean) {
        jumpDetailActivity(cardBean.getDetailId_(), cardBean.getTrace_(), cardBean.getLayoutName());
    }

    public void jumpDetailActivity(String detailID, String trace, String layoutName) {
        // With no live fragment there is no activity to start from, so the call is logged and
        // dropped.
        Fragment fragment = fragmentRef != null ? fragmentRef.get() : null;
        if (fragment == null) {
            FastLogUtils.eF(TAG, "jumpDetailActivity fragment is null");
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        AppDetailActivityProtocol.Request request = new AppDetailActivityProtocol.Request(detailID,
                trace);
        // Only the "quickapprecommendcard" layout passes its name on to the detail request.
        if ("quickapprecommendcard".equals(layoutName)) {
            request.setName(layoutName);
        }
        applyEventKey(activity, request);
        // 从appdetail进入,透传eventKey进入新页面
        applyEventKeyFromDetail(activity, request);
        AppDetailActivityProtocol protocol = new AppDetailActivityProtocol();
        protocol.setRequest(request);
        Offer offer = new Offer("appdetail.activity", protocol);
        // The detail page is started through the UI kit Launcher under the "appdetail.activity"
        // key, with the request wrapped in the protocol.
        Launcher.getLauncher().startActivity(activity, offer);
    }

    /**
     * Chooses a route by detailId. "deeplink|..." goes through openDeepLinkWithCheck, and
     * "html|..." goes through openHtmlLink. Otherwise a non-empty package opens the rpk, and
     * anything else opens the detail page. For example, detailId "app|x" with package "p" calls
     * jumpToRpk with confirmation unless the card is a custom widget.
     */
    public void jumpByCardBean(Context context, BaseCardBean cardBean, AbsCard absCard, int source) {
        if (cardBean.getDetailId_().startsWith("deeplink")) {
            openDeepLinkWithCheck(context, cardBean.getDetailId_(), cardBean.getPackage_(),
                    cardBean.getName_(), source);
        } else if (cardBean.getDetailId_().startsWith("html")) {
            openHtmlLink(context, cardBean.getDetailId_());
        } else {
            if (!TextUtils.isEmpty(cardBean.getPackage_())) {
                // 自定义卡片不需要二次确认
                boolean isNeedConfirm = true;
                if (absCard instanceof CustomWidgetSampleCard
                        || absCard instanceof CustomWidgetSelectedItemCard
                        || absCard instanceof CustomWidgetRecommendItemCard) {
                    FastLogUtils.iF(TAG, "theCard is instanceof CustomWidget, not need confirm");
                    isNeedConfirm = false;
                }
                jumpToRpk(context, cardBean, isNeedConfirm);
            } else {
                // Only bottom-button clicks record the entry through CardNavigator before opening
                // the detail page.
                if (source == SOURCE_BOTTOM_BUTTON) {
                    new CardNavigator().recordEntry(context, cardBean.getDetailId_(), cardBean.getLayoutName());
                }
                jumpToDetailPage(cardBean);
            }
        }
    }

    public final void jumpForWapLink(Context context, BaseCardBean cardBean) {
        // Like jumpByCardBean, except that wap-link detail ids always open the detail page, html
        // ids are not handled separately, and rpk opens always ask for confirmation.
        if (cardBean.getDetailId_().startsWith("deeplink")) {
            openDeepLinkWithCheck(context, cardBean.getDetailId_(), cardBean.getPackage_(),
                    cardBean.getName_(), 0);
        } else if (cardBean.getDetailId_().startsWith("waplinkdetail")
                || cardBean.getDetailId_().startsWith("quickwaplinkdetail")) {
            jumpToDetailPage(cardBean);
        } else {
            if (!TextUtils.isEmpty(cardBean.getPackage_())) {
                jumpToRpk(context, cardBean, true);
            } else {
                jumpToDetailPage(cardBean);
            }
        }
    }

    public final boolean tryJumpByDeepLink(Context context, BaseCardBean cardBean, int source) {
        // Both early exits return false so callers fall back to other routes.
        if (context == null) {
            FastLogUtils.eF(TAG, "context is null");
            return false;
        }
        if (!FastAppConfigHolder.FeatureSwitch.isServiceCountrySupported()) {
            FastLogUtils.eF(TAG,"ServiceCountry do not support");
            return false;
        }
        // In trial mode an internal-scheme link is handed to openRpkPage and reported as handled
        // (true) whatever the check decides. Its fallback later retries through jumpByDeepLink.
        if (RunModeManager2.getInstance().isTrialMode(context)) {
            try {
                Uri uri = Uri.parse(cardBean.getDeepLink_());
                String pkg = cardBean.getPackage_();
                String appName = cardBean.getName_();
                if (!FastAppUriScheme.isExternalScheme(uri)) {
                    openRpkPage(context, pkg, appName, cardBean.getDeepLink_(), "",
                            () -> retryDeepLinkJump(context, cardBean, source));
                    return true;
                }
            } catch (Exception e) {
                // 不做处理
            }
        }

        return  jumpByDeepLink(context, cardBean.getDeepLink_(), cardBean.getDetailId_(), source);
    }

    /**
     * Thin wrapper that keeps the detailId unchanged for openHtml.
     */
    public void openHtmlLink(Context context, String detailId) {
        openHtml(context, detailId);
    }

    public void openHtml(Context context, String detailId) {
        if (detailId.startsWith("html")) {
            List<String> detailArray = Arrays.asList(detailId.split("\\|", 2));
            if (detailArray.size() == 2 && context != null) {
                openWebPage(context, detailArray.get(1));
            }
        }
    }

    public void jumpToRpk(Context context, BaseCardBean cardBean, boolean isNeedConfirm) {
        // Both guards log and return, because opening an rpk needs a package and a context.
        if (cardBean == null || TextUtils.isEmpty(cardBean.getPackage_())) {
            FastLogUtils.eF(TAG, "cardBean is null or cardBean.getPackage_() is empty");
            return;
        }
        if (context == null) {
            FastLogUtils.eF(TAG, "context is null");
            return;
        }

        // Checked first so that a click on the app already shown in the union menu closes that
        // screen instead of stacking a new launch.
        if (tryJumpInUnionMenu(cardBean)) {
            FastLogUtils.iF(TAG, "jump to same rpk from union menu");
            return;
        }
        // open from
        if (RunModeManager2.getInstance().isTrialMode(context)) {
            // The open source comes from OpenAppUtils, with "fastappList_other" when none is
            // found. The trial-mode fallback reruns the full-mode open with the same confirmation
            // choice.
            String fromEvenId = OpenAppUtils.getOpenSource(context, cardBean);
            if (TextUtils.isEmpty(fromEvenId)) {
                fromEvenId = "fastappList_other";
            }
            openRpkPage(context, cardBean.getPackage_(), cardBean.getName_(), null, fromEvenId,
                    () -> retryOpenRpk(context, cardBean, isNeedConfirm));
        } else {
            jumpOpenRpkFullMode(context, cardBean, isNeedConfirm);
        }
    }

    public void jumpOpenRpkFullMode(Context context, BaseCardBean cardBean, boolean isNeedConfirm) {
        FastLogUtils.iF(TAG,
                "jumpTypeOpenRpkFullMode: isNeedConfirm = " + isNeedConfirm);
        // Confirmation happens only when the caller asks for it and the restrictions manager
        // reports a restriction. Otherwise the app opens at once as an H5 or native quick app.
        if (isNeedConfirm && RestrictionsManager.getInstance().isRestricted()) {
            // 跳转二次确认页面
            jumpToConfirmPage(cardBean);
        } else {
            if (cardBean.isH5FastApp()) {
                OpenAppUtils.openH5FastApp(context, cardBean, false);
            } else {
                OpenAppUtils.openFastApp(context, cardBean, false, -1);
            }
        }
    }

    /**
     * Fallback for tryJumpByDeepLink, reusing the bean's deep link and detail id with the same
     * source.
     */
    public final void retryDeepLinkJump(Context context, BaseCardBean cb, int source) {
        jumpByDeepLink(context, cb.getDeepLink_(), cb.getDetailId_(), source);
    }

    /**
     * Fallback for jumpToRpk in trial mode, skipping the trial check and the union-menu check.
     */
    public final void retryOpenRpk(Context context, BaseCardBean cb, boolean isNeedConfirm) {
        jumpOpenRpkFullMode(context, cb, isNeedConfirm);
    }

    /**
     * Single-method callback that openRpkPage runs on fallback, so a lambda can retry the caller's
     * full-mode path.
     */
    public interface OnActionCallback {

        void onAction();
    }
}
