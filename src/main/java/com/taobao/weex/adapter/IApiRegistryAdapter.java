/*
 * Declares a single registration step that may fail with WXException.
 */
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXException;

public interface IApiRegistryAdapter {
    void register() throws WXException;
}
