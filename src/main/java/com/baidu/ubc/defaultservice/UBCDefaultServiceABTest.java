/*
 * A no-op A/B test configuration in which every switch is off: each boolean method returns false,
 * each numeric limit returns 0, and the experiment info is null.
 */
package com.baidu.ubc.defaultservice;

import com.baidu.ubc.IUBCABTest;

public class UBCDefaultServiceABTest implements IUBCABTest {

    @Override
    public boolean isUseH2Enable() {
        return false;
    }

    @Override
    public boolean isUbcRuntimeSaveToYalogEnable() {
        return false;
    }

    @Override
    public boolean isDisableNonRealTime() {
        return false;
    }

    @Override
    public int getNonRealTimeGlobalTimeout() {
        // Zero is returned as is, with no special meaning attached here.
        return 0;
    }

    @Override
    public boolean isSetLogId() {
        return false;
    }

    @Override
    public boolean isMapCommonParamEnable() {
        return false;
    }

    @Override
    public int getNonRealTimeMaxSize() {
        return 0;
    }

    @Override
    public String getABTestExpInfos() {
        // Returns null rather than an empty string, so callers must handle null.
        return null;
    }
}
