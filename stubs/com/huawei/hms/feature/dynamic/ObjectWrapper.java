// Stand-in for the HMS dynamic-module object wrapper: wraps an object in a local binder and unwraps it again.
package com.huawei.hms.feature.dynamic;

import android.os.Binder;
import android.os.IBinder;

public final class ObjectWrapper<T> extends Binder implements IObjectWrapper {
    private final T mObject;

    private ObjectWrapper(T object) {
        mObject = object;
        attachInterface(this, DESCRIPTOR);
    }

    public static <T> IObjectWrapper wrap(T object) {
        return new ObjectWrapper<>(object);
    }

    public static Object unwrap(IObjectWrapper wrapper) {
        return wrapper instanceof ObjectWrapper ? ((ObjectWrapper<?>) wrapper).mObject : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
