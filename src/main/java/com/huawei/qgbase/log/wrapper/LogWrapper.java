/*
 * Static logging front end that forwards each call to the one implementation installed by init.
 * Until init is called, or after init(null), every log call does nothing and getTagPrefix returns
 * an empty string. The implementation sits in a plain static field, so calls made before init are
 * simply dropped.
 */
package com.huawei.qgbase.log.wrapper;

public class LogWrapper {
    private static ILogWrapperImp mImp;

    public static void init(ILogWrapperImp imp) {
        mImp = imp;
    }

    public static <T> void i(String tag, T object) {
        if (mImp != null) {
            mImp.logi(tag, object);
        }
    }

    public static void w(String tag, String msg) {
        if (mImp != null) {
            mImp.logw(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (mImp != null) {
            mImp.logd(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (mImp != null) {
            mImp.loge(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable thr) {
        if (mImp != null) {
            mImp.loge(tag, msg, thr);
        }
    }

    public static void i(String msg) {
        if (mImp != null) {
            mImp.logi(msg);
        }
    }

    public static void e(Throwable thr) {
        if (mImp != null) {
            mImp.loge(thr);
        }
    }

    public static String getTagPrefix() {
        return mImp != null ? mImp.getTagPrefix() : "";
    }

    /**
     * Contract a host supplies to receive log calls; the generic logi accepts any object and
     * leaves its formatting to the implementation.
     */
    public interface ILogWrapperImp {
        public <T> void logi(String tag, T object);
        public void logw(String tag, String msg);
        public void logd(String tag, String msg);
        public void loge(String tag, String msg);
        public void loge(String tag, String msg, Throwable e);

        public void logi(String msg);
        public void loge(Throwable e);

        public String getTagPrefix();
    }
}
