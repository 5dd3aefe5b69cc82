/*
 * Provides the no-op delegate that ButtonFactory returns for unregistered button classes. Its
 * methods ignore their arguments. refreshStatus and both style factories return a new default
 * object on every call. prepareDownloadCheck returns true without calling the callback, and
 * redressPrompt returns an empty string rather than the given prompt. The click, download and
 * listener methods do nothing.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.widget.TextView;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.download.IPrepareCheckCallback;

public class DefaultButtonDelegate implements IButtonDelegate {

    private Context context;

    public DefaultButtonDelegate(Context context) {
        this.context = context;
    }

    @Override
    public Status refreshStatus(BaseDistCardBean item) {
        return new Status();
    }

    @Override
    public boolean prepareDownloadCheck(Context context, BaseDistCardBean item, final DownloadButtonStatus btnStatus,
            final IPrepareCheckCallback callback) {
        // The callback is never invoked; callers receive only the true return value.
        return true;
    }

    @Override
    public CharSequence redressPrompt(BaseDistCardBean item, DownloadButtonStatus btnStatus,
            CharSequence promptString, TextView textView) {
        // The incoming promptString is discarded, so callers receive empty text.
        return "";
    }

    @Override
    public void onClick(DownloadButton appBtn, BaseDistCardBean appData, DownloadButtonStatus status) {
    }

    @Override
    public void downloadApp(Context context, DownloadButton button, BaseDistCardBean appBean,
            DownloadButtonStatus status) {
    }

    @Override
    public void clickToDownload(Context context, DownloadButton button, BaseDistCardBean appBean,
            DownloadButtonStatus status) {
    }

    @Override
    public void setIDelegateListener(IButtonDelegateListener listener) {
    }

    @Override
    public DefaultDownloadButtonStyle createDownloadStyle(int theme, int buttonWidth) {
        // theme and buttonWidth are ignored; every call returns a fresh, unshared style set.
        return new DefaultDownloadButtonStyle();
    }

    @Override
    public DefaultDownloadButtonStyle createDefaultDownloadStyle() {
        return new DefaultDownloadButtonStyle();
    }

}
