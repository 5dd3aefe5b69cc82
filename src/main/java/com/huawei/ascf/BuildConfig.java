package com.huawei.ascf;

public final class BuildConfig {
}
