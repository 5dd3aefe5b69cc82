/*
 * A framework task whose rendering work runs when execute is called.
 */
package com.huawei.quickapp.framework.ui;

import com.huawei.quickapp.framework.common.IQATask;

public interface IQARenderTask extends IQATask {
    void execute();
}
