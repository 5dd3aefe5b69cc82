package com.huawei.appgallery.foundation.ui.css.adapter.param;

/**
 * Receives the setter argument that an asynchronous generator produced.
 */
public interface GeneratorCallBack {
    void done(Object param);
}
