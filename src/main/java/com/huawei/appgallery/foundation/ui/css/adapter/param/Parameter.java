package com.huawei.appgallery.foundation.ui.css.adapter.param;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;

/**
 * Turns a CSS value into the argument of the view setter that applies it.
 */
public final class Parameter {
    private Parameter() {
    }

    /**
     * @param <T> the CSS value type the setter takes
     */
    public interface Generator<T extends CSSValue> {
        /**
         * @return the setter's argument, or an array of its arguments
         */
        Object get(Object target, T value);
    }

    /**
     * A generator whose argument is ready only later: call() hands it to the callback.
     */
    public interface AsyncGenerator<T extends CSSValue> extends Generator<T> {
        void call(Object param, GeneratorCallBack callBack);
    }
}
