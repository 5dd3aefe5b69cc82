/*
 * Maps download-button classes to delegate classes and builds delegates from that map.
 * registerButtonDelegate fills a DataHolder obtained through LazyLoadManager.produceData, and
 * createDelegate reads it through consumeData. An unregistered class gets a new
 * DefaultButtonDelegate. A registered one is built by reflection through its (Context)
 * constructor, and any failure is rethrown unchecked. The factory also keeps one static
 * IButtonInit and exposes DownloadButton's static list.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;

import com.huawei.appgallery.lazyload.LazyLoadDataRef;
import com.huawei.appgallery.lazyload.LazyLoadManager;
import com.huawei.fastapp.Logger6;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@LazyLoadDataRef(ButtonFactory.DataHolder.class)
public class ButtonFactory {

    /**
     * log str
     */
    private static final String TAG = "ButtonFactory";

    public static class DataHolder {
        /**
         * A ConcurrentHashMap rejects null keys and values, so registering or looking up null
         * throws NullPointerException.
         */
        private Map<Class<? extends BaseDownloadButton>, Class<? extends IButtonDelegate>>
                delegates = new ConcurrentHashMap<>();
    }

    public static IButtonDelegate createDelegate(Class<? extends BaseDownloadButton> key, Context context) {
        DataHolder data = LazyLoadManager.consumeData(DataHolder.class);
        // The lookup matches the exact class only, so a subclass of a registered button falls back
        // to the default delegate unless it is registered itself.
        Class<? extends IButtonDelegate> delegateClass = data.delegates.get(key);
        if (delegateClass == null) {
            Logger6.log(TAG, "delegate do not register.");
            return new DefaultButtonDelegate(context);
        }

        IButtonDelegate delegate;

        try {
            // The delegate must declare a constructor taking exactly one Context. If that
            // constructor is missing, or inaccessible, or it throws, the failure becomes
            // ButtonConstructorException.
            Constructor<?> constructor = delegateClass.getDeclaredConstructor(Context.class);
            delegate = (IButtonDelegate) constructor.newInstance(context);
        } catch (InvocationTargetException | NoSuchMethodException | InstantiationException
                | IllegalAccessException e) {
            throw new ButtonConstructorException("create Delegate failed.", e);
        }

        return delegate;
    }

    public static void registerButtonDelegate(Class<? extends BaseDownloadButton> key,
                                              Class<? extends IButtonDelegate> delegateClass) {
        DataHolder data = LazyLoadManager.produceData(DataHolder.class);
        // Registering the same button class again replaces its earlier delegate class.
        data.delegates.put(key, delegateClass);
    }

    /**
     * This is null until registerButtonInitialization is called, and each later call overwrites
     * it.
     */
    private static IButtonInit buttonInit;

    public static void registerButtonInitialization(IButtonInit init) {
        buttonInit = init;
    }

    public static IButtonInit getButtonInitImpl() {
        return buttonInit;
    }

    public static List<DownloadButton> getDownloadingButtons() {
        // This returns DownloadButton's own list object, not a copy, so changes through it affect
        // that list.
        return DownloadButton.mDownloadButtonList;
    }

    public static final class ButtonConstructorException extends RuntimeException {
        public ButtonConstructorException(String msg, Throwable t) {
            super(msg, t);
        }
    }

}
