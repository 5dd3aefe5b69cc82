/*
 * API contract for service-type lookups (a default type, a per-activity type and an inner-center
 * check), with DefaultServiceType declared as the default implementation.
 */
package com.huawei.appgallery.internal.servicetype;

import android.app.Activity;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(DefaultServiceType.class)
public interface IServiceType extends IApi {

    int getDefaultServiceType();

    boolean isInnerCenterServiceType(int serviceType);

    int getServiceType(Activity activity);
}
