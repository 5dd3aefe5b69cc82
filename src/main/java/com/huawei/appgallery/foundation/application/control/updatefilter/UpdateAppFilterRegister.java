/*
 * Stores the class that decides which apps are left out of update details, and turns it into an
 * IUpdateAppFilter on request. Because a class is stored rather than an object, each getFilter
 * call produces a separate filter instance.
 */
package com.huawei.appgallery.foundation.application.control.updatefilter;

import com.huawei.fastapp.Logger6;

/**
 * 应用更新详情过滤注册类
 *
 */
public final class UpdateAppFilterRegister {

    private static final String TAG = "UpdateAppFilterRegister";

    private static final Object LOCK = new Object();

    private static UpdateAppFilterRegister instance;

    private Class config;

    private UpdateAppFilterRegister() {
    }

    /**
     * Only the first call constructs the register; the synchronized block makes concurrent first
     * calls agree on one instance.
     */
    public static UpdateAppFilterRegister getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new UpdateAppFilterRegister();
            }
            return instance;
        }
    }

    /**
     * A later call overwrites the earlier filter class, and passing null makes getFilter return
     * null.
     */
    public void registerFilter(Class filter) {
        config = filter;
    }

    /**
     * Callers must handle null. It is returned when no class is registered, when the new object is
     * not an IUpdateAppFilter, or after a reflection error is logged.
     */
    public IUpdateAppFilter getFilter() {
        try {
            if (config != null) {
                Object object = config.newInstance();
                if (object instanceof IUpdateAppFilter) {
                    return (IUpdateAppFilter) object;
                }
            }
        } catch (IllegalAccessException ex) {
            Logger6.error(TAG, "IllegalAccessException, ex: " + ex.toString());
        } catch (InstantiationException e) {
            Logger6.error(TAG, "InstantiationException, e: " + e.toString());
        } catch (Exception e) {
            Logger6.error(TAG, "Exception, e: " + e.toString());
        }
        return null;
    }
}
