/*
 * Iterator over values that also exposes getNode, which returns an HttpHeader.
 */
package com.huawei.fastapp;

import java.util.Iterator;

/**
 * 数值迭代器
 */
public interface ValueIterator extends Iterator<Object> {

    /**
     * 判断当前是否有下一个元素
     *
     * @return boolean true表示有下一个元素，否则表示没有
     */
    @Override
    boolean hasNext();

    HttpHeader getNode();
}
