package com.huawei.hmf.qinvoke.impl;

import com.huawei.hmf.qinvoke.DBundle;

/**
 * A DBundle that takes extra values.
 */
public interface DMutableBundle extends DBundle {
    void set(String name, Object value);
}
