/*
 * Download-button delegate that reports every card as an H5 app, so a click normally opens the
 * card's openurl through CardEventDispatcher. Clicks are checked for a null context or bean and
 * then routed by status. The download and upgrade statuses are only logged, and an unreserved game
 * notifies the button's download listener. The context given to the constructor is used both for
 * click handling and for building FastappDownloadButtonStyle instances.
 */
package com.huawei.fastapp.app.card.widget.downloadbutton;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardEventDispatcher;
import com.huawei.appgallery.foundation.ui.framework.widget.button.DefaultDownloadButtonStyle;
import com.huawei.appgallery.foundation.ui.framework.widget.button.DownloadButton;
import com.huawei.appgallery.foundation.ui.framework.widget.button.DownloadButtonStatus;
import com.huawei.appgallery.foundation.ui.framework.widget.button.IButtonDelegate;
import com.huawei.appgallery.foundation.ui.framework.widget.button.IButtonDelegateListener;
import com.huawei.appgallery.foundation.ui.framework.widget.button.IDownloadListener;
import com.huawei.appgallery.foundation.ui.framework.widget.button.Status;
import com.huawei.fastapp.FastAppLogger;

public class DownloadButtonDelegate implements IButtonDelegate {

    private static final String TAG = "DownloadButtonDelegate";
    /**
     * May be null; the click path checks it in checkParams before it is used.
     */
    protected Context context;

    public DownloadButtonDelegate(Context context) {
        this.context = context;

    }

    @Override
    public Status refreshStatus(BaseDistCardBean appInfoBean) {
        Status status = getH5Status();
        return status;
    }

    @NonNull
    private Status getH5Status() {
        Status status = new Status();
        status.setStatus(DownloadButtonStatus.H5_APP);
        return status;
    }

    @Override
    public void onClick(DownloadButton downloadButton,
                        BaseDistCardBean appInfoBean,
                        DownloadButtonStatus status){
        handleStatusClick(context,downloadButton, appInfoBean, status);
    }

    private void handleStatusClick(final Context context, final DownloadButton downloadButton,
                                   final BaseDistCardBean cardBean,
                                   final DownloadButtonStatus status){
        // A null context or bean stops the click here, after a log line.
        if (!checkParams(context, cardBean)) {
            return;
        }
        switch (status) {
            // An invalid app is only logged; the button does nothing else.
            case APP_INVALIED:
                FastAppLogger.info(TAG, "OnClick, status is APP_INVALIED");
                break;
            case DOWNLOAD_APP:
            case SMART_UPGRADE_APP:
            case UPGRADE_APP:
                downloadApp(context, downloadButton, cardBean, status);
                break;
            case H5_APP:
                // A new BaseCardBean carries the card's openurl as its detail id, and the
                // dispatcher is left to resolve what to open. For example, an openurl of a page
                // becomes that bean's detail id.
                BaseCardBean cardBean1 = new BaseCardBean();
                cardBean1.setDetailId_(cardBean.getOpenurl_());
                CardEventDispatcher.getInstance().dispatch(context, cardBean1);
                break;
            case UNRESERVED_GAME:
                // Reservation statuses are handled separately: unreserved notifies the listener,
                // reserved goes to cancelReserve.
                notifyStartDownload(context, downloadButton, cardBean);
                break;
            case RESERVED_GAME:
                cancelReserve(context, downloadButton, cardBean);
                break;
            default:
                break;
        }
    }

    @Override
    public CharSequence redressPrompt(BaseDistCardBean baseDistCardBean, DownloadButtonStatus downloadButtonStatus, CharSequence prompt, TextView tipsView) {
        // The prompt is returned unchanged and tipsView is not touched.
        return prompt;
    }

    @Override
    public void setIDelegateListener(IButtonDelegateListener delegateListener) {

    }

    @Override
    public DefaultDownloadButtonStyle createDefaultDownloadStyle() {
        return new FastappDownloadButtonStyle();
    }

    @Override
    public DefaultDownloadButtonStyle createDownloadStyle(int themeId_land, int themeId_port) {
        // Builds a style for the given landscape and portrait theme ids using the stored context;
        // the no-argument variant above takes no context.
        return new FastappDownloadButtonStyle(context, themeId_land, themeId_port);
    }

    /**
     * Returns true only when both the bean and the context are non-null.
     */
    private boolean checkParams(Context context, BaseDistCardBean cardBean) {
        if (cardBean == null || context == null) {
            FastAppLogger.info(TAG, "OnClick, null param exception");
            return false;
        }
        return true;
    }

    @Override
    public void downloadApp(Context context, DownloadButton downloadButton, BaseDistCardBean cardBean, DownloadButtonStatus status) {
        String name = null;
        // Maps the status to a log name: DOWNLOAD_APP to "DOWNLOAD_APP", and both upgrade statuses
        // to "UPGRADE_APP". Any other status returns without logging.
        switch (status) {
            case DOWNLOAD_APP:
                name = "DOWNLOAD_APP";
                break;
            case SMART_UPGRADE_APP:
            case UPGRADE_APP:
                name = "UPGRADE_APP";
                break;
            default:
                return;
        }
        FastAppLogger.info(TAG, name);
    }

    @Override
    public void clickToDownload(Context context, DownloadButton downloadButton, BaseDistCardBean cardBean, DownloadButtonStatus downloadButtonStatus){

    }
    private void notifyStartDownload(Context context, DownloadButton downloadButton, BaseDistCardBean bean) {
        // Without a listener on the button, an unreserved-game click has no effect.
        IDownloadListener downloadListener = downloadButton.getDownloadListener();
        if (downloadListener != null) {
            downloadListener.onStartDownload();
        }

    }

    private void cancelReserve(Context context, DownloadButton downloadButton, BaseDistCardBean bean) {
        String packageName = bean.getPackage_();
        // An empty or null package name is logged as an error.
        if (TextUtils.isEmpty(packageName)) {
            FastAppLogger.error(TAG, "performConfirm to cancel reserve error: packageName is empty");
        }
    }
}
