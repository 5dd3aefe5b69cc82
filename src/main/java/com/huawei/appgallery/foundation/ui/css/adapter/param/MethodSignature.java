/*
 * Applies a CSS value to a view by calling a stored setter method through reflection, using an
 * argument built by a generator from the view and the value. With a plain generator the setter
 * runs at once. With an asynchronous generator the built parameter goes to its call method
 * instead, and the setter runs in the callback only if the view still exists. Array parameters are
 * spread into separate setter arguments.
 */
package com.huawei.appgallery.foundation.ui.css.adapter.param;

import android.util.Log;
import android.view.View;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class MethodSignature {

    private static final String TAG = "MethodSignature";

    private Method method;
    private Parameter.Generator generator;

    public MethodSignature(Method method, Parameter.Generator generator) {
        this.method = method;
        this.generator = generator;
    }

    /**
     * For an async generator, the result of get is only the input to call, and the setter receives
     * whatever the callback delivers. Only a weak reference to the view is held across the wait,
     * so the callback drops the value if the view has been collected.
     */
    public final void invoke(final View view, CSSValue value) {
        Object param = generator.get(view, value);
        if (generator instanceof Parameter.AsyncGenerator) {
            final WeakReference<View> viewRef = new WeakReference<View>(view);
            ((Parameter.AsyncGenerator) generator).call(param, new GeneratorCallBack() {
                @Override
                public void done(Object p) {
                    View tmpV = viewRef.get();
                    if (null != tmpV) {
                        MethodSignature.this.invoke(tmpV, p);
                    }
                }
            });
        } else {
            invoke(view, param);
        }
    }

    /**
     * A signature with the same setter and generator, for a view kind that changes one of them.
     */
    public MethodSignature copy() {
        return new MethodSignature(method, generator);
    }

    public void setGenerator(Parameter.Generator generator) {
        this.generator = generator;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    /**
     * An Object[] parameter is passed as the varargs array, so a two-element array calls a
     * two-parameter setter. Anything else, including null, is passed as one argument. Reflection
     * failures are logged and not rethrown.
     */
    public void invoke(View view, Object param) {
        try {
            if (null != param && param.getClass().isArray()) {
                method.invoke(view, (Object[]) param);
            } else {
                method.invoke(view, param);
            }
        } catch (RuntimeException ex) {
            Log.e(TAG, "invoke failed:" + ex.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "invoke failed:", e);
        }
    }
}
