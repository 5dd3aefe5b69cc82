/*
 * Static helpers for the quick-app custom widget service screen: they filter card lists, match
 * quick apps, show or hide card sections and open the widget manager page. Filtering drops beans
 * that lack a name or icon, and isCardListEmpty filters first, so it changes the list it is asked
 * about. openCustomWidgetManager makes sure a GRS processor is registered and builds a launch
 * offer. When an incoming intent is given, it copies that intent's extras and finishes other open
 * pages, but it keeps the manager, management and protocol screens open.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.fastapp.app.card.widget.customwidget.CustomWidgetManagerActivity;
import com.huawei.fastapp.app.management.ui.ManagerActivity;
import com.huawei.fastapp.app.protocol.ShowProtocolActivity;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Iterator;
import java.util.List;

public class CustomWidgetCommonUtil {
    public static final String TAG = "CustomWidgetCommonUtil";

    /**
     *关闭所有其他页面
     */
    public static void closeOtherPages() {
        // Walks the activities tracked by ActivityMgr; null and already finishing activities are
        // skipped so finish is not called on them again.
        for (Activity activity : ActivityMgr.INST.getActivities()) {
            FastLogUtils.iF(TAG, "closeActivities:" + activity);
            if (activity != null && !activity.isFinishing()) {
                // Only these three activity types survive; any other live activity is finished.
                if (!(activity instanceof CustomWidgetManagerActivity)
                        && !(activity instanceof ManagerActivity) && !(activity instanceof ShowProtocolActivity)) {
                    FastLogUtils.iF(TAG,
                            "closeOtherPage: " + activity.getLocalClassName());
                    activity.finish();
                }
            }
        }

    }

    /**
     * 去除没有名称或图标的卡片
     *
     * @param cardList
     */
        public static void removeInvalidCards(@Nullable List<BaseCardBean> cardList) {
            // A null or empty list is left untouched.
            if (cardList == null || cardList.isEmpty()) {
                return;
            }
            // Removing through the iterator avoids the ConcurrentModificationException that
            // list.remove inside a for-each loop would throw; the list passed in must support
            // removal.
            for (Iterator<BaseCardBean> iterator = cardList.iterator(); iterator.hasNext(); ) {
                BaseCardBean baseCardBean = iterator.next();
                if (isInvalidCard(baseCardBean)) {
                    iterator.remove();
                }
            }
        }

        public static void hideCard(LinearLayout layout, SubHeaderView visibility) {
            FastLogUtils.iF(TAG, "hideCard");
            // GONE also frees the layout space. Either view may be null, and only the non-null one
            // is hidden.
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            if (visibility != null) {
                visibility.setVisibility(View.GONE);
            }
        }

        public static void initGrsProcessor() {
            // Registers a GrsProcessor only when no service is set, so repeated calls keep the
            // first one.
            if (ServiceHolder.getService() == null) {
                FastLogUtils.iF(TAG, "IGrsProcessor init");
                ServiceHolder.setService(new GrsProcessor());
            }
        }

    /**
     *服务列表数据是否为空
     *
     * @param list
     * @return
     */
    public static boolean isCardListEmpty(@Nullable List<BaseCardBean> list) {
        // The caller's list loses its invalid cards before the emptiness check. For example, a
        // list of two beans that both lack an icon becomes empty and the method returns true.
        removeInvalidCards(list);
        return list == null || list.isEmpty();
    }

        public static boolean isInvalidCard(@Nullable CardBean cardBean) {
            return cardBean == null || TextUtils.isEmpty(cardBean.getName_())
                    || TextUtils.isEmpty(cardBean.getIcon_());
        }

        /**
         * Linear scan that returns true at the first bean sharing data's non-empty app id or
         * package, and false for a null list or when nothing matches.
         */
        public static boolean isTargetQuickAppExist(@Nullable List<BaseCardBean> list, @NonNull BaseCardBean data) {
            if (list == null) {
                return false;
            }
            for (BaseCardBean bean : list) {
                // A card matches on app id or on package. Empty values never match, so two beans
                // that both lack an app id are not treated as the same app by that field.
                if ((!TextUtils.isEmpty(data.getAppid_()) && TextUtils.equals(bean.getAppid_(), data.getAppid_()))
                        || (!TextUtils.isEmpty(data.getPackage_())
                        && TextUtils.equals(bean.getPackage_(), data.getPackage_()))) {
                    return true;
                }
            }
            return false;
        }

        public static void resetNonAdaptType(@Nullable List<BaseCardBean> list) {
            if (list == null) {
                return;
            }
            for (BaseCardBean bean : list) {
                // Sets every non-null bean's non-adapt type back to -1; null entries are skipped.
                if (bean != null) {
                    bean.setNonAdaptType_(-1);
                }
            }
        }

        public static void showCard(LinearLayout layout, SubHeaderView subHeaderView) {
            FastLogUtils.iF(TAG, "showCard");
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
            // Mirror of hideCard: either view may be null, and only the non-null one is made
            // visible.
            if (subHeaderView != null) {
                subHeaderView.setVisibility(View.VISIBLE);
            }
        }

    /**
     * 打开快应用定制服务中心
     *
     * @param context
     */
    public static void openCustomWidgetManager(@NonNull Context context, @Nullable Intent intent) {
            // The GRS processor is registered before the offer is built and launched.
            initGrsProcessor();
            // The request names the "quickAppCustomWidgetTab" tab with an empty second argument,
            // and the offer binds it to the "custom.widget.manager" route.
            AppDetailActivityProtocol.Request request =
                    new AppDetailActivityProtocol.Request("quickAppCustomWidgetTab","");
            AppDetailActivityProtocol protocol = new AppDetailActivityProtocol();
            protocol.setRequest(request);
            Offer offer = new Offer("custom.widget.manager", protocol);

            Intent gotoIntent = offer.getIntent();
            // Extras are forwarded and other pages closed only when an intent is passed; with a
            // null intent the manager opens and the other open pages stay.
            if (intent != null) {
                gotoIntent.putExtras(intent);
                closeOtherPages();
            }
            // SINGLE_TOP with CLEAR_TOP is added to the intent taken from the offer, and the offer
            // is then launched through the Launcher.
            gotoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Launcher.getLauncher().startActivity(context, offer);
        }
}
