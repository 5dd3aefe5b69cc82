/*
 * Logger for the "CardFrame" tag; the private constructor makes LOG the only instance.
 */
package com.huawei.appgallery.foundation;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * 模块日志类。
 * 
 */
public class CardFrameLog extends LogAdaptor {
    public static final CardFrameLog LOG = new CardFrameLog();

    private CardFrameLog() {
        super("CardFrame", 1);
    }
}
