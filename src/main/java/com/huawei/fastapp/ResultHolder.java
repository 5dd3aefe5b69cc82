package com.huawei.fastapp;

/**
 * 结果值持有对象
 */
public class ResultHolder {
    /**
     * Separates a stored null result from no result at all.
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
}
