/*
 * A detail screen that hides the search button and records the package name from its launch
 * protocol, so callers can read it back through getPkgName2.
 */
package com.huawei.fastapp.app.card;

import android.os.Bundle;
import android.view.View;

import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;

public class UniMenuCardDetailActivity extends AppDetailActivity {
    public String pkgName;

    public String getPkgName2() {
        return this.pkgName;
    }

    /**
     * Sets result code 1001 before finishing, so the screen that started this one receives that
     * code.
     */
    public void exitWithResult() {
        setResult(1001);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.searchButton != null) {
            this.searchButton.setVisibility(View.GONE);
        }

        AppDetailActivityProtocol protocol = this.getProtocol();
        if (protocol != null && protocol.getRequest() != null) {
            // pkgName stays null when the protocol or its request is missing.
            this.pkgName = protocol.getRequest().getPkgName();
        }

    }
}
