package com.huawei.fastapp;

import com.huawei.quickapp.framework.ui.component.QAComponent;

/**
 * The canvases of one app instance by id; register and rebind answer one of the RESULT_ codes of the
 * implementation.
 */
public interface CanvasRegistry {
    int register(String canvasId, QAComponent<?> canvas);

    int rebind(String prevCanvasId, String newCanvasId, QAComponent<?> canvas);

    void unregister(String canvasId);

    void clear();

    boolean contains(String id);
}
