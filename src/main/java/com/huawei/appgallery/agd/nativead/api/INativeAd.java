package com.huawei.appgallery.agd.nativead.api;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.appgallery.agd.core.api.Image;
import com.huawei.appgallery.agd.core.api.Video;
import com.huawei.appgallery.agd.core.impl.IAgdAd;
import com.huawei.hms.ads.nativead.NativeAd;

import java.util.List;

/**
 * 原生广告数据类，表示广告文字素材和图片素材等广告内容的数据。
 */
public interface INativeAd extends IAgdAd {
    /**
     * Values returned by getPlatformType. DownloadApi also checks the implementation class, so the
     * code alone does not select a download path.
     */
    int PLATFORM_AG = 1;
    /**
     * Only for this platform does getPpsNativeAd return the HMS ad. For PLATFORM_AG it returns
     * null.
     */
    int PLATFORM_PPS = 2;

    /**
     * 销毁广告
     */
    void destroy();

    /**
     * 获取广告关联的应用名称。
     *
     * @return 广告关联的应用名称。返回null说明应用名称不可用。
     */
    String getAdAppName();

    /**
     * 媒体是否允许展示广告
     *
     * @return 媒体是否允许展示广告的标志
     */
    Integer getAdCardShowFlag();

    /**
     * 获取广告标签
     *
     * @return 广告标签
     */
    String getAdSign();

    /**
     * 获取广告来源标签
     *
     * @return 广告来源标签
     */
    String getAdSource();

    /**
     * 获取应用权限信息Uri地址。可用于向用户展示获取设备的权限的应用信息。
     *
     * @return 应用权限信息地址。返回null说明应用隐私信息Uri不可用。
     */
    String getAppPermissionUrl();

    /**
     * 获取行为按钮文本。
     *
     * @return 行为按钮文本。返回null说明行为按钮文本不可用。
     */
    String getCallToAction();

    /**
     * 获取广告物料的advertiser。
     *
     * @return 广告advertiser。返回null说明advertiser不可用。
     */
    String getCompany();

    /**
     * 获取物料类型。
     *
     * @return 物料类型
     */
    int getCreativeType();

    /**
     * 获取应用描述。
     *
     * @return 应用描述信息。返回null说明应用描述不可用。
     */
    String getDescription();

    /**
     * 获取应用状态管理的必须信息
     *
     * @return 下载参数
     */
    String getDownloadParams();

    /**
     * 获取广告的应用图标素材。
     *
     * @return 广告应用的图标。返回null说明图标不可用。
     */
    Image getIcon();

    /**
     * 获取广告应用的图片。
     *
     * @return 广告应用图片素材列表。返回null或空数组说明图片不可用。
     */
    List<Image> getImages();

    /**
     * 获取应用的包名。
     *
     * @return 应用包名。返回null说明应用包名不可用。
     */
    String getPackageName();

    /**
     * 获取广告来源
     *
     * @return 广告来源{@link INativeAd#PLATFORM_AG } {@link INativeAd#PLATFORM_PPS}
     */
    int getPlatformType();

    /**
     * 获取广告来源{@link INativeAd#PLATFORM_AG }时返回null
     * 如果为{@link INativeAd#PLATFORM_PPS}时，返回对应的nativeAd
     *
     * @return PPS NativeAd
     */
    NativeAd getPpsNativeAd();

    /**
     * 获取隐私声明Uri。
     *
     * @return 隐私声明Uri。返回null说明隐私声明Uri不可用。
     */
    String getPrivacyUrl();

    /**
     * 获取应用标题。
     *
     * @return 应用标题。返回null说明应用标题不可用。
     */
    String getTitle();

    /**
     * 获取应用版本名。
     *
     * @return 应用版本名。返回null说明应用版本名不可用。
     */
    String getVersionName();

    /**
     * 获取广告内容视频素材。
     *
     * @return 广告的视频素材。返回null说明视频素材不可用。
     */
    Video getVideo();

    void onAdClose(List<String> list);

    void recordExposureEvent();

    void recordShowStartEvent();

    /**
     * 打开应用信息详情页
     *
     * @param activity 容器activity
     */
    void showAppDetailPage(Activity activity);

    /**
     * 触发点击
     *
     * @param activity  activity
     * @param clickArea 点击坐标
     */
    void triggerClick(Activity activity, Bundle clickArea);
}
