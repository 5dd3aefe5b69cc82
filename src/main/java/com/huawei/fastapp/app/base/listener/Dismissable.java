/*
 * Callback fired when something is dismissed; it takes no arguments.
 */
package com.huawei.fastapp.app.base.listener;

/**
 * 可关闭的接口
 *
 */
public interface Dismissable {

    void onDismiss();

}
