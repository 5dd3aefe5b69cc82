/*
 * Callback told when a download button is clicked to start a download, with the same context,
 * button, bean and state.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;

public interface IButtonDelegateListener {
    void onClickToDownload(Context context, DownloadButton downloadButton, BaseDistCardBean baseDistCardBean, DownloadButtonStatus downloadButtonStatus);
}
