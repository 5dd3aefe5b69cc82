/*
 * Callback handed the clicked point annotation as its implementation object.
 */
package com.huawei.hms.maps.provider.inhuawei.listener;

import com.huawei.hms.maps.adv.model.PointAnnotationImpl;

public interface IOnPointAnnotationClickListener {
    void onPointAnnotationClick(PointAnnotationImpl pointAnnotation);
}
