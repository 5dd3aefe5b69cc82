/*
 * Static record hook taking an object and a reflected Method; the call has no effect.
 */
package com.huawei.appgallery.base.simopt;

import java.lang.reflect.Method;

public class ReflectRecorder {
    public static void record(Object object, Method method) {
    }
}
