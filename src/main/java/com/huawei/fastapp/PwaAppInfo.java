package com.huawei.fastapp;

import com.huawei.fastapp.app.pwa.bean.PwaManifestBean;

/**
 * An installed web app as the pwa_app table keeps it: the manifest record under the name the
 * screens and the database logic use.
 */
public class PwaAppInfo extends PwaManifestInfo {
    public PwaAppInfo() {
        super();
    }

    public PwaAppInfo(PwaManifestBean manifestBean) {
        super(manifestBean);
    }

    public void setIcon(String icon) {
        setIconString(icon);
    }
}
