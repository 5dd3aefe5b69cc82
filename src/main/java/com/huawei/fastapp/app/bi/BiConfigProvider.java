/*
 * Declares the contract a host supplies so that BI reports carry device and brand details and a
 * report level. The nested BiSettings part is implemented by DefaultBiSettings, and BiHelper
 * copies its values into the shared BiConfig.
 */
package com.huawei.fastapp.app.bi;

import android.app.Application;
import android.content.Context;

import com.huawei.fastapp.commons.bi.BiConfig;

/**
 *
 * BI配置接口。
 */
public interface BiConfigProvider {

    /**
     * 设置BI上报所需要的信息
     */
    interface BiSettings {
        String getMcc();

        String getMnc();

        /**
         * 手机厂商，用于业务上报入参
         *
         * @return handsetManufacturer
         */
        String getHandsetManufacturer();

        /**
         * 手机品牌，用于业务上报入参
         *
         * @return hansetBrandId
         */
        String getHansetBrandId();

        /**
         * 品牌的Id，用于业务上报入参
         *
         * @return appBrandId
         */
        String getAppBrandId();

        /**
         * autoModel上报字段
         *
         * @return autoModel
         */
        String getAutoModel();

        String getPhoneType();

        String getDeviceId(Context mContext);

        String getImei(Application application);

        String getUdid(Application application);
    }

    /**
     * Returns one of the levels allowed by BiConfig.ReportLevel for the given application.
     */
    @BiConfig.ReportLevel
    int getReportLevel(Application application);

}
