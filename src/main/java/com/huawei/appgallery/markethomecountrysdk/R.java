package com.huawei.appgallery.markethomecountrysdk;

/**
 * R 文件
 *
 */
public final class R {

    private R() {
    }

    /**
     * 字符串资源
     *
     */
    public static final class string {

        private string() {
        }
    }
}
