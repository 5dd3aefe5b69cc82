package com.huawei.appgallery.foundation.ui.framework.titleframe.bean;

/**
 * A title with a spinner: the spinner's choices.
 */
public class SpinnerBaseTitleBean extends BaseTitleBean {
    private SpinnerInfo spinnerInfo_;

    public SpinnerInfo getSpinnerInfo_() {
        return spinnerInfo_;
    }

    public void setSpinnerInfo_(SpinnerInfo spinnerInfo) {
        this.spinnerInfo_ = spinnerInfo;
    }
}
