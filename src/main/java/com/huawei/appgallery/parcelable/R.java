package com.huawei.appgallery.parcelable;

public final class R {
}
