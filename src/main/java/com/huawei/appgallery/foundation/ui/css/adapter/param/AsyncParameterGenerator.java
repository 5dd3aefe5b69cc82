/*
 * Packs the object and CSS value into a two-element array in get, then call unpacks it and hands
 * both, with the callback, to subclasses.
 */
package com.huawei.appgallery.foundation.ui.css.adapter.param;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;

public abstract class AsyncParameterGenerator<T extends CSSValue> implements Parameter.AsyncGenerator<T>{

    @Override
    public final Object get(Object o, T t) {
        Object[] args = new Object[2];
        args[0] = o;
        args[1] = t;
        return args;
    }

    @Override
    public final void call (Object o, GeneratorCallBack callBack){
        // o must be the array that get returned.
        Object[] arr = (Object[])o;
        get(arr[0],(T)(CSSValue)arr[1], callBack);
    }

    public abstract void get(Object o, T t, GeneratorCallBack callback);

}
