package com.huawei.fastapp.app.bi;

import android.app.Application;
import android.content.Context;

import com.huawei.fastapp.commons.bi.BiConfig;

/**
 * BI上报支持
 */
public interface BiReportProvider {

    /**
     * BI数据上报接口
     */
    interface BiSettings {

        /**
         * 手机类型
         *
         * @return 手机类型
         */
        String getPhoneType();

        /**
         * AutoModel
         *
         * @return autoModel
         */
        String getAutoModel();

        /**
         * 获取MCC 移动设备国家代码（Mobile Country Code）
         *
         * @return MCC
         */
        String getMcc();

        /**
         * 获取MNC 移动网络号码（Mobile Network Code）
         *
         * @return MNC
         */
        String getMnc();

        /**
         * 手机生产商
         *
         * @return 手机生产商
         */
        String getHandsetManufacturer();

        /**
         * 手机品牌 ID
         *
         * @return 手机品牌 ID
         */
        String getHansetBrandId();

        /**
         * Udid
         *
         * @param context context
         *
         * @return Udid
         */
        String getUdid(Application context);

        /**
         * 获取设备IMEI码
         *
         * @param context context
         *
         * @return imei
         */
        String getImei(Application context);


        /**
         * @return the unique id
         */
        String getDeviceId(Context context);

        /**
         * 应用品牌 ID
         *
         * @return 应用品牌 ID
         */
        String getAppBrandId();
    }

    /**
     * Read on every BiHelper.getConfig call when a host config exists, and must be a value allowed
     * by BiConfig.ReportLevel. Level 3 installs the random-UUID factory; any other level restores
     * the default, and cached device IDs are cleared on each switch.
     */
    @BiConfig.ReportLevel
    int getReportLevel(Application context);

}
