package com.huawei.quickapp.ipcapi.hooks;

import android.app.Application;
import android.content.Context;

import com.huawei.fastapp.commons.bi.BiConfig;

/**
 * 埋点上报对外接口
 */
public interface IBiReport {

    /**
     * ReportLevel
     *
     * @param application 宿主Application
     * @return 埋点级别
     */
    @BiConfig.ReportLevel
    int getReportLevel(Application application);

    /**
     * 埋点上报所需的设备信息
     */
    interface IBiSettings {

        /**
         * 获取当前应用的品牌 ID
         *
         * @return 当前应用的品牌 ID
         */
        String getAppBrandId();

        /**
         * 取 Pad 或 Phone 上的型号。
         *
         * @return 型号
         */
        String getAutoModel();

        /**
         * 获取设备ID
         *
         * @param context 应用上下文。
         * @return 设备ID
         */
        String getDeviceId(Context context);

        /**
         * 取手机厂商信息。
         *
         * @return 手机厂商信息
         */
        String getHandsetManufacturer();

        /**
         * 取硬件终端品牌信息（OEM厂商名称）。
         *
         * @return 硬件终端品牌信息
         */
        String getHansetBrandId();

        /**
         * 取 Pad 或 Phone 上的IMEI。
         *
         * @param parent 应用上下文
         * @return Pad或Phone上的IMEI
         */
        String getImei(Application parent);

        /**
         * 取Pad或Phone上的网络国家号码。
         *
         * @return 网络国家号码
         */
        String getMcc();

        /**
         * 取Pad或Phone上的网络号码。
         *
         * @return 网络号码
         */
        String getMnc();

        /**
         * 取终端的用户OAID。
         *
         * @return 返回OAID
         */
        String getOAID();

        /**
         * 取Pad或Phone上的网络类型。
         *
         * @return 网络类型
         */
        String getPhoneType();

        /**
         * 取设备Android ID
         *
         * @param parent 应用上下文
         * @return Android ID
         */
        String getUdid(Application parent);

    }

}
