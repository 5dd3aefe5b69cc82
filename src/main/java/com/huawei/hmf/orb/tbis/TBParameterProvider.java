package com.huawei.hmf.orb.tbis;

/**
 * The text values of one call's parameters, by position and by name.
 */
public interface TBParameterProvider {
    int getParameterCount();

    String getValueByIndex(int index);

    String getValueByName(String name);
}
