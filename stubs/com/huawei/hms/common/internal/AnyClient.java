// Stand-in for the HMS core client marker: any kit client a call runs on.
package com.huawei.hms.common.internal;

public interface AnyClient {
    boolean isConnected();
}
