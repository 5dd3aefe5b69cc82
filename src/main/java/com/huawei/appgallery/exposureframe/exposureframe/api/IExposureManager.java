/*
 * Contract for collecting exposure records keyed by an int layout id and sending them on. Records
 * come in as a clicked card bean, one ExposureDetail or a list of them. The upload methods send
 * pending data at once, including one variant that takes channel parameters for a single detail
 * and one scoped to a layout id.
 */
package com.huawei.appgallery.exposureframe.exposureframe.api;

import com.huawei.appgallery.channelmanager.api.ChannelParams;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

import java.util.List;

public interface IExposureManager {
    void addClickExposure(int layouId, BaseCardBean data);

    void addExposure(int layouId, ExposureDetail data);

    void addExposures(int layoutId, List<ExposureDetail> detailList);

    void uploadAgdProExposure(int layouId, ExposureDetail exposure, ChannelParams channelParams);

    void uploadAllNoReportNow();

    void uploadAllNow();

    void uploadOOBE(int layoutId);
}
