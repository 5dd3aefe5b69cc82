/*
 * Declares a callback as a method name with its argument array.
 */
package com.taobao.weex.common;

/**
 * 回调对象
 */
public interface ICallbackObject {
  String getMethod();

  Object[] getArguments();
}
