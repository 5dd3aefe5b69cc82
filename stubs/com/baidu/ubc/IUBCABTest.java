// Stand-in for the UBC statistics SDK's A/B switch contract (outside code).
package com.baidu.ubc;

public interface IUBCABTest {
    boolean isUseH2Enable();

    boolean isUbcRuntimeSaveToYalogEnable();

    boolean isDisableNonRealTime();

    int getNonRealTimeGlobalTimeout();

    boolean isSetLogId();

    boolean isMapCommonParamEnable();

    int getNonRealTimeMaxSize();

    String getABTestExpInfos();
}
