/*
 * Callback that keeps the value it was completed with, so the value can be read afterwards.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.callback.Callback2;

/**
 * 结果值持有对象
 */
public class ResultHolder extends Callback2 {
    /**
     * Tells a completed null result apart from no result at all.
     */
    public boolean hasResult = false;
    public Object resultSet;

    public Object getValue() {
        return resultSet;
    }

    public boolean hasResultSet() {
        return hasResult;
    }

    public void setResult(Object value) {
        hasResult = true;
        resultSet = value;
    }

    /**
     * The callback registry completes a holder with the page's answer.
     */
    @Override
    public void complete(Object result) {
        // The parent completion runs first, and only then is the value stored.
        super.complete(result);
        setResult(result);
    }
}
