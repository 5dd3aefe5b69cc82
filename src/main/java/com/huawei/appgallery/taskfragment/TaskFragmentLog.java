/*
 * Shared TaskFragment logger: one LogAdaptor instance with tag "TaskFragment" and argument 1.
 */
package com.huawei.appgallery.taskfragment;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * TaskFragment组件日志组件
 */
public class TaskFragmentLog extends LogAdaptor {
    public static final TaskFragmentLog LOG = new TaskFragmentLog();

    private TaskFragmentLog() {
        super("TaskFragment", 1);
    }
}
