/*
 * Does the protocol and Allocator work for ContractActivity. getProtocol reads the "_protocol"
 * bundle from the activity's intent, instantiates the class GenericTypeReflector resolves from the
 * activity class, and fills it with MessageCodec.decode. The Allocator is built lazily from the
 * intent, replaced by one restored from saved state when that state holds one, written back into
 * saved state, and deallocated only when the activity is finishing.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.appgallery.foundation.ui.framework.uikit.codec.MessageCodec;
import com.huawei.appgallery.foundation.ui.framework.uikit.gentyref.GenericTypeReflector;
import com.huawei.appgallery.foundation.ui.framework.uikit.ref.Allocator;
import com.huawei.appgallery.foundation.util.PageReplaceLog;
import com.huawei.secure.android.common.intent.SafeIntent;

public class ContractActivityDelegate {

    private static final String ALLOCATOR_TAG = "Uikit:allocatorState";
    private static final String TAG = "ContractActivityDelegat";

    private Activity activity;
    private Allocator allocator = null;

    private ContractActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public static ContractActivityDelegate create(Activity activity) {
        return new ContractActivityDelegate(activity);
    }

    @SuppressWarnings("unchecked")
    private <T> T makeParam() {
        // Creating the object needs a public no-argument constructor; any failure is logged and
        // gives null.
        Class target = GenericTypeReflector.getType(activity.getClass());
        try {
            return (T) target.newInstance();
        } catch (Exception e) {
            PageReplaceLog.LOG.e(TAG, "makeParam error: " + e.toString());
            return null;
        }
    }

    public Allocator getAllocator() {
        if (allocator != null) {
            return allocator;
        }
        allocator = new Allocator();
        allocator.restore(activity.getIntent());
        return allocator;
    }

    public <T> T getProtocol() {
        Intent intent = activity.getIntent();
        SafeIntent safeIntent = new SafeIntent(intent);
        Bundle data = safeIntent.getBundleExtra("_protocol");
        // Without a protocol bundle no instance is created and null is returned.
        if (data == null) {
            return null;
        }
        T param = makeParam();
        MessageCodec codec = new MessageCodec();
        codec.decode(data, param);
        return param;
    }

    public void onDestroy() {
        // A destroy caused by recreation, such as rotation, keeps the allocator's data, because
        // isFinishing is then false.
        if (activity.isFinishing() && allocator != null) {
            allocator.dealloc();
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState.getBundle(ALLOCATOR_TAG);
        if (bundle != null) {
            allocator = new Allocator();
            allocator.restore(bundle);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (allocator != null) {
            outState.putBundle(ALLOCATOR_TAG, allocator.save(new Bundle()));
        }
    }
}
