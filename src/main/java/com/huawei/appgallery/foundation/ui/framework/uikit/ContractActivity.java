/*
 * Base activity whose subclasses name a Protocol type. It hands protocol decoding, the Allocator
 * and its save and restore to a ContractActivityDelegate created in the constructor. getProtocol
 * rebuilds the protocol from the launching intent and returns null if decoding throws a
 * RuntimeException. Allocator state is written into the outgoing state bundle and restored before
 * the superclass restores its own state.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.appgallery.foundation.ui.framework.uikit.ref.Allocator;
import com.huawei.appgallery.foundation.util.PageReplaceLog;
import com.huawei.fastapp.BaseViewModel;

public abstract class ContractActivity<T extends Protocol> extends FragmentActivity {

    private static final String TAG = "ContractActivity";

    private ContractActivityDelegate delegate;
    private ViewModelProvider mActivityProvider;

    public ContractActivity() {
        delegate = ContractActivityDelegate.create(this);
    }

    @Override
    public void finish() {
        // Any Throwable from finishing is logged and swallowed, so callers never see it.
        try {
            super.finish();
        } catch (Throwable throwable) {
            PageReplaceLog.LOG.e(TAG, "finish throwable : " + throwable.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    public T getProtocol() {
        try {
            return (T) delegate.getProtocol();
        } catch (RuntimeException e) {
            PageReplaceLog.LOG.e(TAG, "getProtocol appends RuntimeException!");
            return null;
        }
    }

    public final Allocator getAllocator() {
        return delegate.getAllocator();
    }

    public <T extends BaseViewModel> T getActivityViewModel(@NonNull Class<T> modelClass) {
        // The provider is created on first use and reused afterwards, scoped to this activity.
        if (mActivityProvider == null) {
            mActivityProvider = new ViewModelProvider(ContractActivity.this);
        }
        return mActivityProvider.get(modelClass);
    }

    public Intent createResult(Protocol.Response response) {
        return ResultHolder.createResult(response);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        delegate.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bundle gets the activity's class loader before the delegate writes into it, so
        // custom types in the allocator state can be unparcelled.
        outState.setClassLoader(getClassLoader());
        delegate.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }
}
