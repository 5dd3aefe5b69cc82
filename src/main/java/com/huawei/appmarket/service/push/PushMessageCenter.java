/*
 * Singleton registry that maps push message type strings to filter and handler classes, and keeps
 * a set of listener classes. It stores classes, not instances: getHandler and getListeners create
 * new objects by reflection on every call. Registered classes therefore need an accessible
 * no-argument constructor and cannot keep state between calls. Only getInstance takes the lock.
 */
package com.huawei.appmarket.service.push;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.huawei.fastapp.AppLogger;

/**
 * 推送消息中心单例，保存filter、handler和listener的实现类
 */
public class PushMessageCenter {

	/**
	 * 锁
	 */
	private static final Object LOCK = new Object();

	/**
	 * 单例 实例
	 */
	private static PushMessageCenter instance = null;

	/**
	 * 日志标签
	 */
	private static String TAG = "PushMessageCenter";

	/**
	 * 保存String类型和PushFilter实现对应的Filter Class
	 */
	private Map<String, Class> filterClasses = new HashMap<String, Class>();

	/**
	 * 保存String类型和PushHandler实现对应的Handler Class
	 */
	private Map<String, Class> handlerClasses = new HashMap<String, Class>();
	/**
	 * 保存PushListener实现对应的Listener Class
	 */
	private Set<Class> listenerClasses = new HashSet<Class>();

	/**
	 * 获取单例
	 *
	 * @return
	 */
	public static PushMessageCenter getInstance() {
		// Lazy creation under the lock, so concurrent first calls share one instance.
		synchronized (LOCK) {
			if (instance == null) {
				instance = new PushMessageCenter();
			}
			return instance;
		}

	}

	/**
	 * 保存消息过滤类型和类
	 *
	 * @param type 类型
	 * @param clazz Class
	 */
	public void registerFilter(String type,
			Class<? extends PushFilter> clazz) {
		// Registering the same type again replaces the earlier class.
		filterClasses.put(type, clazz);
	}

	/**
	 * 获取已经保存的过滤类的key
	 * 
	 * @return List<String>
	 */
	public List<String> getFilterKeys() {
		List<String> filterKeys = new ArrayList<String>();
		// Keys come back in HashMap iteration order, not in the order they were registered.
		for (Map.Entry<String, Class> entry : filterClasses.entrySet()) {
			filterKeys.add(entry.getKey());
		}
		return filterKeys;
	}

	/**
	 * 获取过滤类
	 *
	 * @param key 类型
	 * @return Class
	 */
	public Class getFilterClass(String key) {
		return filterClasses.get(key);
	}

	/**
	 * 注册消息Handler
	 *
	 * @param clazz 消息Handler类型
	 * @param type 消息类型数组
	 */
	public void registerHandler(Class<? extends PushHandler> clazz, String... type) {
		for (String eventType : type) {
			// One class can serve several types. A later registration for a type overwrites the
			// earlier one.
			handlerClasses.put(eventType, clazz);
		}
	}

	/**
	 * 获取Handler
	 *
	 * @param type 消息类型
	 * @return PushHandler
	 */
	public PushHandler getHandler(String type) {
		Class clazz = handlerClasses.get(type);
		if (clazz == null) {
			return null;
		}
		Object handler = null;
		try {
			// Instantiation failures are only logged. handler then stays null, and the instanceof
			// check below turns that into a null return.
			handler = clazz.newInstance();
		} catch (InstantiationException e) {
			AppLogger.error(TAG, "get PushHandler falid" + e.getMessage());
		} catch (IllegalAccessException e) {
			AppLogger.error(TAG, "get PushHandler falid" + e.getMessage());
		}

		// instanceof is false for null, so a failed instantiation returns null, the same result as
		// an unregistered type.
		if (handler instanceof PushHandler) {
			return (PushHandler) handler;
		} else {
			return null;
		}
	}

	/**
	 * 注册消息监听
	 *
	 * @param clazz 消息监听类型
	 */
	public void registerListener(Class<? extends PushListener> clazz) {
		// The set ignores a second registration of the same class.
		listenerClasses.add(clazz);
	}

	/**
	 * 获取所有的消息监听
	 *
	 * @return Set<PushListener>
	 */
	public Set<PushListener> getListeners() {
		// Each call builds fresh listener objects. Classes that fail to instantiate are skipped
		// rather than aborting the whole set.
		Set<PushListener> listener=new HashSet<PushListener>();
		for (Class clazz : listenerClasses) {
			Object instance=null;
			try {
				instance=clazz.newInstance();
			}catch (InstantiationException e) {
				AppLogger.error(TAG, "get PushHandler falid" + e.getMessage());
			} catch (IllegalAccessException e) {
				AppLogger.error(TAG, "get PushHandler falid" + e.getMessage());
			}
			
			if(instance instanceof PushListener){
				listener.add((PushListener)instance);
			}
		}
		return listener;
	}


}
