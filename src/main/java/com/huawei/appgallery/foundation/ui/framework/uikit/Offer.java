/*
 * Describes a launch: a Stub naming the target class plus an optional Protocol carrying its
 * parameters. Before encoding, inject walks the protocol's class and each superclass and fills
 * every null @Inject field with an ActivityStub or FragmentStub looked up by the annotation's URI.
 * toBundle then encodes the protocol with MessageCodec, and makeIntent stores that bundle under
 * "_protocol", the key ContractActivityDelegate reads back.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.ui.framework.uikit.annotation.Inject;
import com.huawei.appgallery.foundation.ui.framework.uikit.codec.MessageCodec;
import com.huawei.appgallery.foundation.util.PageReplaceLog;

import java.lang.reflect.Field;

public class Offer {
    private static final String TAG = "Offer";
    protected Stub stub;
    protected Protocol protocol;
    protected Intent intent;

    public Offer(Stub stub, Protocol protocol) {
        this.stub = stub;
        this.protocol = protocol;
    }

    public Offer(String uri, Protocol protocol) {
        Class<? extends Activity> clz = ComponentRegistry.getActivity(uri);
        if ( clz != null ) {
            stub = new ActivityStub(clz);
        } else {
            Class<? extends Fragment> clz2 = ComponentRegistry.getFragment(uri);
            if ( clz2 != null ) {
                stub = new FragmentStub(clz2);
            }
        }
        this.protocol = protocol;
        // An unregistered URI throws IllegalArgumentException, so an Offer built from a URI always
        // has a stub.
        if ( stub == null ) {
            throw new IllegalArgumentException(uri + " is not registered!");
        }
    }

    private Intent makeIntent() {
        // The intent is created once and reused, so each call overwrites its "_protocol" extra on
        // the same object and returns it.
        if (intent == null) {
            intent = new Intent();
        }
        Bundle bundle = toBundle();
        intent.putExtra("_protocol", bundle);
        return intent;
    }

    public Intent getIntent(Context context) {
        Intent intent = makeIntent();
        intent.setClass(context, stub.get());
        return intent;
    }

    private void setField(Protocol protocol, Field field)
            throws IllegalAccessException { //  NOPMD
        boolean isAccessible = field.isAccessible();
        field.setAccessible(true);
        Object val = field.get(protocol);
        // Fields already set are left alone, so callers can preset a stub and injection only fills
        // gaps.
        if (val == null) {
            Inject inject = field.getAnnotation(Inject.class);
            String uri = inject.value();
            // A field typed ActivityStub, Stub or Object gets an activity lookup; any other field
            // type gets a fragment lookup, and an unregistered URI stores null.
            if (field.getType().isAssignableFrom(ActivityStub.class)) {
                Class<? extends Activity> clz = ComponentRegistry.getActivity(uri);
                field.set(protocol, ActivityStub.create(clz));
            } else {
                Class<? extends Fragment> clz = ComponentRegistry.getFragment(uri);
                field.set(protocol, FragmentStub.create(clz));
            }
        }
        field.setAccessible(isAccessible);
    }

    public void inject() {
        Protocol protocol = this.protocol;
        if (protocol == null) {
            return;
        }
        Class<?> clz = protocol.getClass();
        while (clz != null) {
            Field[] fields = clz.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(Inject.class)) {
                    try {
                        setField(this.protocol, field);
                    } catch (IllegalAccessException e) {
                        PageReplaceLog.LOG.e(TAG, "inject error IllegalAccessException!");
                    }
                }
            }
            clz = clz.getSuperclass();
        }
    }

    public Bundle toBundle() {
        if (protocol == null) {
            return null;
        }
        // Injection runs on every encode, but filled fields are skipped, so repeated calls keep
        // the earlier stubs.
        inject();
        MessageCodec codec = new MessageCodec();
        return codec.encode(protocol, new Bundle());
    }

    public Intent getIntent() {
        return makeIntent();
    }
}
