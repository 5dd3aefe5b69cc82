package com.huawei.fastapp.app.base.listener;

/**
 * 实现该接口可以对回退键做一些拦截处理
 *
 */
public interface Interceptable {
    /**
     * @return true 代表已经对回退事件做了处理，false代表回退事件没有被处理
     */
    boolean interceptBackPressed();
}
