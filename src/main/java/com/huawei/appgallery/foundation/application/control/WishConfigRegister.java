/*
 * Keeps one registered configuration class and makes an IWishConfig from it on request.
 * registerPropertiesConfig stores the class, and each later getConfig call builds a new instance
 * reflectively. A missing class, a class that is not an IWishConfig, or any construction error
 * yields null, with errors logged.
 */
package com.huawei.appgallery.foundation.application.control;

import com.huawei.fastapp.FastAppLogger;

/**
 * WishConfigRegister提供注册以及实例化配置类接口<br>
 */
public class WishConfigRegister {

    private static final String TAG = "WishConfigRegister";

    private static final Object LOCK = new Object();

    private static WishConfigRegister instance;

    /**
     * A raw Class, so any class can be registered; the IWishConfig check waits until getConfig.
     */
    private Class config;

    /**
     * 该方法属于WishConfigRegister的构造函数，定义为private类型
     */
    private WishConfigRegister() {
    }

    /**
     * 获取WishConfigRegister的实例化对象，由于该类是单例模式，因此这里使用synchronized关键字保证只实例化一次。<br>
     *
     * @return （类型）WishConfigRegister
     */
    public static WishConfigRegister getInstance() {
        // Locking every call, not only the first, keeps lazy creation to one instance across
        // threads.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new WishConfigRegister();
            }
            return instance;
        }
    }

    /**
     * 获取IWishConfig的实例化对象。<br>
     *
     * @return 失败返回Null <br>成功IWishConfig实例
     */
    public IWishConfig getConfig() {
        // 创建对象实例
        try {
            if (config != null) {
                // A new object on every call with nothing cached; this needs an accessible
                // no-argument constructor.
                Object propertiesConfig = config.newInstance();
                if (propertiesConfig instanceof IWishConfig) {
                    // 实例IWishConfig对象属于IWishConfig,那么返回
                    return (IWishConfig) propertiesConfig;
                }
            }
        } catch (IllegalAccessException ex) {
            // 非法访问类实例化对象
            FastAppLogger.error(
                    TAG,
                    "IllegalAccessException, ex: "
                            + ex.toString()
            );
        } catch (InstantiationException e) {
            // 抽象类实例化对象
            FastAppLogger.error(TAG, "InstantiationException, e: " + e.toString());
        } catch (Exception e) {
            // 异常
            FastAppLogger.error(TAG, "Exception, e: " + e.toString());
        }
        // Reached when nothing is registered, the class is not an IWishConfig, or construction
        // failed.
        return null;
    }

    /**
     * 注册配置类。<br>
     *
     * @param config Class<? extends IWishConfig>
     */
    public void registerPropertiesConfig(Class config) {
        this.config = config;
    }
}
