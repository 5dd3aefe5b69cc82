/*
 * WebView activity for a native ad page. It adds a bottom card built from the launching intent's
 * extras below the web content and exposes a PpsWebJsObject to page scripts under the name
 * "HwPPS". The back icon is chosen to match the current dark or light theme.
 */
package com.huawei.appgallery.agd.nativead.impl.webview;

import android.view.View;
import android.widget.FrameLayout;

import com.huawei.appgallery.agd.core.impl.webview.WebViewActivity;
import com.huawei.appgallery.agd.core.internalapi.PpsWebJsObject;
import com.huawei.appgallery.agd.nativead.impl.NativeAdLogger;
import com.huawei.appgallery.agd.nativead.impl.webview.view.NativeAdBottomLayout;
import com.huawei.appgallery.agd.nativead.impl.webview.view.downloadbutton.BottomCardBean;
import com.huawei.secure.android.common.intent.SafeIntent;

public class NativePpsWebViewActivity extends WebViewActivity {
    /**
     * Maps intent extras onto the card. The app name fills both the title and appName; the slot id
     * becomes the referrer, the detail id the event data, and the source the report params.
     */
    private BottomCardBean buildDownloadButtonData() {

        SafeIntent intent = getIntent();
        BottomCardBean bottomDownloadButtonData = new BottomCardBean();
        bottomDownloadButtonData.setTitle(intent.getExtras().getString("INTENT_KEY_APP_NAME"));
        bottomDownloadButtonData.setExtraInfo(intent.getExtras().getString("INTENT_KEY_APP_VERSION"));
        bottomDownloadButtonData.setDescription(intent.getExtras().getString("INTENT_KEY_DEVELOPER_NAME"));
        bottomDownloadButtonData.setPackageName(intent.getExtras().getString("INTENT_KEY_PACKET_NAME"));
        bottomDownloadButtonData.setReferrer(intent.getExtras().getString("INTENT_KEY_SLOT_ID"));
        bottomDownloadButtonData.setAppName(intent.getExtras().getString("INTENT_KEY_APP_NAME"));
        bottomDownloadButtonData.setIcon(intent.getExtras().getString("INTENT_KEY_ICON_URI"));
        bottomDownloadButtonData.setDownloadParams(intent.getExtras().getString("INTENT_KEY_DOWNLOAD_PARAM"));
        bottomDownloadButtonData.setEventData(intent.getExtras().getString("INTENT_KEY_DETAILID"));
        bottomDownloadButtonData.setReportParams(intent.getExtras().getString("INTENT_KEY_SOURCE"));

        return bottomDownloadButtonData;
    }

    @Override
    public void bindView(View view) {
        // The native flag is set before the base class binds the view.
        setNativePPS(true);
        super.bindView(view);
        // The bottom card is added to a container looked up by resource id inside the bound view,
        // and it is then filled with data from the intent.
        FrameLayout nativeAdRootContainer = view.findViewById(1896481223);
        NativeAdBottomLayout bottomCardLayout = new NativeAdBottomLayout(this);
        nativeAdRootContainer.addView(bottomCardLayout);
        bottomCardLayout.bindCard(buildDownloadButtonData());
    }

    @Override
    public void checkDarkTheme() {
        boolean isDarkTheme = isDarkTheme();
        NativeAdLogger.instance.i("NativePpsWebViewActivity", "NativePpsActivity#checkDarkTheme  isDarkTheme=" + isDarkTheme);
        // A different back icon resource is used for the dark and light themes.
        if (isDarkTheme) {
            imgBack.setImageResource(1896351329);
        } else {
            imgBack.setImageResource(1896351328);
        }
    }

    @Override
    public Object getJsObject() {
        // A new JS object is created on each call, bound to this activity and its web view. It is
        // exposed under the name from getJsObjectName.
        return new PpsWebJsObject(this, mWebview);
    }

    @Override
    public String getJsObjectName() {
        return "HwPPS";
    }
}
