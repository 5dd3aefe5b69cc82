/*
 * Holds four Style objects and picks one per DownloadButtonStatus. Waiting, paused, resuming and
 * reserved downloads use the processing style. Installing, merging and uninstalling states use the
 * wait style, and invalid or stopped apps use the disable style. Every other status falls to the
 * default style. The getters return these same instances, so a change made through a getter shows
 * up in getStyle's results.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

public class DefaultDownloadButtonStyle {
    private Style defaultStyle = new Style();

    private Style processingStyle = new Style();

    private Style waitStyle = new Style();

    private Style disableStyle = new Style();

    public Style getStyle(DownloadButtonStatus btnStatus) {
        Style style;

        // A null status makes the enum switch throw NullPointerException. Any status not listed,
        // including ones added to the enum later, maps to defaultStyle.
        switch (btnStatus) {
            case WAIT_DOWNLOAD_APP:
            case PAUSE_DOWNLOAD_APP:
            case RESUME_DONWLOAD_APP:
            case RESERVE_DOWNLOAD_APP:
                style = processingStyle;
                break;
            case INSTALLING_APP:
            case WAIT_INSTALL_APP:
            case MEGER_DIFF_APP:
            case UNINSTALLING_APP:
            case WAIT_UNINSTALL_APP:
                style = waitStyle;
                break;
            case APP_INVALIED:
            case STOPED_APP:
                style = disableStyle;
                break;
            default:
                style = defaultStyle;
                break;
        }

        return style;
    }

    public Style getDefaultStyle() {
        return defaultStyle;
    }

    public Style getProcessingStyle() {
        return processingStyle;
    }

    public Style getWaitStyle() {
        return waitStyle;
    }

    public Style getDisableStyle() {
        return disableStyle;
    }

}
