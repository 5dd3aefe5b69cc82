/*
 * An API that returns a list of names; DefaultImpl names EmptyListProvider as its default
 * implementation.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

import java.util.List;

@DefaultImpl(EmptyListProvider.class)
public interface NamesProvider extends IApi {
    List<String> getNames();
}
