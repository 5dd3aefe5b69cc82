package com.huawei.fastapp;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.quickapp.framework.QASDKInstance;

/**
 * 表示广告的控制类
 */
public interface FastAppAdController {
    /**
     * 代表广告处理成功或者可以进入初始化流程
     */
    int STATUS_OK = 0;

    /**
     * 代表广告处理失败或者不能进入初始化流程
     */
    int STATUS_ERROR = -1;

    /**
     * 代表广告没有填充
     */
    int STATUS_CODE_NEG3 = -3;

    /**
     * 代表load超时
     */
    int STATUS_CODE_NEG4 = -4;

    /**
     * 显示广告的view
     *
     * @param view 要显示的view
     * @param qaSDKInstance qa实例
     * @param splashType 启屏广告类型
     * @return 如果显示广告view成功，返回true; 其他返回false.
     */
    boolean showAdView(View view, QASDKInstance qaSDKInstance, String splashType);

    /**
     * 显示广告view
     *
     * @param view 广告创建的view
     */
    void attachAdView(View view);

    /**
     * 开始下载广告
     */
    int startDownload();

    /**
     * 判断广告是否已经下载完成
     *
     * @return 如果广告已经下载完成，返回true;其他返回false
     */
    boolean isAdLoaded();

    /**
     * 设置广告是否正在显示
     *
     * @param state 启屏广告显示状态 ok代表启屏;其他或空字符串代表不显示启屏广告
     */
    void setAdState(String state);

    /**
     * 启屏广告是否正在显示
     *
     * @return true正在显示；false不显示
     */
    boolean isAdShowing();

    /**
     * 设置启屏广告事件监听
     *
     * @param adListener 广告监听事件
     */
    void setAdListener(@NonNull DownloadListener2 adListener);

    /**
     * 获取启屏广告id
     *
     * @return 广告id
     */
    String getAdId();

    /**
     * 设置启屏广告id
     *
     * @param adId 广告id
     */
    void setAdId(String adId);

    /**
     * 获取启屏广告type
     *
     * @return 广告type
     */
    String getAdType();

    /**
     * 获取启屏广告槽id
     *
     * @return 广告槽id
     */
    String getAdSlot();

    /**
     * 启屏广告分发事件
     *
     * @param adId 广告id
     * @param callback 广告的类型
     * @param adSlot 当前广告槽
     * @param qaSDKInstance 当前sdk实例
     * @param eventData 事件的数据内容
     * @return 若启屏广告是广告卡屏事件且广告组件不是带跳过按钮组件，返回true
     */
    boolean dispatchAdEvent(String adId, String callback, String adSlot, QASDKInstance qaSDKInstance, String eventData);

    /**
     * 通知启屏广告状态
     *
     * @param callback 广告逻辑
     * @param adId 广告id
     */
    void notifyAdResult(ResultCallback<Integer> callback, String adId);

    /**
     * 获取广告的下载进度
     *
     * @return 下载进度，没有广告时为0
     */
    int getStatusCode();

    /**
     * 暂停下载广告
     *
     * @return 暂停结果，没有广告时为-1
     */
    int pauseDownload();

    /**
     * 销毁启屏
     */
    void destroy();

    /**
     * 继续下载广告
     *
     * @return 继续结果，没有广告时为-1
     */
    int resumeDownload();

    /**
     * 广告关闭事件处理
     */
    void onClose();

    /**
     * 设置广告是否启用
     *
     * @param adConfig 广告配置
     * @return 如果广告配置为true，返回true；其他返回false
     */
    boolean isAdEnabled(String adConfig);

    /**
     * 获取广告配置
     *
     * @param key 广告key
     * @return 广告value
     */
    String getAdValue(String key);

    /**
     * 获取广告参数
     *
     * @param key 广告参数key
     * @return 广告参数value
     */
    String getAdParam(@NonNull String key);

    /**
     * 获取广告扩展参数
     *
     * @param key 扩充参数key
     * @return 扩充参数value
     */
    String getAdExtra(String key);

    /**
     * Forwards a touch event along with the first click time and a sensor result.
     */
    void onTouchEvent(MotionEvent event, long firstClickTime, int sensorResult);

    /**
     * Lifecycle hook for when the host pauses.
     */
    void onPause();

    /**
     * Lifecycle hook for when the host resumes.
     */
    void onResume();
}
