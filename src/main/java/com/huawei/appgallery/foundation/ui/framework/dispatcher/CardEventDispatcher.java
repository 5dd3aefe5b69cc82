/*
 * Routes card clicks and other card events either to listeners registered under string keys or to
 * the app detail page, recording click analytics and click exposure along the way. clickEvent is
 * the main entry: it handles special card types and H5 fast apps first, then sends the four
 * detail-style event types through dispatch, which reports the click and calls onEvent. onEvent
 * runs CardEventFilterManager, then onEventAfterFilter picks a listener by event type or by detail
 * id prefix; when none is found, clickEvent opens the detail page through jumpDetailActivity,
 * which may build a shared-element transition bundle. All listeners live in one static map shared
 * by every caller.
 */
package com.huawei.appgallery.foundation.ui.framework.dispatcher;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.basement.ref.ObjectPool;
import com.huawei.appgallery.foundation.adsource.AdSourceUtil;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.bean.ServiceInfo;
import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.CardSharedElement;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.ShareElementInfo;
import com.huawei.appgallery.foundation.ui.framework.filter.CardEventFilterManager;
import com.huawei.appgallery.foundation.ui.framework.transition.ReuseTitleSharedElementCallback;
import com.huawei.appgallery.foundation.ui.framework.uikit.AgAnimationUtil;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appgallery.foundation.ui.framework.uikit.transition.AgTransitionManager;
import com.huawei.appgallery.foundation.ui.framework.uikit.transition.ITransitionStartPage;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.CardApi;
import com.huawei.fastapp.DefaultSharedElementCallback;
import com.huawei.fastapp.ExposureManager;
import com.huawei.fastapp.ServiceTypeUtils;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.ListUtils2;
import com.huawei.fastapp.AppLogger;
import com.huawei.hmf.services.ui.LauncherOptions;
import com.huawei.secure.android.common.util.SafeString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>分发类，处理从 BaseCard 中传递过来的事件</p>
 * <p>说明：此类支持Listenner的注册方式</p>
 * <p>注册Listener 使用 registerListenner ,取消注册 使用unregisterListenner</p>
 */
public class CardEventDispatcher {

    public static final String TAG = "CardEventDispatcher";

    /**
     * Listener key looked up in onEventAfterFilter for beans whose getJumpType equals
     * PROMOTION_TYPE, for event types other than VIEW_DETAIL_BY_ID and VIEW_SKU_BY_ID.
     */
    public static final String PROMOTION_JUMP = "promotionJump";

    /**
     * Listener key used for VIEW_DETAIL_BY_ID events, but only when the bean has a non-empty app
     * detail id.
     */
    public static final String APP_DETAIL_ID_JUMP = "appDetailIdJump";

    /**
     * Listener key tried for every VIEW_SKU_BY_ID event; if nothing is registered under it, the
     * lookup falls back to the detail id prefix.
     */
    public static final String SKU_ITEM_JUMP = "skuItemJump";

    /**
     * Jump type value compared with getJumpType in onEventAfterFilter to choose the PROMOTION_JUMP
     * listener.
     */
    private static final int PROMOTION_TYPE = 1;

    /**
     * <p>DetailId的监听器集合</p>
     */
    private static final Map<String, Listenner> DISPATCHER_LISTENNER = new HashMap<>();

    /**
     * Single shared instance returned by getInstance; the constructor is private, so no other
     * instance can be made.
     */
    private static final CardEventDispatcher DISPATCHER = new CardEventDispatcher();

    private CardEventDispatcher() {
    }

    /**
     * <p>点击卡片打点</p>
     *
     * @param cardBean 卡片实体类
     * @param context  上下文
     */
    private void calculateExpose(BaseCardBean cardBean, Context context) {
        // Records a click exposure under the first service info's detail id when there is one,
        // otherwise under the bean's own detail id.
        int serviceType = ServiceTypeUtils.getServiceType(ActivityUtils2.getActivity(context));
        String detailIdByCardServiceInfo = getServiceInfoDetailId(cardBean);
        if (TextUtils.isEmpty(detailIdByCardServiceInfo)) {
            ExposureManager.getInstance().addClickExposure(serviceType, cardBean);
            return;
        }

        // The bean's detail id is swapped only for the duration of the exposure call and restored
        // right after, so the bean carries its own id again once this method returns.
        String oldDetailId = cardBean.getDetailId_();
        cardBean.setDetailId_(detailIdByCardServiceInfo);
        ExposureManager.getInstance().addClickExposure(serviceType, cardBean);
        cardBean.setDetailId_(oldDetailId);
    }

    /**
     * Handles only VIEW_DETAIL clicks on H5 fast app beans: it shows the card through CardApi,
     * reports the click and counts exposure, then returns true so clickEvent stops; every other
     * case returns false with no side effects.
     */
    private boolean displayH5FastAppDetail(Context context, int eventType, CardBean cardBean) {
        if ((eventType != CardEventType.VIEW_DETAIL) || !(cardBean instanceof BaseCardBean)) {
            return false;
        }

        BaseCardBean baseCardBean = (BaseCardBean) cardBean;
        if (!baseCardBean.isH5FastApp()) {
            return false;
        }

        jumpH5FastAppDetail(context, baseCardBean);
        CardReportClickHelper.onCardClicked(context,
                new CardReportData.Builder(baseCardBean).build());
        calculateExpose(baseCardBean, context);
        return true;
    }

    public static CardEventDispatcher getInstance() {
        return DISPATCHER;
    }

    /**
     * Returns an empty string rather than null for beans that are not BaseDistCardBean or that
     * have no service infos, so calculateExpose can test the result with TextUtils.isEmpty.
     */
    private String getServiceInfoDetailId(BaseCardBean cardBean) {
        if (!(cardBean instanceof BaseDistCardBean)) {
            return "";
        }
        List<ServiceInfo> servicesInfo = ((BaseDistCardBean) cardBean).getServiceInfos();
        if (ListUtils2.isEmpty(servicesInfo)) {
            return "";
        }
        // 取第一个ServiceInfo的DetailId
        return servicesInfo.get(0).getDetailId();
    }

    private BaseCardBean getTransferCardBean(CardSharedElement cardSharedElement) {
        if (cardSharedElement == null) {
            AppLogger.w(TAG, "getTransferCardBean, cardSharedElement is null.");
            return null;
        }

        // Only a BaseCardBean result is usable; any other type, a null result or a null shared
        // element yields null, and jumpDetailActivity then skips the transition.
        CardBean cardBean =
                cardSharedElement.transferData(2);
        return cardBean instanceof BaseCardBean ? (BaseCardBean) cardBean : null;
    }

    /**
     * <p>此方法用于判断是否已经注册监听器</p>
     *
     * @param detailId 输入detailid判断是否已经注册
     * @return 是否已经注册detailId对应的监听器，true: 已注册 , false:未注册
     */
    public static boolean isRegisterListenner(String detailId) {
        // A null id counts as unregistered.
        if (detailId == null) {
            return false;
        }

        String callBackKey;
        // Only the part before the first '|' is the listener key: an id of abc|123 looks up abc,
        // and an id with no '|' is used whole. jumpDetailActivityById applies the same rule.
        int beginIndex = detailId.indexOf('|');
        if (beginIndex != -1) {
            callBackKey = SafeString.substring(detailId, 0, beginIndex);
        } else {
            callBackKey = detailId;
        }
        Listenner listenner = DISPATCHER_LISTENNER.get(callBackKey);

        return listenner != null;
    }

    /**
     * 注册Listenner的方法并添加到DISPATCHER_LISTENNER
     *
     * @param key      将要注册的key值
     * @param listenner 将要注册的监听器
     */
    public static void registerListenner(@NonNull String key, @NonNull Listenner listenner) {
        // The map holds one listener per key, so registering an existing key replaces its
        // listener.
        DISPATCHER_LISTENNER.put(key, listenner);
    }

    /**
     * <p>注销Listenner的使用</p>
     *
     * @param key 将要注销的key值
     */
    public static void unregisterListenner(@NonNull String key) {
        // Removing a key that was never registered has no effect.
        DISPATCHER_LISTENNER.remove(key);
    }

    /**
     * Entry point for a card click. Beans with ctype 12 go to jumpNoApkApp and stop there; ctype
     * 14 only adds an early click report and then continues. After the H5 fast app check, only
     * VIEW_DETAIL, VIEW_MORE, VIEW_DETAIL_BY_ID and VIEW_SKU_BY_ID go further; any other type
     * returns without doing anything.
     */
    public void clickEvent(int eventType, BaseCardBean baseCardBean,
                           CardSharedElement cardSharedElement, Context context) {
        if (baseCardBean instanceof BaseDistCardBean) {
            BaseDistCardBean baseDistCardBean = (BaseDistCardBean) baseCardBean;
            if (baseDistCardBean.getCtype_() == 12) {
                jumpNoApkApp(context, baseDistCardBean);
                CardReportClickHelper.onCardClicked(context,
                        new CardReportData.Builder(baseDistCardBean).build());
                calculateExpose(baseDistCardBean, context);
                return;
            } else if (baseDistCardBean.getCtype_() == 14) {
                CardReportData reportData =
                        new CardReportData.Builder(baseDistCardBean).build();
                // This report uses the application context from ApplicationWrapper instead of the
                // passed context.
                CardReportClickHelper.onCardClicked(ApplicationWrapper.e().c(), reportData);
            }
        }

        if (displayH5FastAppDetail(context, eventType, baseCardBean)) {
            return;
        }

        if ((eventType != CardEventType.VIEW_DETAIL)
                && (CardEventType.VIEW_MORE != eventType)
                && (CardEventType.VIEW_DETAIL_BY_ID != eventType)
                && (CardEventType.VIEW_SKU_BY_ID != eventType)) {
            return;
        }

        if (baseCardBean instanceof BaseDistCardBean) {
            BaseDistCardBean distCardBean = (BaseDistCardBean) baseCardBean;
            // A distribution bean needs a detail id or intent info to go on; with both null,
            // nothing is reported, opened or counted.
            if (distCardBean.getDetailId_() == null
                    && distCardBean.getIntentInfo_() == null) {
                AppLogger.i(TAG, "onClick, both detailId and intentInfo are empty ");
                return;
            }
        }

        // baseCardBean is already typed BaseCardBean, so this check fails only for null, which
        // leads to the debug log below.
        if (baseCardBean instanceof BaseCardBean) {
            BaseCardBean bean = baseCardBean;
            // With a detail id present, dispatch reports the click and tries the listeners. The
            // detail page opens only when dispatch returns false, meaning the filter passed and no
            // listener matched.
            if ((bean.getDetailId_() != null)
                    && !dispatch(context, baseCardBean, eventType,
                    null, cardSharedElement)) {
                jumpDetailActivity(baseCardBean, cardSharedElement, context);
            }

            // Exposure is counted for every bean that reaches here, including one with a null
            // detail id that opens nothing.
            calculateExpose(bean, context);
        } else {
            AppLogger.d(TAG, "onClick, bean instanceof BaseCardBean is false.");
        }
    }

    /**
     * <p>卡片点击的处理</p>
     *
     * @param context  卡片解析时的上下文
     * @param baseCardBean 卡片的数据
     * @return 是否处理此次的cardbean
     */
    public boolean dispatch(Context context, BaseCardBean baseCardBean) {
        // Shorthand for a VIEW_DETAIL event with no service type and no shared element.
        return dispatch(context, baseCardBean, CardEventType.VIEW_DETAIL);
    }

    /**
     * <p>跳转详情页面</p>
     *
     * @param cardBean          卡片实体类
     * @param cardSharedElement 转场数据
     * @param context           上下文
     */
    public void jumpDetailActivity(BaseCardBean cardBean,
                                   CardSharedElement cardSharedElement, Context context) {
        // A null bean or context logs a warning and opens nothing.
        if ((cardBean == null) || (context == null)) {
            AppLogger.w(TAG, "cardBean or context is null");
            return;
        }

        AppDetailActivityProtocol protocol = new AppDetailActivityProtocol();
        AppDetailActivityProtocol.Request request = new AppDetailActivityProtocol.Request();
        Bundle bundle = null;

        // These two flags are only logged; the checks below call AgAnimationUtil again.
        boolean isAnimate = AgAnimationUtil.isAllowTransformAnimation();
        boolean isTransformAnimation = AgAnimationUtil.isEnableTransformAnimation(cardBean);
        AppLogger.i(TAG, "isAllowTransformAnimation = " + isAnimate + " isEnableTransformAnimation = "
                        + isTransformAnimation);

        // A transition bundle can be built only when the shared element yields a BaseCardBean;
        // otherwise bundle stays null and the page opens without a shared-element animation.
        BaseCardBean transferCardBean = getTransferCardBean(cardSharedElement);
        if (transferCardBean != null) {
            // With reuseChartImg 0, the animation settings are checked here. With reuseChartImg 1,
            // only landing page types 2 and 3 qualify, and the settings are checked inside
            // prepareAnimateTransition. The two conditions exclude each other, so at most one call
            // runs.
            if ((transferCardBean.getReuseChartImg() == 0) && AgAnimationUtil.isAllowTransformAnimation()
                    && AgAnimationUtil.isEnableTransformAnimation(cardBean)) {
                bundle = prepareAnimateTransition(context, cardSharedElement, request, cardBean, transferCardBean);
            }

            int landingPageType = ((BaseCardBean) transferCardBean).getLandingPageType();
            if ((transferCardBean.getReuseChartImg() == 1) && ((landingPageType == 2)
                    || (landingPageType == 3))) {
                bundle = prepareAnimateTransition(context, cardSharedElement,
                        request, cardBean, transferCardBean);
            }
        }

        // The request gets the detail id as its URI, plus the package name and page context,
        // whether or not a transition was prepared.
        request.setUri(cardBean.getDetailId_());
        request.setPkgName(cardBean.getPackage_());
        request.setPageContext(cardBean.getPageContext());
        if (cardBean instanceof BaseDistCardBean) {
            // The attribution info is set on the request and also registered with AdSourceUtil.
            String recoId = ((BaseDistCardBean) (cardBean)).getHarmonyAttributionInfo();
            request.setHarmonyAttributionInfo(recoId);
            AdSourceUtil.registerSource(recoId, 1);
        }

        protocol.setRequest(request);
        // The detail page is launched by the name appdetail.activity through the Launcher; a null
        // bundle gives a plain launch.
        Offer offer = new Offer("appdetail.activity", protocol);
        Launcher.getLauncher().startActivity(context, offer, bundle, null);
    }

    /**
     * <p>点击卡片首先查找DetailId的对应的监听器，如果没有找到则直接根据 id 跳转详情页</p>
     *
     * @param context   上下文
     * @param cardBean 卡片实体类
     * @return 判断此次卡片是否已分发
     */
    public boolean jumpDetailActivityById(Context context, BaseCardBean cardBean) {
        // Same listener lookup, with no shared element passed to the listener.
        return jumpDetailActivityById(context, cardBean, null);
    }

    /**
     * 显示H5快应用卡片
     *
     * @param context   卡片解析时的上下文
     * @param baseCardBean 卡片的数据
     */
    public void jumpH5FastAppDetail(Context context, @NonNull BaseCardBean baseCardBean) {
        // A null context only logs an error; nothing is shown.
        if (context != null) {
            InterfaceBusManager.callMethod(CardApi.class).showCard(context, baseCardBean);
        } else {
            AppLogger.e(TAG, "context is null, can not show mini detail dialog");
        }
    }

    /**
     * 免安装跳转
     *
     * @param context        上下文
     * @param distCardBean 卡片实体类
     */
    public void jumpNoApkApp(Context context, BaseDistCardBean distCardBean) {
        if (context != null) {
            InterfaceBusManager.callMethod(CardApi.class).showDistCard(context, distCardBean);
        } else {
            AppLogger.e(TAG, "context is null, can not show noApk warning dialog");
        }
    }

    /**
     * <p>卡片的事件响应</p>
     *
     * @param context      上下文
     * @param baseCardBean 卡片的数据
     * @param eventType    事件类型
     * @return 是否发生事件
     */
    public boolean onEvent(Context context, BaseCardBean baseCardBean, int eventType) {
        // Same as the four-argument onEvent with no shared element, so CardEventFilterManager
        // applies the filter.
        return onEvent(context, baseCardBean, eventType, null);
    }

    /**
     * Skips CardEventFilterManager and goes straight to listener selection, with no shared
     * element.
     */
    public boolean onEventAfterFilter(Context context, BaseCardBean baseCardBean, int eventType) {
        return onEventAfterFilter(context, baseCardBean, eventType, null);
    }

    /**
     * Fills the detail-page request for a shared-element transition and returns the activity
     * options bundle. It returns null when the shared element, its target view holder, its element
     * list or the transfer bean is missing, when the landing page type is -1, in multi-window
     * mode, or when the animation is not allowed. Only the first shared element is used.
     */
    public Bundle prepareAnimateTransition(Context context,
                                           CardSharedElement cardSharedElement,
                                           AppDetailActivityProtocol.Request request,
                                           BaseCardBean cardBean, BaseCardBean transferCardBean) {
        if (cardSharedElement == null) {
            AppLogger.w(TAG, "prepareAnimateTransition, cardSharedElement is null.");
            return null;
        }

        String targetViewHolder =
                cardSharedElement.getTargetViewHolder(2);
        ArrayList<String> transitionNames = new ArrayList<>();
        List<ShareElementInfo> shareElementInfo = cardSharedElement
                .getShareElements(2);
        View view = null;
        String transitionName = "";
        if (TextUtils.isEmpty(targetViewHolder)) {
            AppLogger.w(TAG, "prepareAnimateTransition, targetViewHolder is null.");
            return null;
        }

        if (ListUtils2.isEmpty(shareElementInfo)) {
            AppLogger.w(TAG, "prepareAnimateTransition, shareElementInfo is null.");
            return null;
        }

        // If the first element is null, the view stays null and the name stays empty, but
        // preparation goes on.
        if (shareElementInfo.get(0) != null) {
            view = shareElementInfo.get(0).getTransitionView();
            transitionName = shareElementInfo.get(0).getTransitionName();
            transitionNames.add(transitionName);
        }

        if (transferCardBean == null) {
            AppLogger.w(TAG, "prepareAnimateTransition, transferCardBean is null.");
            return null;
        }

        if (transferCardBean.getLandingPageType() == -1) {
            AppLogger.w(TAG, "prepareAnimateTransition, landingPageType is -1.");
            return null;
        }

        // 将此对象保存下来，详情页进来后取出。
        AppDetailActivityProtocol.InternalTransmission internalTransmission =
                new AppDetailActivityProtocol.InternalTransmission();
        internalTransmission.put("LAST_CARD_BEAN", cardBean);
        internalTransmission
                .put("ANIMATION_CARD_BEAN", transferCardBean);

        // The shade list is added only when the context itself implements ITransitionStartPage.
        if (context instanceof ITransitionStartPage) {
            internalTransmission.put("SHADE_LIST",
                    ((ITransitionStartPage) context).getShadeList(context));
        }

        // The long returned by ObjectPool.put becomes the request's command.
        long command = ObjectPool.getInstance().put(internalTransmission);
        // The request fields are set before the multi-window and animation checks, so they stay
        // set even when null is returned below.
        if (request != null) {
            request.setAnimationType(2);
            request.setTargetViewHolder(targetViewHolder);
            request.setTransitionNameList(transitionNames);
            request.setCommand(command);
        }

        // 如果是多窗口，直接切换
        if (ScreenUiHelper.isInMultiWindow(ActivityUtils2.getActivity(context))) {
            return null;
        }
        if (AgAnimationUtil.isAllowTransformAnimation()
                && AgAnimationUtil.isEnableTransformAnimation(cardBean)
                && AgTransitionManager.getInstance().isCanExecuteTransition()) {
            // Title reuse applies when reuseChartImg is 1 and the column count is not 4; it
            // selects ReuseTitleSharedElementCallback instead of the default exit callback.
            boolean isReuseTitle = ((transferCardBean.getReuseChartImg() == 1)
                    && (HwColumnSystemUtils.getColumnCount(context) != 4));
            request.setOpenTransition(true);
            return prepareAnimateTransition(context, view, transitionName, isReuseTitle);
        } else {
            return null;
        }
    }

    /**
     * <p>卡片点击的处理</p>
     *
     * @param context   卡片解析时的上下文
     * @param baseCardBean 卡片的数据
     * @param eventType 事件类型
     * @return 是否处理此次的cardbean
     */
    public boolean dispatch(Context context, BaseCardBean baseCardBean, int eventType) {
        // Same as the five-argument dispatch with no service type and no shared element.
        return dispatch(context, baseCardBean, eventType, null);
    }

    /**
     * 点击卡片首先查找DetailId的对应的监听器，如果没有找到则直接根据 id 跳转详情页
     *
     * @param context     上下文
     * @param cardBean 卡片实体类
     * @param cardSharedElement 转场数据
     * @return 判断此次卡片是否已分发
     */
    public boolean jumpDetailActivityById(Context context, BaseCardBean cardBean,
                                          CardSharedElement cardSharedElement) {
        // A null detail id returns false at once. Otherwise the listener key is the part before
        // the first '|', as in isRegisterListenner, and a match always gets the three-argument
        // listener onEvent.
        if (cardBean.getDetailId_() == null) {
            return false;
        }

        String detailId = cardBean.getDetailId_();
        String callBackKey;
        int beginIndex = detailId.indexOf('|');
        if (beginIndex != -1) {
            callBackKey = SafeString.substring(detailId, 0, beginIndex);
        } else {
            callBackKey = detailId;
        }
        Listenner listenner = DISPATCHER_LISTENNER.get(callBackKey);
        if (listenner != null) {
            listenner.onEvent(context, cardBean, cardSharedElement);
            return true;
        }

        return false;
    }

    public boolean onEvent(Context context, BaseCardBean baseCardBean, int eventType,
                           CardSharedElement cardSharedElement) {
        // When the filter returns false, handling ends and the method reports true, so clickEvent
        // treats the event as handled and does not open the detail page.
        if (!CardEventFilterManager.filterEvent(context, baseCardBean, eventType)) {
            return true;
        }
        return onEventAfterFilter(context, baseCardBean, eventType, cardSharedElement);
    }

    public boolean onEventAfterFilter(Context context, BaseCardBean baseCardBean, int eventType,
                                      CardSharedElement cardSharedElement) {
        Listenner listenner;
        // VIEW_DETAIL_BY_ID uses APP_DETAIL_ID_JUMP only when the app detail id is non-empty,
        // VIEW_SKU_BY_ID always tries SKU_ITEM_JUMP, and any other type tries PROMOTION_JUMP only
        // when the jump type equals PROMOTION_TYPE.
        if (eventType == CardEventType.VIEW_DETAIL_BY_ID) {
            if (TextUtils.isEmpty(baseCardBean.getAppDetailId_())) {
                listenner = null;
            } else {
                listenner = DISPATCHER_LISTENNER.get(APP_DETAIL_ID_JUMP);
            }
        } else if (eventType == CardEventType.VIEW_SKU_BY_ID) {
            listenner = DISPATCHER_LISTENNER.get(SKU_ITEM_JUMP);
        } else {
            if (baseCardBean.getJumpType() == PROMOTION_TYPE) {
                listenner = DISPATCHER_LISTENNER.get(PROMOTION_JUMP);
            } else {
                listenner = null;
            }
        }
        if (listenner != null) {
            listenner.onEvent(context, baseCardBean, cardSharedElement);
            return true;
        } else {
            // With no keyed listener, the detail id prefix lookup decides the result; for example,
            // a VIEW_DETAIL_BY_ID bean with an empty app detail id ends up here.
            return jumpDetailActivityById(context, baseCardBean, cardSharedElement);
        }
    }

    /**
     * 获取列表卡片点击事件
     *
     * @param context     上下文
     * @param baseCardBean 卡片数据
     * @param eventType   事件类型
     * @param serviceType 打点专用
     * @return 是否处理了此次事件
     */
    public boolean dispatch(Context context, BaseCardBean baseCardBean, int eventType,
                            String serviceType) {
        // Same as the five-argument dispatch with no shared element.
        return dispatch(context, baseCardBean, eventType, serviceType, null);
    }


    /**
     * 获取列表卡片点击事件
     *
     * @param context           上下文
     * @param baseCardBean         卡片数据
     * @param eventType         事件类型
     * @param serviceType       打点专用
     * @param cardSharedElement 转场数据
     * @return 判断此次卡片是否已分发
     */
    public boolean dispatch(Context context, BaseCardBean baseCardBean, int eventType,
                            String serviceType, CardSharedElement cardSharedElement) {
        // A null bean or null detail id returns false with no report and no filtering.
        if ((baseCardBean != null) && (baseCardBean.getDetailId_() != null)) {
            // CHECK_TRIGGER and VIEW_SKU_BY_ID events skip the click report but still go to
            // onEvent.
            if ((eventType != CardEventType.CHECK_TRIGGER) && (eventType != CardEventType.VIEW_SKU_BY_ID)) {
                CardReportData reportData = new CardReportData.Builder(baseCardBean)
                        .serviceType(serviceType).build();
                CardReportClickHelper.onCardClicked(context, reportData);
            }

            return onEvent(context, baseCardBean, eventType, cardSharedElement);
        }

        return false;
    }

    /**
     * <p>实现的转场动画</p>
     *
     * @param context     上下文
     * @param sharedView  View
     * @param transition  动画识别标记
     * @param isReuseTitle boolean
     * @return Bundle {@link LauncherOptions}
     */
    public Bundle prepareAnimateTransition(Context context, View sharedView, String transition,
                                           boolean isReuseTitle) {
        // Builds scene-transition options for the shared view, installs an exit shared-element
        // callback on the activity and turns off the shared-element overlay on its window.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                ActivityUtils2.getActivity(context), sharedView, transition);
        if (options == null) {
            AppLogger.w(TAG, "prepareAnimateTransition, options is null.");
            return null;
        } else {
            Activity activity = ActivityUtils2.getActivity(context);
            if (activity != null) {
                if (isReuseTitle) {
                    activity.setExitSharedElementCallback(new ReuseTitleSharedElementCallback());
                } else {
                    activity.setExitSharedElementCallback(new DefaultSharedElementCallback());
                }

                if (activity.getWindow() != null) {
                    activity.getWindow().setSharedElementsUseOverlay(false);
                }
            }

            // The options bundle is set on a LauncherOptions wrapping a new Intent. The returned
            // value is the activity options read back from a second LauncherOptions built from
            // that Intent.
            Intent intent = LauncherOptions.createFrom(new Intent())
                    .setActivityOptions(options.toBundle()).getIntent();
            LauncherOptions launcherOptions = LauncherOptions.createFrom(intent);
            return launcherOptions.getActivityOptions();
        }
    }

    /**
     * <p>定义的事件监听器</p>
     */
    public interface Listenner {
        /**
         * 不带转场参数的事件通知
         *
         * @param mContex     上下文
         * @param cardBean 被点击的卡片数据
         */
        void onEvent(Context mContex, BaseCardBean cardBean);

        /**
         * 带转场参数的事件通知
         *
         * @param context           上下文
         * @param baseCardBean         被点击的卡片数据
         * @param cardSharedElement 转场参数
         */
        void onEvent(Context context, BaseCardBean baseCardBean, CardSharedElement cardSharedElement);
    }
}
