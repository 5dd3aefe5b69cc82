package com.huawei.ascf.test.data;

import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.io.Serializable;

/**
 * A sub package of a preset package (PkgData.subpackages); nothing reads its fields yet.
 */
@KeepNotProguard
public class SubPkgData implements Serializable {
    private static final long serialVersionUID = 1L;
}
