/*
 * Wraps an HMS Ads BannerView as a page component. handleAttribute stores non-empty attribute
 * values in fields and flags each recognised key on a BannerAdAttributeAction.
 * applyAttributeUpdates then pushes the flagged values to the view, and either shows a hidden
 * banner again or loads a fresh ad. The listener set in createBannerView turns close, load and
 * failure callbacks into "close", "load" and "fail" events through sendEvent, which nests a "res"
 * message before calling handleEvent. Updates are skipped while bannerView is null, so createView
 * must have succeeded first.
 */
package com.huawei.ascf.components.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.components.stackcomponents.AttributeAction;
import com.huawei.ascf.components.stackcomponents.Component;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.banner.BannerView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 广告组件
 */
public class BannerAdComponent extends Component<BannerView> {
    /**
     * Holds the last non-empty unitId. An empty attribute keeps the previous value but still flags
     * a change.
     */
    private String unitId;

    /**
     * Stored only. A width change just resets the banner to the small size.
     */
    private String adWidth;

    private String adHeight;

    /**
     * Parsed on each apply and ignored when it is not an integer in the range 30 to 120.
     */
    private String adIntervals;

    /**
     * Keeps the last successfully parsed height. A failed parse leaves the previous value in
     * place, starting at 0.
     */
    private int height = 0;

    /**
     * Created once by createBannerView and cleared by destroy. Its visibility decides between
     * re-showing and reloading.
     */
    private BannerView bannerView = null;

    /**
     * Per-update flags filled by handleAttribute and consumed by applyAttributeUpdates.
     */
    private static class BannerAdAttributeAction extends AttributeAction {
        boolean unitIdChanged = false;

        boolean adWidthChanged = false;

        boolean adHeightChanged = false;

        boolean adIntervalsChanged = false;

        /**
         * Clears all four flags along with the base state, so one update's changes do not carry
         * into the next.
         */
        @Override
        public void reset() {
            super.reset();
            unitIdChanged = false;
            adWidthChanged = false;
            adHeightChanged = false;
            adIntervalsChanged = false;
        }
    }

    /**
     * 更新广告高度
     */
    private void updateAdSize() {
        try {
            // For example, "144" selects the large size, "57" selects the small size, and "abc"
            // keeps the previous height.
            height = Integer.parseInt(adHeight);
        } catch (NumberFormatException e) {
            AscfTrace.e("BannerAdComponent", "updateAdSize fail,use default height");
        }

        // Only exactly 144 selects the large size. Any other height, including the initial 0, uses
        // the small size.
        if (height == 144) {
            bannerView.setBannerAdSize(BannerAdConstant.largeBannerSize);
        } else {
            bannerView.setBannerAdSize(BannerAdConstant.smallBannerSize);
        }
    }

    /**
     * 更新广告间隔
     */
    private void updateAdIntervals() {
        int interval;
        try {
            // A non-numeric value leaves the current refresh setting untouched.
            interval = Integer.parseInt(adIntervals);
        } catch (NumberFormatException e) {
            AscfTrace.e("BannerAdComponent", "updateAdInternal fail");
            return;
        }

        // For example, 25 or 150 is ignored, while 60 is passed to setBannerRefresh.
        if (interval < 30 || interval > 120) {// 广告间隔最小30，最大120
            return;
        }
        bannerView.setBannerRefresh(interval);
    }

    /**
     * 重置广告大小
     */
    private void resetAdSize() {
        if (bannerView == null) {
            return;
        }
        // Reverts to the small size even when height 144 chose the large size earlier.
        bannerView.setBannerAdSize(BannerAdConstant.smallBannerSize);
    }

    /**
     * 通知广告关闭
     */
    private void notifyAdClosed() {
        if (bannerView != null) {
            // Hidden, so the next applyAttributeUpdates shows it again instead of loading a new
            // ad.
            bannerView.setVisibility(View.GONE);
        }
        sendEvent("close", "ad close successful", null);
    }

    /**
     * 通知广告加载完成
     */
    private void notifyAdLoaded() {
        sendEvent("load", "ad load successful", null);
    }

    /**
     * 创建view
     *
     * @return 广告组件的容器
     */
    @Override
    public BannerView createView() {
        AscfTrace.d("BannerAdComponent", "Create BannerAdComponent instance");
        // Returns null without creating a banner when there is no context, so later updates are
        // skipped.
        if (appInstance == null || appInstance.getContext() == null) {
            AscfTrace.e("BannerAdComponent", "instance or getContext is null");
            return null;
        }
        // Reuses the existing banner if one was already created.
        createBannerView(appInstance.getContext());
        return bannerView;
    }

    @Override
    protected AttributeAction createAttributeAction() {
        return new BannerAdAttributeAction();
    }

    /**
     * 销毁广告组件
     */
    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
            // Cleared so that later attribute updates stop at the null check.
            bannerView = null;
        }
    }

    /**
     * 获取错误信息
     *
     * @param errorCode 错误码
     * @return 错误信息
     */
    protected String getErrorMessage(int errorCode) {
        String errorMsg;
        // Codes 6 and 7 share one message. Any code outside 0 to 7 gives "Unknown error.".
        switch (errorCode) {
            case 0:
                errorMsg = "inner error.";
                break;
            case 1:
                errorMsg = "Parameter error.";
                break;
            case 2:
                errorMsg = "Network error.";
                break;
            case 3:
                errorMsg = "No suitable advertising.";
                break;
            case 4:
                errorMsg = "Too frequently invoked.";
                break;
            case 5:
                errorMsg = "Unsupported method.";
                break;
            case 6:
            case 7:
                errorMsg = "Invalid ad unit.";
                break;
            default:
                errorMsg = "Unknown error.";
                break;
        }
        return errorMsg;
    }

    private void notifyAdFailed(Map<String, Object> msgMap) {
        // A non-null map is passed, so sendEvent uses the map's entries and no plain message.
        sendEvent("fail", null, msgMap);
    }

    private void createBannerView(Context context) {
        // A second call keeps the existing view and its listener.
        if (bannerView != null) {
            return;
        }
        bannerView = new BannerView(context);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AscfTrace.i("BannerAdComponent", "bannerView onAdClosed");
                notifyAdClosed();
            }

            @Override
            public void onAdFailed(int errorCode) {
                AscfTrace.i("BannerAdComponent", "bannerView onAdFailed, code:" + errorCode);
                Map<String, Object> msgMap = new HashMap<>();
                // For example, code 2 gives "ad load fail, code:2, msg:Network error.".
                msgMap.put("res", "ad load fail, code:" + errorCode + ", msg:" + getErrorMessage(errorCode));
                notifyAdFailed(msgMap);
            }

            @Override
            public void onAdLoaded() {
                AscfTrace.i("BannerAdComponent", "bannerView onAdLoaded");
                notifyAdLoaded();
            }
        });
    }

    private void sendEvent(String eventName, String msg, Map<String, Object> msgMap) {
        JSONObject extraFields;
        // With no map, msg goes under "res". Otherwise the map's entries become the detail fields.
        if (Objects.isNull(msgMap)) {
            extraFields = new JSONObject();
            JsonUtil.set(extraFields, "res", msg);
        } else {
            extraFields = new JSONObject(msgMap);
        }
        JSONObject detail = new JSONObject();
        JSONObject event = new JSONObject();
        // For example, a close event carries {"extraFields":{"detail":{"res":"ad close
        // successful"}}}.
        JsonUtil.set(detail, "detail", extraFields);
        JsonUtil.set(event, "extraFields", detail);
        handleEvent(eventName, event);
    }

    @Override
    protected void applyAttributeUpdates(AttributeAction action) {
        if (!(action instanceof BannerAdAttributeAction)) {
            AscfTrace.e("BannerAdComponent", "updateAttribute action is not instance of BannerAdAttributeAction");
            return;
        }
        if (bannerView == null) {
            AscfTrace.e("BannerAdComponent", "updateAttribute but bannerView is null");
            return;
        }
        BannerAdAttributeAction attr = (BannerAdAttributeAction) action;
        if (attr.unitIdChanged) {
            bannerView.setAdId(unitId);
        }

        // Width is handled before height, so when both change in one update, the height rule
        // decides the final size.
        if (attr.adWidthChanged) {
            resetAdSize();
        }
        if (attr.adHeightChanged) {
            updateAdSize();
        }
        if (attr.adIntervalsChanged) {
            updateAdIntervals();
        }

        // A banner hidden by a close is only made visible again. A visible banner loads a new ad
        // with default parameters on every update that reaches here.
        if (bannerView.getVisibility() == View.GONE) {
            bannerView.setVisibility(View.VISIBLE);
        } else {
            AdParam adParam = new AdParam.Builder().build();
            bannerView.loadAd(adParam);
        }
    }

    @Override
    protected boolean handleAttribute(String key, String value, AttributeAction action) {
        if (!(action instanceof BannerAdAttributeAction)) {
            AscfTrace.e("BannerAdComponent", "onParseAttribute action is not instance of BannerAdAttributeAction");
            return true;
        }
        BannerAdAttributeAction attr = (BannerAdAttributeAction) action;
        // An empty value keeps the old field but still sets the flag, so the apply step re-applies
        // the previous value.
        boolean isEmpty = TextUtils.isEmpty(value);
        switch (key) {
            case "unitId":
                if (!isEmpty) {
                    unitId = value;
                }
                attr.unitIdChanged = true;
                break;
            case "adWidth":
                if (!isEmpty) {
                    adWidth = value;
                }
                attr.adWidthChanged = true;
                break;
            case "adHeight":
                if (!isEmpty) {
                    adHeight = value;
                }
                attr.adHeightChanged = true;
                break;
            case "adIntervals":
                if (!isEmpty) {
                    adIntervals = value;
                }
                attr.adIntervalsChanged = true;
                break;
            default:
                // Unknown keys return false, while every recognised key returns true.
                return false;
        }
        return true;
    }

}
