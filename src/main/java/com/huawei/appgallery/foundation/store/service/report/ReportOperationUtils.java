package com.huawei.appgallery.foundation.store.service.report;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.fastapp.QueueType;
import com.huawei.fastapp.RunnableTask;
import com.huawei.fastapp.TaskExecutor2;
import com.huawei.fastapp.app.bi.DistOperReportRequest;

/**
 * 运营统计上报工具类
 */

public class ReportOperationUtils {
    /** 按tab统计 */
    public static final String TAB_OPER = "1";
    /** 按详情页某位置统计 */
    public static final String DETAIL_COMMENT_OPER = "2";
    /** 按进入游戏渠道来源 */
    private static final String ENTER_GAME = "3";

    /** 拉起谷歌服务商店 */
    public static final String GOOGLE_APP = "4";

    /** 快应用安装 */
    public static final String FAST_APP = "5";

    /** deep link */
    public static final String DEEPLINK_OPER = "6";

    /** 打开app */
    public static final String OPEN_APP_OPER = "7";

    /** 分享 */
    public static final String SHARE_OPER = "8";

    /** 登录 */
    public static final String LOGIN_OPER = "9";

    /** 视频播放上报*/
    public static final String VIDEO_PLAY_OPER = "10";

    /** ratator search */
    public static final String RATATOR_SEARCH_OPER = "11";

    /** auto complete search */
    public static final String AUTO_COMPLETE_SEARCH_OPER = "12";

    /** hot word search */
    public static final String HOT_WORD_SEARCH_OPER = "13";

    /** 必备应用 */
    public static final String ESSENTIAL_APP_OPER = "14";
    /**首页左下角Tab入口点击*/
    public static final String CLICK_ENTRANCE_OPER = "16";

    /**
     * 上报运营统计数据
     * @param oper 运营统计类型
     * @param uri 地址
     * @param serviceType service type
     */
    public static void reportOperation(final String oper, final String uri, final int serviceType) {
        // Building and sending run on a CONCURRENT TaskExecutor2 worker, so this returns at once
        // and several reports can finish in any order.
        TaskExecutor2.INSTANCE.postTo(QueueType.CONCURRENT, new RunnableTask() {
            @Override
            public void run() {
                // No callback is passed, so the caller never sees the response; the parameters are
                // final so the anonymous task can capture them.
                ServerAgent.invokeServer(DistOperReportRequest.create(oper, uri, serviceType), null);
            }
        });

    }

    /**
     * 上报运营统计数据
     * @param oper 运营统计类型
     * @param uri 地址
     * @param serviceType service type
     * @param needReportOaid 是否需要上报oaid
     */
    public static void reportOperation(final String oper, final String uri,
                                       final int serviceType, final int needReportOaid) {
        // Same flow as the three-argument overload, but the request comes from createWithOaidReport instead
        // of create and also carries needReportOaid.
        TaskExecutor2.INSTANCE.postTo(QueueType.CONCURRENT,
                new RunnableTask() {
            @Override
            public void run() {
                ServerAgent.invokeServer(
                        DistOperReportRequest.createWithOaidReport(oper, uri, serviceType, needReportOaid),
                        null);
            }
        });
    }
}
