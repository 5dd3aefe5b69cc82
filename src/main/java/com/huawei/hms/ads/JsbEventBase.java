/*
 * Gives event-reporting bridge handlers a common JsbProxy base that only forwards apiName.
 */
package com.huawei.hms.ads;

public abstract class JsbEventBase extends JsbProxy {
    public JsbEventBase(String apiName) {
        super(apiName);
    }
}
