/*
 * One callable member of a native module or component: invoke runs it against a target,
 * getParameterTypes describes the arguments it takes, and two flags tell whether it runs on the UI
 * thread or returns a promise.
 */
package com.taobao.weex.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

public interface Invoker {
  Object invoke(Object target, Object... param) throws InvocationTargetException,IllegalAccessException;
  Type[] getParameterTypes();
  boolean isRunOnUIThread();
  boolean isPromise();
}
