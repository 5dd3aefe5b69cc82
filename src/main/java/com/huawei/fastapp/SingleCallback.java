/*
 * Callback with an optional no-op onStart hook and a required onNext receiving a non-null value.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public abstract class SingleCallback<S> {

    public void onStart(){}

    public abstract void onNext(@NonNull S value);
}
