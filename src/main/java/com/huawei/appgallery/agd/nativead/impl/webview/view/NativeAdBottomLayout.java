/*
 * Shows an ad's bottom strip (title, summary, a formatted extra line and a download button) and
 * drives the button from the app's download status. bindCard stores a BottomCardBean, registers a
 * status listener with AppStatusManager.getInstance() and queries the current status at once. Each
 * status, whether from the query or the listener, goes through refreshStatus, which writes it into
 * the bean, chooses the label or progress display and enables or disables the button. A click
 * reads the status stored in the bean and then starts, pauses or resumes a download, opens the
 * app, or does nothing, and reports the click. The listener is removed on rebinding and on detach
 * from the window.
 */
package com.huawei.appgallery.agd.nativead.impl.webview.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.appgallery.agd.base.api.AgdManager;
import com.huawei.appgallery.agd.base.api.AppMarketApi;
import com.huawei.appgallery.agd.base.api.DownloadStatus;
import com.huawei.appgallery.agd.base.api.IAppStatusListener;
import com.huawei.appgallery.agd.base.download.AppStatusManager;
import com.huawei.appgallery.agd.core.impl.AgdAdManager;
import com.huawei.appgallery.agd.core.impl.report.OperationBi;
import com.huawei.appgallery.agd.core.internalapi.CoreApi;
import com.huawei.appgallery.agd.core.internalapi.OpenEventInfo;
import com.huawei.appgallery.agd.nativead.impl.NativeAdLogger;
import com.huawei.appgallery.agd.nativead.impl.webview.view.downloadbutton.DownloadButton;
import com.huawei.appgallery.agd.nativead.impl.webview.view.downloadbutton.BottomCardBean;
import com.huawei.appmarket.service.externalservice.distribution.download.request.PauseTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.ResumeTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdBottomLayout extends RelativeLayout {
    private static final String TAG = "NativeAdBottomLayout";
    private DownloadButton downloadButton;
    private TextView appNameView;
    private TextView summaryView;
    private TextView extraView;
    /**
     * Set by bindCard and read by click handling and by every request, so bindCard must run before
     * the button is used.
     */
    protected BottomCardBean cardBean;
    /**
     * The listener currently registered with AppStatusManager for this view, kept so it can be
     * removed on rebind or detach.
     */
    private IAppStatusListener statusListener;
    /**
     * Used for string resources and cast to Activity for the download, pause and resume calls, so
     * those calls need the view to be created with an Activity context.
     */
    private Context context;

    public NativeAdBottomLayout(@NonNull Context context) {
        this(context, null);
    }

    public NativeAdBottomLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NativeAdBottomLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        this(context, attributeSet, defStyle, 0);
    }

    /**
     * Inflates the layout without attaching it and then adds it as the only child. The click
     * listener dispatches on the status that refreshStatus last stored in the bean.
     */
    public NativeAdBottomLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle, int defStyleRes) {
        super(context, attributeSet, defStyle, defStyleRes);
        View bottomLayout = LayoutInflater.from(context).inflate(R.layout.nativead_view_native_ad_bottom_layout, this, false);
        addView(bottomLayout);
        this.context = context;
        downloadButton = bottomLayout.findViewById(R.id.nativead_native_ad_bottom_button);
        appNameView = bottomLayout.findViewById(R.id.nativead_native_ad_bottom_title);
        summaryView = bottomLayout.findViewById(R.id.nativead_native_ad_bottom_summary);
        extraView = bottomLayout.findViewById(R.id.nativead_native_ad_bottom_extra);
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses 0, 5 and 6 share the download label in refreshStatus and all start a
                // fresh download. Status 3 is the one refreshStatus disables the button for, so a
                // click there does nothing.
                switch (cardBean.getStatus()) {
                    case 0:
                    case 5:
                    case 6:
                        startDownload();
                        break;
                    case 1:
                        pauseDownload();
                        break;
                    case 2:
                        resumeDownload();
                        break;
                    case 3:
                        break;
                    case 4:
                        openApp();
                        break;
                    default:
                        NativeAdLogger.LOG.w(NativeAdBottomLayout.TAG, "button status:" + cardBean.getStatus());
                        break;
                }
            }
        });
    }

    /**
     * Only status 3 disables the button; every other value, unknown ones included, enables it.
     * DownloadButton's setEnabled(false) also forces the label into view and dims it.
     */
    private void setButtonClickable(int status) {
        if (status == 3) {
            downloadButton.setClickable(false);
            downloadButton.setEnabled(false);
        } else {
            downloadButton.setClickable(true);
            downloadButton.setEnabled(true);
        }
    }


    public void bindCard(BottomCardBean cardBean) {
        // A null bean is logged and ignored, which leaves any earlier bean and listener in place.
        if (cardBean == null) {
            NativeAdLogger.LOG.e(NativeAdBottomLayout.TAG, "BottomCardBean is null");
            return;
        }
        this.cardBean = cardBean;
        appNameView.setText(cardBean.getTitle());
        summaryView.setText(cardBean.getDescription());
        // A null extra info becomes an empty string before it is formatted into the string
        // resource.
        String extra = cardBean.getExtraInfo() == null ? "" : cardBean.getExtraInfo();
        extraView.setText(context.getString(R.string.agd_native_ad_sdk_version, extra));

        // Removing the previous listener first keeps one registration per view, so status updates
        // for an earlier bean stop reaching this view.
        if (statusListener != null) {
            AppStatusManager.getInstance().removeListener(statusListener);
        }
        statusListener = new IAppStatusListener() {
            @Override
            public void onStatusChange(@NonNull DownloadStatus status) {
                // Updates for other packages are dropped. The check reads the current field, so
                // after a rebind it compares against the new bean's package.
                if (!NativeAdBottomLayout.this.cardBean.getPackageName().equals(status.packageName)) {
                    return;
                }
                NativeAdLogger.LOG.d(NativeAdBottomLayout.TAG, "downloadStatus:" + status);
                refreshStatus(status);
            }
        };
        AppStatusManager.getInstance().addListener(statusListener);
        // Queried after registering so the button shows the current state at once rather than
        // waiting for the next change.
        queryStatus(); // 查询下载状态和下载进度
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so the manager no longer calls into a view that has left the window.
        if (statusListener != null) {
            AppStatusManager.getInstance().removeListener(statusListener);
        }
    }

    private void queryStatus() {
        DownloadStatus downloadStatus = AppStatusManager.getInstance().getDownloadStatus(cardBean.getPackageName());
        NativeAdLogger.LOG.i(NativeAdBottomLayout.TAG, "run method(query),downloadStatus:" + downloadStatus);
        // The queried status goes straight to refreshStatus, whose parameter is marked non-null.
        refreshStatus(downloadStatus);
    }

    private void refreshStatus(@NonNull DownloadStatus downloadStatus) {
        NativeAdLogger.LOG.d(NativeAdBottomLayout.TAG, "refreshStatus downloadStatus:" + downloadStatus);
        // Stored in the bean first, so the next click dispatches on the same status the button is
        // showing.
        cardBean.setStatus(downloadStatus.status);
        switch (downloadStatus.status) {
            case 0:
            case 5:
            case 6:
                downloadButton.showLabel(context.getString(R.string.agd_native_ad_sdk_detail_download));
                break;
            case 1:
                downloadButton.showProgress();
                // The bar value and the text both come from progress. For example, progress 42
                // fills the bar to 42 and shows "42%".
                downloadButton.updateProgress(downloadStatus.progress, downloadStatus.progress + "%");
                break;
            case 2:
                downloadButton.showProgress();
                // The bar stays at the last progress, but the text is the resume string instead of
                // a percentage.
                downloadButton.updateProgress(downloadStatus.progress, context.getString(R.string.agd_native_ad_sdk_detail_resume));
                break;
            case 3:
                downloadButton.showLabel(context.getString(R.string.agd_native_ad_sdk_detail_installing));
                break;
            case 4:
                downloadButton.showLabel(context.getString(R.string.agd_native_ad_sdk_detail_open));
                break;
            // An unknown code shows the download label and stays enabled, but a click with that
            // code only logs a warning.
            default:
                downloadButton.showLabel(context.getString(R.string.agd_native_ad_sdk_detail_download));
        }
        // Enabling only resets the label's alpha, so the progress display chosen above stays
        // visible for statuses 1 and 2.
        setButtonClickable(downloadStatus.status);
    }

    private void openApp() {
        NativeAdLogger.LOG.i(NativeAdBottomLayout.TAG, "run method(openApp)");
        // Opens the installed package, then reports the click both as an open event and as a
        // button operation tagged openNative.
        AppMarketApi.openNative(context, cardBean.getPackageName());
        reportOpenEvent(); // onClick时上报广告点击openEvent
        OperationBi.reportAdAreaOperate("buttonClick", "openNative", cardBean.getReferrer());
    }

    /**
     * 启动下载
     */
    private void startDownload() {
        NativeAdLogger.LOG.i(NativeAdBottomLayout.TAG, "run method(startDownload)");
        // The request carries the bean's package, referrer and download params and the configured
        // media package. The fixed support function, install type and flag values are passed as
        // they stand.
        StartDownloadV2IPCRequest startDownloadV2IPCRequest = new StartDownloadV2IPCRequest();
        startDownloadV2IPCRequest.setPackageName(cardBean.getPackageName());
        startDownloadV2IPCRequest.setMediaPkg(AgdAdManager.getConfig().getMediaPkgName());
        startDownloadV2IPCRequest.setSupportFunction(1);
        startDownloadV2IPCRequest.setInstallType("0110");
        startDownloadV2IPCRequest.setDownloadFlag(1);
        startDownloadV2IPCRequest.setReferrer(cardBean.getReferrer());
        startDownloadV2IPCRequest.setDownloadParams(cardBean.getDownloadParams());

        // App name and icon go in as a JSON string. If a put fails, the error is logged and the
        // object built so far is still sent.
        JSONObject josnObject = new JSONObject();
        try {
            josnObject.put("name", cardBean.getAppName());
            josnObject.put("icon", cardBean.getIcon());
        } catch (JSONException e) {
            NativeAdLogger.LOG.e(NativeAdBottomLayout.TAG, "appInfo JSONException ");
        }
        startDownloadV2IPCRequest.setAppInfo(josnObject.toString());

        // A second JSON string carries the SDK version number and the configured media package
        // signature.
        JSONObject ext = new JSONObject();
        try {
            ext.put("agdProSdkVer", 40101300);
            ext.put("mediaPkgSign", AgdAdManager.getConfig().getMediaPkgSign());

        } catch (JSONException e) {
            NativeAdLogger.LOG.e(NativeAdBottomLayout.TAG, "input json data failed! JSONException");
        }
        startDownloadV2IPCRequest.setJsonData(ext.toString());
        // The context is cast to Activity here, and the bean's referrer and report params travel
        // with the request.
        AgdManager.startDownloadTaskV2(((Activity) context), startDownloadV2IPCRequest, cardBean.getReferrer(), cardBean.getReportParams());

        // onClick时上报广告点击openEvent
        reportOpenEvent();
        // Pause and resume report the same installApp tag as a start.
        OperationBi.reportAdAreaOperate("buttonClick", "installApp", cardBean.getReferrer());
    }

    /**
     * Builds an open event with fixed values 2 and "0" plus the bean's event data, and sends it
     * under the bean's referrer. Start, pause, resume and open all call it after their action.
     */
    private void reportOpenEvent() {
        OpenEventInfo openEventInfo = new OpenEventInfo(2, "0", cardBean.getEventData());
        CoreApi.reportEvent(cardBean.getReferrer(), openEventInfo);
    }

    /**
     * 暂停下载
     */
    private void pauseDownload() {
        NativeAdLogger.LOG.i(NativeAdBottomLayout.TAG, "run method(pauseDownload)");
        // A pause request names only the app package and the media package.
        PauseTaskIPCRequest pauseTaskIPCRequest = new PauseTaskIPCRequest();
        pauseTaskIPCRequest.setPackageName(cardBean.getPackageName());
        pauseTaskIPCRequest.setMediaPkg(AgdAdManager.getConfig().getMediaPkgName());
        AgdManager.pauseTask((Activity) context, pauseTaskIPCRequest, cardBean.getReferrer(), cardBean.getReportParams());
        // onClick时上报广告点击openEvent
        reportOpenEvent();
        OperationBi.reportAdAreaOperate("buttonClick", "installApp", cardBean.getReferrer());
    }

    /**
     * 继续下载
     */
    private void resumeDownload() {
        NativeAdLogger.LOG.i(NativeAdBottomLayout.TAG, "run method(resumeDownload)");
        // A resume sets support function 1, matching the start request.
        ResumeTaskIPCRequest resumeTaskIPCRequest = new ResumeTaskIPCRequest();
        resumeTaskIPCRequest.setPackageName(cardBean.getPackageName());
        resumeTaskIPCRequest.setSupportFunction(1);
        resumeTaskIPCRequest.setMediaPkg(AgdAdManager.getConfig().getMediaPkgName());
        AgdManager.resumeTask((Activity) context, resumeTaskIPCRequest, cardBean.getReferrer(), cardBean.getReportParams());
        // onClick时上报广告点击openEvent
        reportOpenEvent();
        OperationBi.reportAdAreaOperate("buttonClick", "installApp", cardBean.getReferrer());
    }
}
