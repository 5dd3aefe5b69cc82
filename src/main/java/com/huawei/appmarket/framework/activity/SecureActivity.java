package com.huawei.appmarket.framework.activity;

import android.content.Intent;

import com.huawei.appgallery.foundation.ui.framework.uikit.ContractActivity;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * The store's activity base: a ContractActivity whose launch intent is read through SafeIntent, so
 * that bad extras from another app yield defaults instead of crashing the page.
 */
public class SecureActivity<T extends Protocol> extends ContractActivity<T> {
    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        return intent == null || intent instanceof SafeIntent ? intent : new SafeIntent(intent);
    }
}
