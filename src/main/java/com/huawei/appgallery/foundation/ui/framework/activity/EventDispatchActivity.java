/*
 * Receives a detail id through its protocol and turns it into navigation. It first offers the id
 * to the card event dispatcher; if no handler takes it, the activity opens the app detail page
 * with back-to-market extras. A missing protocol, request or id makes it finish at once. Most
 * requests then finish the activity, but publicize-page requests keep it alive, and any later
 * resume opens the market page. While alive it is the registered current-activity listener, and it
 * finishes once the market activity becomes current.
 */
package com.huawei.appgallery.foundation.ui.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardEventDispatcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appmarket.service.common.protocol.AppActivityProtocol;
import com.huawei.fastapp.FastAppLogger;
import com.huawei.fastapp.app.utils.StatusBarUtils;

/**
 * a activity to dispatch eventType
 */

public class EventDispatchActivity extends AbstractBaseActivity<EventDistPatchProtocol> implements AbstractBaseActivity.ICurrentActivityListener{
    private static final String MARKET_ACTIVITY = "MarketActivity";
    private static final String TAG = "EventDispatchActivity";
    private boolean isFromPublicizePage = false;
    private boolean isInitialStartup = false;

    /**
     * Wraps the id in an otherwise empty BaseCardBean so the card dispatcher can choose a handler
     * by it. A false return means no handler took it, and only then is the detail page started.
     */
    private void dispatchEvent(String detailId) {
        BaseCardBean baseCardBean = new BaseCardBean();
        baseCardBean.setDetailId_(detailId);
        boolean flag = CardEventDispatcher.getInstance().dispatch(this, baseCardBean);
        if (!flag) {
            AppDetailActivityProtocol appDetailActivityProtocol = new AppDetailActivityProtocol();
            AppDetailActivityProtocol.Request request = new AppDetailActivityProtocol.Request(detailId);
            appDetailActivityProtocol.setRequest(request);
            Offer appDetailOffer = new Offer("appdetail.activity", appDetailActivityProtocol);
            appDetailOffer.getIntent(this).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            appDetailOffer.getIntent(this).putExtra("activity_open_from_notification_flag", true);
            appDetailOffer.getIntent(this).putExtra("activity_back_force_market_flag", false);
            appDetailOffer.getIntent(this).putExtra("activity_back_to_market_activity_flag", true);
            Launcher.getLauncher().startActivity(this, appDetailOffer);
        }

    }

    private void goBackMarketActivity() {
        FastAppLogger.info(TAG, "goBackMarketActivity");
        AppActivityProtocol.Request request = new AppActivityProtocol.Request();
        request.setIndex(0);
        request.setReturnToMarket(true);
        AppActivityProtocol protocol = new AppActivityProtocol();
        protocol.setRequest(request);
        Offer targetOffer = new Offer("market.activity", protocol);
        // CLEAR_TOP removes activities stacked above an existing market activity, and NEW_TASK
        // lets it be started from this context.
        targetOffer.getIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Launcher.getLauncher().startActivity(this, targetOffer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle();
        // Registered before the early exits, so the listener is set even on the paths that finish
        // at once; onDestroy sets it back to null.
        AbstractBaseActivity.setICurrentActivityListener(this);
        EventDistPatchProtocol protocol = getProtocol();
        if (protocol == null) {
            finish();
            return;
        }
        EventDistPatchProtocol.Request request = protocol.getRequest();
        if (request == null) {
            finish();
            return;
        }
        String detailId = request.getDetailId();
        if (TextUtils.isEmpty(detailId)) {
            finish();
            return;
        }
        // Marks the first onResume after onCreate so that it does not trigger the return to
        // market.
        isInitialStartup = true;
        isFromPublicizePage = request.isFromPublicizePage();
        dispatchEvent(detailId);
        // Only publicize-page requests keep this activity alive behind the started page, so coming
        // back to it can route to the market.
        if (!isFromPublicizePage) {
            finish();
        }
    }

    @Override
    public void onCurrentActivityChanged(Activity activity) {
        if (activity == null) {
            return;
        }
        // getLocalClassName drops the app package prefix, so only an activity named exactly
        // MarketActivity at the package root triggers finish.
        if (MARKET_ACTIVITY.equals(activity.getLocalClassName())) {
            FastAppLogger.info(TAG, "current Activity is mainActivity, finish");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AbstractBaseActivity.setICurrentActivityListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace for a publicize-page launch: onCreate sets the startup flag, and the first
        // onResume skips this branch and clears it. When the user later returns from the detail
        // page, the next onResume opens the market page.
        if (isFromPublicizePage && !isInitialStartup) {
            goBackMarketActivity();
        }
        isInitialStartup = false;
    }

    public void setTitle() {
        // 1 is Window.FEATURE_NO_TITLE, which must be requested before the content view is set.
        // The later visibility value 0 clears all system UI flags.
        requestWindowFeature(1);
        StatusBarUtils.applyWindowStyle(getWindow());
        getWindow().getDecorView().setSystemUiVisibility(0);
    }
}
