package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

/**
 * 内部接口
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface RestrictedLibraryMarker {}
