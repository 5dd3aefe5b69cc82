package com.huawei.hmf.orb.tbis;

import com.huawei.hmf.annotation.NamedMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * One public method of a service type, as a call can name it.
 */
public final class TBMethod {
    private final Method method;

    private TBMethod(Method method) {
        this.method = method;
    }

    public static List<TBMethod> of(Class<?> type) {
        List<TBMethod> result = new ArrayList<>();
        for (Method method : type.getMethods()) {
            if (method.getDeclaringClass() != Object.class) {
                result.add(new TBMethod(method));
            }
        }
        return result;
    }

    /** The name a call uses: the method's @NamedMethod, else its own name. */
    public String getName() {
        NamedMethod named = method.getAnnotation(NamedMethod.class);
        return named != null ? named.value() : method.getName();
    }

    public Method getMethod() {
        return method;
    }
}
