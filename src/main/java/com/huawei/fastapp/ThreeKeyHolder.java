package com.huawei.fastapp;

/**
 * holder which contain 3 key name
 */
public final class ThreeKeyHolder implements CommandExecutor {
    /**
     * The fields are public, so direct writes have the same effect as the setters.
     */
    public String firstKey;
    public String secondKey;
    public String thirdKey;

    @Override
    public void execute(OperationHandler operationHandler) {
        // Keys reach the handler in first, second, third order as stored. Unset keys are passed as
        // null.
        operationHandler.handleKeys(firstKey,secondKey,thirdKey);
    }

    /**
     * key name
     *
     * @return third key name
     */
    public String getThirdKey() {
        return this.thirdKey;
    }

    /**
     * key name
     *
     * @return first key name
     */
    public String getFirstKey() {
        return this.firstKey;
    }

    /**
     * key name
     *
     * @return second key name
     */
    public String getSecondKey() {
        return this.secondKey;
    }

    /**
     * set key name
     *
     * @param key third key name
     */
    public void setThirdKey(String key) {
        this.thirdKey = key;
    }

    /**
     * set key name
     *
     * @param key first key name
     */
    public void setFirstKey(String key) {
        this.firstKey = key;
    }

    /**
     * set key name
     *
     * @param key second key name
     */
    public void setSecondKey(String key) {
        this.secondKey = key;
    }

}
