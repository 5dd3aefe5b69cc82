package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 把源序列的元素按 key 分组收集到 {@link Map} 中的实体类。
 * 使用把{@link Map} 作为状态. 它使用传入的提供者 创建map。
 * 默认的{@link #call()}方法创建默认的 {@link HashMap}.
 *
 * @param <T> 主序列类型
 * @param <K> Key 类型
 * @param <V> Value 类型
 */
public final class GroupByMapSource<T, K, V> 
            implements rx.Observable.OnSubscribe<Map<K, Collection<V>>>, ResultCallable<Map<K, Collection<V>>>
{
    public final rx.Observable<T> source;
    
    public final rx.functions.Func1<? super T, ? extends K> keyExtractor;
    
    public final rx.functions.Func1<? super T, ? extends V> valueExtractor;
    
    /**
     * Never null: a null factory given to the constructor is replaced by this instance, whose
     * call() builds a HashMap.
     */
    public final ResultCallable<? extends Map<K, Collection<V>>> mapFactory;
    
    public final rx.functions.Func1<? super K, ? extends Collection<V>> collectionFactory;
    
    /**
     * @param source the upstream source Observable
     * @param keyExtractor the key extractor function
     * @param valueExtractor the value extractor function
     */
    public GroupByMapSource(rx.Observable<T> source, 
            rx.functions.Func1<? super T, ? extends K> keyExtractor, 
            rx.functions.Func1<? super T, ? extends V> valueExtractor) 
    {
        // With no map factory, groups go into a HashMap, and each new key gets its own ArrayList.
        this(source, keyExtractor, valueExtractor, null, ArrayListFactory.<K, V> create());
    }
    
    /**
     * @param source the upstream source Observable
     * @param keyExtractor the key extractor function
     * @param valueExtractor the value extractor function
     * @param mapFactory the factory that returns a Map instance to store the groups in
     */
    public GroupByMapSource(rx.Observable<T> source, 
            rx.functions.Func1<? super T, ? extends K> keyExtractor, 
            rx.functions.Func1<? super T, ? extends V> valueExtractor,
            ResultCallable<? extends Map<K, Collection<V>>> mapFactory) 
    {
        this(source, keyExtractor, valueExtractor, mapFactory, ArrayListFactory.<K, V> create());
    }
    
    /**
     * @param source the upstream source Observable
     * @param keyExtractor the key extractor function
     * @param valueExtractor the value extractor function
     * @param mapFactory the factory that returns a Map instance to store the groups in
     * @param collectionFactory the factory that returns the Collection that backs the grouped values
     */
    public GroupByMapSource(rx.Observable<T> source, 
            rx.functions.Func1<? super T, ? extends K> keyExtractor, 
            rx.functions.Func1<? super T, ? extends V> valueExtractor,
            ResultCallable<? extends Map<K, Collection<V>>> mapFactory,
            rx.functions.Func1<? super K, ? extends Collection<V>> collectionFactory) 
    {
        this.source = source;
        this.keyExtractor = keyExtractor;
        this.valueExtractor = valueExtractor;
        if (mapFactory == null) {
            // The class itself acts as the default map factory through call().
            this.mapFactory = this;
        } else {
            this.mapFactory = mapFactory;
        }
        this.collectionFactory = collectionFactory;
    }

    @Override
    public Map<K, Collection<V>> call() {
        return new HashMap<K, Collection<V>>();
    }
    
    @Override
    public void call(rx.Subscriber<? super Map<K, Collection<V>>> t) {
        Map<K, Collection<V>> initialState;
        try {
            // The map is created per subscription. If the factory fails, the error goes to the
            // subscriber as onError and the source is never subscribed.
            initialState = mapFactory.call();
        } catch (Throwable ex) {
            ErrorLogger.throwIfFatal(ex);
            t.onError(ex);
            return;
        }
        GroupBySubscriber<T, K, V> parent = new GroupBySubscriber<T, K, V>(t, 
                initialState, 
                keyExtractor, 
                valueExtractor,
                collectionFactory);
        parent.subscribeUpstream(source);
    }
    
    public static final class ArrayListFactory<K, V> implements rx.functions.Func1<K, Collection<V>> {
        /**
         * One shared instance serves every K and V. The cast in create() holds because call()
         * ignores the key and always returns a new ArrayList.
         */
        public static final ArrayListFactory<Object, Object> INSTANCE = new ArrayListFactory<Object, Object>();
        @SuppressWarnings("unchecked")
        public static <K, V> ArrayListFactory<K, V> create() {
            return (ArrayListFactory<K, V>)INSTANCE;
        }
        @Override
        public Collection<V> call(K t) {
            return new ArrayList<V>();
        }
    }

    /**
     * 把元素按 key 分组存入 map 的订阅者.
     *
     * @param <T> 内容的类型
     * @param <K> map 的 key 类型
     * @param <V> map 中集合的元素类型
     */
    public static final class GroupBySubscriber<T, K, V> extends OnceSubscriber<T, Map<K, Collection<V>>> {

        public final rx.functions.Func1<? super T, ? extends K> keyExtractor;
        
        public final rx.functions.Func1<? super T, ? extends V> valueExtractor;

        public final rx.functions.Func1<? super K, ? extends Collection<V>> collectionFactory;

        public GroupBySubscriber(rx.Subscriber<? super Map<K, Collection<V>>> actual, 
                Map<K, Collection<V>> initialState,
                rx.functions.Func1<? super T, ? extends K> keyExtractor,
                rx.functions.Func1<? super T, ? extends V> valueExtractor,
                rx.functions.Func1<? super K, ? extends Collection<V>> collectionFactory) 
        {
            super(actual);
            // The map counts as the value from the start, so a source that emits nothing still
            // leaves an empty map in place.
            this.value = initialState;
            this.emitOnCompleted = true;
            this.keyExtractor = keyExtractor;
            this.valueExtractor = valueExtractor;
            this.collectionFactory = collectionFactory;
        }

        @Override
        public void onNext(T t) {
            if (completed) {
                return;
            }
            try {
                K k = keyExtractor.call(t);
                V v = valueExtractor.call(t);
                
                Map<K, Collection<V>> map = value;
                
                // A key with no entry gets a fresh collection from collectionFactory. Duplicate
                // values are kept, and in a list they stay in arrival order.
                Collection<V> coll = map.get(k);
                if (coll == null) {
                    coll = collectionFactory.call(k);
                    map.put(k, coll);
                }
                
                coll.add(v);
            } catch (Throwable ex) {
                ErrorLogger.throwIfFatal(ex);
                unsubscribe();
                onError(ex);
                return;
            }
        }

        @Override
        public void onStart() {
            // Requests without limit so every upstream item is grouped.
            request(Long.MAX_VALUE);
        }
    }
}
