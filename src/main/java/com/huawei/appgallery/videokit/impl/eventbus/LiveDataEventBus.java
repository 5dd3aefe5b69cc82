/*
 * A process-wide event bus that hands out one shared MutableLiveData per string key and filters
 * delivery so observers do not get a stale value on subscribe. withInfo creates or reuses a
 * BusLiveData in a concurrent map and updates its delivery flags on every lookup. BusLiveData
 * wraps each observer in an ObserverWrapper and tracks the wrappers by a key built from the event
 * key and the lifecycle owner. The wrappers forward a value only after setValue or postValue has
 * run since the last subscription, or when the caller asked for the current value.
 */
package com.huawei.appgallery.videokit.impl.eventbus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveDataEventBus {
    /**
     * Maps each event key to its live data. Entries are never removed, so every key used stays
     * cached for the life of the process.
     */
    private final Map<String, BusLiveData<Object>> mCacheBus;
    
    private LiveDataEventBus() {
        mCacheBus = new ConcurrentHashMap<>();
    }
    
    private static LiveDataEventBus get() {
        return SingletonHolder.DEFAULT_BUS;
    }
    
    public static MutableLiveData<Object> with(@NonNull String key) {
        return get().withInfo(key, Object.class, false, ObserverType.NORMAL);
    }
    
    public static <T> MutableLiveData<T> with(@NonNull String key, Class<T> type) {
        return get().withInfo(key, type, false, ObserverType.NORMAL);
    }
    
    public static <T> MutableLiveData<T> with(@NonNull String key, Class<T> type, ObserverType observerType) {
        return get().withInfo(key, type, false, observerType);
    }
    
    public static <T> MutableLiveData<T> with(@NonNull String key, Class<T> type, boolean startlessTime, ObserverType observerType) {
        return get().withInfo(key, type, startlessTime, observerType);
    }
    
    private <T> MutableLiveData<T> withInfo(@NonNull String key, Class<T> type, boolean startlessTime, ObserverType observerType) {
        // The check-then-put is locked so two threads asking for a new key at once cannot each
        // create a different BusLiveData for it.
        synchronized (mCacheBus) {
            if (!mCacheBus.containsKey(key)) {
                mCacheBus.put(key, new BusLiveData<Object>(key, observerType));
            }
        }
        
        BusLiveData<Object> busLiveData = mCacheBus.get(key);
        // This flag is overwritten on every lookup, so the most recent with() call decides whether
        // the next observer sees the current value.
        busLiveData.mNeedCurrentDataWhenFirstObserve = startlessTime;
        // SINGLE is sticky: once any caller has asked for SINGLE on a key, later NORMAL requests
        // leave it SINGLE, while a NORMAL key can still be upgraded.
        if (observerType == ObserverType.SINGLE || busLiveData.mObserverType == ObserverType.SINGLE) {
            busLiveData.mObserverType = ObserverType.SINGLE;
        } else {
            busLiveData.mObserverType = observerType;
        }
        // The same object is stored under Object, so the cast to T is unchecked and the type
        // argument only shapes the caller's view.
        return ((MutableLiveData<T>) mCacheBus.get(key));
    }
    
    public static class BusLiveData<T> extends MutableLiveData<T> {
        private String mEventType;
        private boolean mNeedCurrentDataWhenFirstObserve;
        private ObserverType mObserverType;
        /**
         * Maps an observer key to the newest wrapper registered under it. For lifecycle observers
         * the key is the event key plus owner.toString(); for forever observers it is the event
         * key alone.
         */
        private final Map<String, ObserverWrapper<? super T>> mCacheObserver = new HashMap<>();
        /**
         * Shared by every observer of this key: false blocks delivery in all wrappers until the
         * next setValue or postValue sets it true.
         */
        private boolean mIsStartChangeData = false;
        
        private BusLiveData(String eventType, ObserverType observerType) {
            this.mEventType = eventType;
            this.mObserverType = observerType;
        }
        
        /**
         * Under one key a second wrapper must use the same observer type. In SINGLE mode the old
         * wrapper is unregistered, so each owner keeps one observer. In NORMAL mode both stay
         * attached and only the map forgets the old one.
         */
        private void removeAndPutObserver(String observerKey, ObserverWrapper<? super T> observerWrapper) {
            if (mCacheObserver.containsKey(observerKey)) {
                ObserverWrapper<? super T> oldObserver = mCacheObserver.get(observerKey);
                if (oldObserver != null) {
                    if (oldObserver.mObserverType != observerWrapper.mObserverType)
                        throw new IllegalArgumentException("Cannot add the same observer with different observerType");
                    if (mObserverType == ObserverType.SINGLE) {
                        removeObserver(oldObserver);
                    }
                }
            }
            mCacheObserver.put(observerKey, observerWrapper);
        }
        
        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            // Two observers from the same owner share this key, so in SINGLE mode the second
            // replaces the first.
            String observerKey = mEventType + owner.toString();
            ObserverWrapper<? super T> observerWrapper = new ObserverWrapper<>(observer,
                    observerKey, this, mObserverType);
            removeAndPutObserver(observerKey, observerWrapper);
            super.observe(owner, observerWrapper);
        }
        
        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            // All forever observers share the bare event key, so in SINGLE mode only the last one
            // registered stays attached.
            ObserverWrapper<? super T> observerWrapper = new ObserverWrapper<>(observer,
                    mEventType, this, mObserverType);
            removeAndPutObserver(mEventType, observerWrapper);
            super.observeForever(observerWrapper);
        }
        
        @Override
        public void postValue(T value) {
            // The flag is set before posting, so wrappers created before the posted value arrives
            // will still deliver it.
            mIsStartChangeData = true;
            super.postValue(value);
        }
        
        @Override
        public void removeObserver(@NonNull Observer<? super T> observer) {
            // Callers usually hold their own observer, not the wrapper, so the wrapper holding
            // that exact instance is looked up and removed in its place.
            if (!(observer instanceof ObserverWrapper)) {
                for (ObserverWrapper<? super T> wrapper : mCacheObserver.values()) {
                    if (wrapper.observer == observer) {
                        observer = wrapper;
                        break;
                    }
                }
            }
            super.removeObserver(observer);
            // If no wrapper matched, the raw observer is passed on and the map is left unchanged.
            if (observer instanceof ObserverWrapper) {
                mCacheObserver.remove(((ObserverWrapper<?>) observer).mObserverKey);
            }
        }
        
        @Override
        public void setValue(T value) {
            mIsStartChangeData = true;
            super.setValue(value);
        }
    }
    
    public enum ObserverType {
        NORMAL, SINGLE
    }
    
    /**
     * Sits between LiveData and the caller's observer and applies the owning live data's start
     * flag.
     */
    public static class ObserverWrapper<T> implements Observer<T> {
        private Observer<? super T> observer;
        private BusLiveData<T> liveData;
        private volatile ObserverType mObserverType;
        private String mObserverKey;
        
        private ObserverWrapper(Observer<? super T> observer, String observerKey, BusLiveData<T> liveData, ObserverType observerType) {
            this.observer = observer;
            this.liveData = liveData;
            // Creating a wrapper resets the shared flag. Unless current data was requested, the
            // value LiveData replays on subscribe is dropped, and so is any delivery to the other
            // observers until a new value is set.
            this.liveData.mIsStartChangeData = this.liveData.mNeedCurrentDataWhenFirstObserve;
            this.mObserverType = observerType;
            this.mObserverKey = observerKey;
        }
        
        @Override
        public void onChanged(@Nullable T t) {
            if (liveData.mIsStartChangeData) {
                if (observer != null) {
                    observer.onChanged(t);
                }
            }
        }
    }
    
    /**
     * The bus is created when this holder class is first loaded, which happens on the first get()
     * call.
     */
    public static class SingletonHolder {
        private static final LiveDataEventBus DEFAULT_BUS = new LiveDataEventBus();
        
        private SingletonHolder() {
        }
    }
}
