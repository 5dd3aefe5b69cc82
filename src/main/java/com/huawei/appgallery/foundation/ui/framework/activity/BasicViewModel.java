/*
 * Holds one cancelable flag for AGD downloads. It is a boxed Boolean that stays null until the
 * setter runs, so callers can tell "unset" apart from false.
 */
package com.huawei.appgallery.foundation.ui.framework.activity;

import com.huawei.fastapp.BaseViewModel;

public class BasicViewModel extends BaseViewModel{
    private Boolean isAgdDownloadCancelable;

    public Boolean isAgdDownloadCancelable() {
        return isAgdDownloadCancelable;
    }

    public void setAgdDownloadCancelable(boolean cancelable) {
        isAgdDownloadCancelable = cancelable;
    }


}
