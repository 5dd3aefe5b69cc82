package com.huawei.fastapp;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 设备信息帮助类
 *
 */
public interface DeviceInfoProvider2 {
    /**
     * 获取UDID实现
     *
     * @param application getUDID实现依赖 application
     * @return result udid
     */
    String getUdid(@NonNull Application application);

    /**
     * 获取 FastApp 产品 ApplicationID 实现
     *
     * @return result FastApp 产品 ApplicationID
     */
    String getSource();

    /**
     * 获取 IMEI 编号
     *
     * @param application application
     * @return result IMEI编号
     */
    String getImei(@NonNull Application application);

    /**
     * 获取ID的校验码
     *
     * @param context 上下文
     * @return result ID的校验码
     */
    String getDeviceId(@NonNull Context context);

    /**
     * 获取设备信息上传策略信息
     *
     * @param application 上下文
     * @return result 设备信息上传策略信息
     */
    int getReportLevel(@NonNull Application application);

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    String getAutoModel();

    /**
     * 获取手机制造商名称
     *
     * @return 手机制造商
     */
    String getHandsetManufacturer();

    /**
     * 获取手机品牌id
     *
     * @return 手机品牌id
     */
    String getHansetBrandId();

    /**
     * 获取运营商类型
     *
     * @return 运营商类型
     */
    String getPhoneType();

    /**
     * 获取手机序列号
     *
     * @param application 上下文
     * @return 手机序列号
     */
    String getSerialNumber(@NonNull Application application);

    /**
     * 获取国家移动码
     *
     * @return 国家移动码
     */
    String getMcc();

    /**
     * 获取网络移动码
     *
     * @return 网络移动码
     */
    String getMnc();

    /**
     * 获取App品牌id
     *
     * @return App品牌id
     */
    String getAppBrandId();

    /**
     * 获取OAID
     *
     * @return OAID
     */
    String getOAID();
}
