/*
 * Interface to register an FLSNodeDelegate and read back the registered one.
 */
package com.huawei.flexiblelayout.card.snode;

public interface FLSNodeService {
    /**
     * 注册RecyclerView 吸附Delegate
     *
     */
    void registerViewDelegate(FLSNodeDelegate delegate);

    /**
     * 获取注册的Delegate
     */
    FLSNodeDelegate getDelegate();
}
