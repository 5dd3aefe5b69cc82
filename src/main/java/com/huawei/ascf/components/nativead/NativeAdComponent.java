/*
 * A Component that wraps an AdNativeView in a LinearLayout and turns the unitId attribute into an
 * ad request, reporting outcomes as "load", "fail" and "close" events. createView builds the
 * container and the ad view. handleAttribute records the unit id and flags it on a
 * NativeAdAttributeAction. applyAttributeUpdates then passes the id to the view and starts a load
 * when the network is up, or reports failure code 2 otherwise. Callbacks from the view are
 * forwarded through sendEvent, which nests the detail as extraFields.detail before handleEvent.
 */
package com.huawei.ascf.components.nativead;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.DeviceInfoUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.components.stackcomponents.AttributeAction;
import com.huawei.ascf.components.stackcomponents.Component;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * NativeAdComponent
 */
public class NativeAdComponent extends Component<LinearLayout> {
    private static final String tag = NativeAdComponent.class.getSimpleName();

    private String adUnitId;
    private LinearLayout container;
    private AdNativeView adView;

    private void notifyCloseEvent() {
        sendEvent("close", "ad close successful", null);
    }

    private void registerAdListener() {
        // setOnLoadCompleteListener replaces any earlier listener, so repeated loads do not stack
        // listeners.
        adView.setOnLoadCompleteListener(new AdNativeView.OnLoadCompleteListener() {
            @Override
            public void onLoadFail(int errorCode) {
                AscfTrace.i(tag, "native view bindfail");
                notifyLoadFail(errorCode);
            }

            @Override
            public void onLoad() {
                AscfTrace.i(tag, "native view bindload");
                notifyLoadEvent();
            }

            @Override
            public void onClose() {
                AscfTrace.i(tag, "native view bindclose");
                notifyCloseEvent();
            }
        });
    }

    /**
     * A no-op until createView has built the ad view.
     */
    private void applyAdId() {
        if (adView == null) {
            return;
        }
        adView.setAdId(adUnitId);
    }

    private void notifyLoadEvent() {
        sendEvent("load", "ad load successful", null);
    }

    @Override
    public LinearLayout createView() {
        AscfTrace.d(tag, "Create nativeAd instance");
        // Returning null leaves container and adView null; applyAttributeUpdates then logs and
        // stops, and applyAdId does nothing.
        if (appInstance == null || appInstance.getContext() == null) {
            AscfTrace.e(tag, "instance or getContext is null");
            return null;
        }
        container = new LinearLayout(appInstance.getContext());
        adView = new AdNativeView(appInstance.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(adView, params);
        return container;
    }

    @Override
    protected AttributeAction createAttributeAction() {
        return new NativeAdAttributeAction();
    }

    @Override
    public void destroy() {
        AscfTrace.d(tag, "nativeAd destroy");
        // Clearing container makes a second destroy call a no-op.
        if (container != null) {
            adView.destroy();
            container = null;
        }
    }

    private void sendFailEvent(Map<String, Object> param) {
        sendEvent("fail", null, param);
    }

    @Override
    protected boolean handleAttribute(String attrName, String attrValue, AttributeAction toApplyAction) {
        if (toApplyAction instanceof NativeAdAttributeAction) {
            NativeAdAttributeAction attributeAction = (NativeAdAttributeAction) toApplyAction;
            // The check is on the value for any attribute name: an empty value hides the ad view's
            // inner container and returns false, and a non-empty one shows it again.
            if (TextUtils.isEmpty(attrValue)) {
                AscfTrace.i(tag, "unitId is required");
                if (adView != null) {
                    adView.container.setVisibility(View.GONE);
                }
                return false;
            } else if (adView != null) {
                adView.container.setVisibility(View.VISIBLE);
            }

            // Only unitId is stored; other non-empty attributes just return true.
            if (TextUtils.equals("unitId", attrName)) {
                adUnitId = attrValue;
                attributeAction.unitIdSet = true;
            }
        }
        return true;
    }

    @Override
    protected void applyAttributeUpdates(AttributeAction toApplyAction) {
        super.applyAttributeUpdates(toApplyAction);
        if (toApplyAction instanceof NativeAdAttributeAction) {
            // The id is passed on only when this batch set unitId.
            if (((NativeAdAttributeAction) toApplyAction).unitIdSet) {
                applyAdId();
            }
        }
        if (container == null) {
            AscfTrace.e(tag, "load ad but nativeAdView is null");
            return;
        }
        // A GONE container is only made visible; no ad is requested in this pass.
        if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
            return;
        }
        if (DeviceInfoUtil.isNetworkAvailable(appInstance.getContext())) {
            adView.loadAd2();
            // The listener is attached right after the request is issued, on the main path of this
            // method.
            registerAdListener();
        } else {
            AscfTrace.i(tag, "The ad request failed due to a network connection error.");
            // 2: network connection error
            notifyLoadFail(2);
        }
    }

    private void notifyLoadFail(int errCode) {
        Map<String, Object> errorRes = new HashMap<>();
        // For code 2 this gives "ad load fail, code:2, msg:Ad request failed due to network
        // connection error.".
        errorRes.put("res", "ad load fail, code:" + errCode + ", msg:" + NativeAdUtils.getErrorMessage(errCode));
        sendFailEvent(errorRes);
    }

    private void sendEvent(String eventName, String res, Map<String, Object> param) {
        JSONObject detail;
        // With no param map the detail is {"res": res}; with one, the map's entries become the
        // detail, so a fail event carries {"res": "ad load fail, ..."}.
        if (param == null) {
            detail = new JSONObject();
            JsonUtil.set(detail, "res", res);
        } else {
            detail = new JSONObject(param);
        }
        JSONObject extraFields = new JSONObject();
        JSONObject args = new JSONObject();
        JsonUtil.set(extraFields, "detail", detail);
        JsonUtil.set(args, "extraFields", extraFields);
        handleEvent(eventName, args);
    }

    /**
     * unitIdSet marks a batch that changed the unit id; reset clears it so a later batch without
     * unitId does not reapply it.
     */
    static class NativeAdAttributeAction extends AttributeAction {
        boolean unitIdSet = false;

        @Override
        public void reset() {
            super.reset();
            unitIdSet = false;
        }
    }
}
