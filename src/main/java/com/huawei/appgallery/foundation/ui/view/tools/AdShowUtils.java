/*
 * Helpers for ad-related UI. One opens a web page describing an ad's compliance data, and the
 * other two show or hide an ad label view depending on whether the ad tag string is exactly "1".
 * Each returns false on bad input instead of throwing and logs the reason. Callers can use the
 * boolean to know whether the page opened or the label is visible.
 */
package com.huawei.appgallery.foundation.ui.view.tools;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.foundation.card.base.bean.ComplianceInfo;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.webview.WebViewUtil;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.fastapp.FastAppLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdShowUtils {
    private static final String TAG = "AdShowUtils";
    public static final String SHOW_AD_TAG = "1";
    public static final int SHOW_INFO_FLAG = 1;

    /**
     * Expects complianceInfo as a JSON object with string fields siteId and transparency. A
     * missing key makes getString throw, which returns false; so do empty input and an empty
     * transparency.
     */
    public static boolean showAdComplianceWeb(Context context, String complianceInfo) {
        if(TextUtils.isEmpty(complianceInfo)){
            FastAppLogger.e(TAG,"complianceInfo is empty");
            return false;
        }

        ComplianceInfo complianceInfoBean = new ComplianceInfo();
        try {
            JSONObject jsonObject = new JSONObject(complianceInfo);
            complianceInfoBean.setSiteId(jsonObject.getString("siteId"));
            complianceInfoBean.setTransparency(jsonObject.getString("transparency"));
        } catch (JSONException e) {
            FastAppLogger.e(TAG,"complianceInfo error JSONException");
            return false;
        }

        if (TextUtils.isEmpty(complianceInfoBean.getTransparency())) {
            FastAppLogger.e(TAG,"complianceInfo's transparency  is empty");
            return false;
        }

        // Builds base?language=..&siteId=..&transparency=.. from the configured pps.url address.
        // siteId is appended as is. Every backslash is stripped from transparency before UTF-8 URL
        // encoding, so a value like a\b is sent as ab.
        StringBuilder url = new StringBuilder();
        try {
            url.append(ServerAddrConfig.getAddr("pps.url"))
                .append("?language=")
                .append(DeviceInfoUtil.getTelephoneLanguage())
                .append("&siteId=")
                .append(complianceInfoBean.getSiteId())
                .append("&transparency=")
                .append(URLEncoder.encode(complianceInfoBean.getTransparency().replaceAll("\\\\", ""), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            FastAppLogger.e(TAG,"url UnsupportedEncodingException");
            return false;
        }

        WebViewUtil.startWebviewActivity(context, url.toString());
        return true;
    }


    /**
     * Returns true only when the label is made visible. In age-adapt mode the icon's top margin is
     * set from a dimension resource and its other margins are zeroed, but only when its layout
     * params support margins.
     */
    public static boolean showAdTagInIcon(TextView textView, ImageView appIcon, String isAdTag, Context context) {
        if (textView == null) {
            FastAppLogger.w(TAG, "ads textView is null.");
            return false;
        }

        if (appIcon == null) {
            FastAppLogger.w(TAG, "app icon is null.");
            return false;
        }

        //适老化
        if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            if(appIcon.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ){
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)appIcon.getLayoutParams();
                layoutParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.age_adapter_custom_margin_top_small_padding), 0, 0);

                appIcon.setLayoutParams(layoutParams);
            }
        }

        // Any value other than exactly "1", including null or empty, hides the label.
        if (!TextUtils.isEmpty(isAdTag) && SHOW_AD_TAG.equals(isAdTag)) {
            textView.setVisibility(View.VISIBLE);
            return true;
        } else {
            textView.setVisibility(View.GONE);
            return false;
        }
    }

    public static boolean showAdTagInSubTitle(TextView textView, String isAdTag) {
        if (textView == null) {
            FastAppLogger.w(TAG, " ads textView is null.");
            return false;
        }

        if (!TextUtils.isEmpty(isAdTag) && SHOW_AD_TAG.equals(isAdTag)) {
            textView.setVisibility(View.VISIBLE);
            return true;
        } else {
            textView.setVisibility(View.GONE);
            return false;
        }
    }
}
