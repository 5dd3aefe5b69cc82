/*
 * Process-wide registry that passes protocol dialog results on to observers stored in a
 * ConcurrentHashMap under string keys. A caller registers under a key, for example one built by
 * getObserverKey. It then receives every notifyResult call until it unregisters with the same key.
 * The concurrent map lets registration and notification happen on different threads.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.observer;

import com.huawei.appgallery.agreement.AgreementLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 协议有关的回调管理
 */

public class ProtocolTrigger {

    public static final String TAG = "ProtocolTrigger";

    public static final ProtocolTrigger INSTANCE = new ProtocolTrigger();

    public static ProtocolTrigger getInstance() {
        return INSTANCE;
    }

    /**
     * 存放回调监听器
     */
    public final ConcurrentHashMap<String, ProtocolDialogObserver> mObservers = new ConcurrentHashMap<>();

    /**
     * 将协议弹窗结果通知给所有已注册的Observer
     * @param dialogId 弹窗id
     * @param action 弹窗操作
     * @param agree 弹窗操作结果：true同意，false不同意
     */
    public void notifyResult(String dialogId, int action, boolean agree) {
        AgreementLog.LOG.i(TAG, "notifyResult, dialogId = " + dialogId + " action = " + action + " result = " + agree);
        // Iterates the live map, so an observer added or removed during the loop may or may not be
        // notified this time.
        for (Map.Entry<String, ProtocolDialogObserver> entry : mObservers.entrySet()) {
            ProtocolDialogObserver observer = entry.getValue();
            if (observer != null) {
                observer.onDialogResult(dialogId, action, agree);
            }
        }
    }

    /**
     * 注册一个Observer,协议操作结果以回调形式返回
     * @param key 唯一标识
     * @param observer observer
     */
    public void registerObserver(String key, ProtocolDialogObserver observer) {
        AgreementLog.LOG.i(TAG, "registerObserver, key = " + key);
        // Registering an existing key replaces the earlier observer, so each key holds at most one
        // observer.
        mObservers.put(key, observer);
    }

    /**
     * 注销Observer
     * @param key 唯一标识
     */
    public void unregisterObserver(String key) {
        AgreementLog.LOG.i(TAG, "unregisterObserver, key = " + key);
        mObservers.remove(key);
    }

    /**
     * 通过对象获取在该类中使用的key
     * @param o 对象
     * @return 类名与hashCode拼接的key
     */
    public static String getObserverKey(Object o) {
        // Class name followed directly by hashCode; a Foo instance whose hash is 12345 gives
        // "Foo12345" after its package-qualified name. The same object gives the same key for
        // register and unregister as long as its hashCode doesn't change.
        return o.getClass().getName() + o.hashCode();
    }
}
