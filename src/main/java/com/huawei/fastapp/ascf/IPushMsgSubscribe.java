package com.huawei.fastapp.ascf;

import android.app.Activity;

import java.util.List;

/**
 * 消息订阅接口
 */
public interface IPushMsgSubscribe {
    /**
     * 打开消息订阅管理界面
     *
     * @param activity  打开订阅消息管理页面的Activity
     * @param pkgName   应用包名
     */
    void openNoticeManager(Activity activity, String pkgName);

    /**
     * 查询是否已经订阅了消息
     *
     * @param callback 调用结果
     * @param pkgName  应用包名
     */
    void querySubscribeSetting(CommonCallback callback, String pkgName);

    /**
     * 申请订阅消息
     *
     * @param msgIdList 订阅消息id列表
     * @param callback 调用结果
     * @param activity  打开订阅消息列表的Activity
     * @param pkgName   应用包名
     */
    void requestSubscribeMessage(List<String> msgIdList, CommonCallback callback, Activity activity, String pkgName);
}
