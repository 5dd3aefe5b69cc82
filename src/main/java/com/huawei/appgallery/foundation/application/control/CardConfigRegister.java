/*
 * Holds one app-wide registration of a card config class and builds ICardConfig objects from it on
 * demand. A caller registers a Class first, and each later getConfig call instantiates that class
 * by reflection, so registration must happen before any lookup.
 */
package com.huawei.appgallery.foundation.application.control;

import com.huawei.fastapp.Logger6;

public final class CardConfigRegister {
    private static final String TAG = "CardConfigRegister";

    private static final Object LOCK = new Object();

    private static CardConfigRegister instance;

    private Class config;

    private CardConfigRegister() {
    }

    /**
     * The first call creates the single instance; the lock stops two racing first calls from
     * making two.
     */
    public static CardConfigRegister getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new CardConfigRegister();
            }
            return instance;
        }
    }

    public void registerCardConfig(Class config) {
        this.config = config;
    }

    /**
     * Returns a new object on every call. It returns null if nothing is registered, if the object
     * is not an ICardConfig, or if construction throws.
     */
    public ICardConfig getConfig() {
        try {
            if (config != null) {
                Object object = config.newInstance();
                if (object instanceof ICardConfig) {
                    return (ICardConfig) object;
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
