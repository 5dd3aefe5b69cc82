package com.huawei.fastapp;

public interface Consumer2<S> {
    /**
     * accept
     * @param s source object
     */
    void accept(S s);
}
