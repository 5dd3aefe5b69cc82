package com.huawei.appgallery.log;

import android.content.Context;

/**
 * 日志打印方式接口定义
 */
public interface LogNode {
    /**
     * 初始化方法(由日志框架完成)
     *
     * @param context 应用上下文
     * @param param   日志参数
     */
    void init(Context context, LogParam param);

    /**
     * 日志打印方法
     *
     * @param line      日志长条(目前各打印方式均需打印该形式日志)
     * @param level     日志等级
     * @param tag       日志标记(模块标记 + "/"+ 类标记)
     * @param msg       日志内容
     * @param throwable 异常栈(可能为空)
     */
    void println(String line, int level, String tag, String msg, Throwable throwable);
}
