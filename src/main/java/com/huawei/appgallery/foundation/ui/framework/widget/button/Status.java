/*
 * Holds a download button's mutable state: the DownloadButtonStatus it shows, a prompt text and a
 * percent, each replaced through plain setters with no checks.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

public class Status {
    private DownloadButtonStatus status = DownloadButtonStatus.DOWNLOAD_APP;
    private CharSequence         prompt = "";
    /**
     * Starts at -1 until setPercent is called; the setter accepts any int.
     */
    private int                  percent = -1;

    public int getPercent() {
        return percent;
    }

    public CharSequence getPrompt() {
        return prompt;
    }

    public DownloadButtonStatus getStatus() {
        return status;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setPrompt(CharSequence prompt) {
        this.prompt = prompt;
    }

    public void setStatus(DownloadButtonStatus status) {
        this.status = status;
    }

}
