/*
 * Carries a key, a value and a source, and when executed passes all three to the handler's
 * addParam.
 */
package com.huawei.fastapp;

public final class ParamEntry implements CommandExecutor {
    public String key;
    public String value;
    public String source;

    @Override
    public void execute(final OperationHandler queue) {
        queue.addParam(key, value, source);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        // The literal "undefined" is ignored, so the earlier source, null by default, stays in
        // place.
        if ("undefined".equals(source)) {
            return;
        }
        this.source = source;
    }
}
