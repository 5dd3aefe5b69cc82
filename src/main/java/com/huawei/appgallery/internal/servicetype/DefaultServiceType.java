/*
 * Fallback for IServiceType that answers every query with a constant: service type 0, and never an
 * inner center type.
 */
package com.huawei.appgallery.internal.servicetype;

import android.app.Activity;

public class DefaultServiceType implements IServiceType {

    @Override
    public int getDefaultServiceType() {
        return 0;
    }

    @Override
    public boolean isInnerCenterServiceType(int servicetype) {
        return false;
    }

    @Override
    public int getServiceType(Activity activity) {
        return 0;
    }
}
