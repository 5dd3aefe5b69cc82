/*
 * Contract for the strategy that a download button hands its work to. From a card bean it derives
 * the current Status. It builds default or colored button styles and may rewrite the prompt shown
 * in a TextView. It handles clicks and downloads for the current button state, and runs a
 * pre-download check that reports through a callback. A listener can be registered to hear
 * click-to-download events.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.widget.TextView;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.download.IPrepareCheckCallback;

public interface IButtonDelegate {
    void clickToDownload(Context context, DownloadButton downloadButton, BaseDistCardBean baseDistCardBean, DownloadButtonStatus downloadButtonStatus);

    DefaultDownloadButtonStyle createDefaultDownloadStyle();

    DefaultDownloadButtonStyle createDownloadStyle(int textColor, int backgroundColor);

    void downloadApp(Context context, DownloadButton downloadButton, BaseDistCardBean baseDistCardBean, DownloadButtonStatus downloadButtonStatus);

    void onClick(DownloadButton downloadButton, BaseDistCardBean baseDistCardBean, DownloadButtonStatus downloadButtonStatus);

    boolean prepareDownloadCheck(Context context, BaseDistCardBean baseDistCardBean, DownloadButtonStatus downloadButtonStatus, IPrepareCheckCallback iPrepareCheckCallback);

    CharSequence redressPrompt(BaseDistCardBean baseDistCardBean, DownloadButtonStatus downloadButtonStatus, CharSequence charSequence, TextView textView);

    Status refreshStatus(BaseDistCardBean baseDistCardBean);

    void setIDelegateListener(IButtonDelegateListener iButtonDelegateListener);
}
