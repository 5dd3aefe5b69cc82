/*
 * Groups items from an rx stream into lists, choosing one of two subscribers at subscription time.
 * When timespan equals timeshift, CountBufferSubscriber keeps a single list and hands it
 * downstream either when it reaches count items or each time the worker's periodic task fires.
 * Otherwise TimeBufferSubscriber keeps several lists open at once: a new one each timeshift, each
 * closed after timespan or as soon as it reaches count. Both guard their state with their own
 * monitor, set a done flag on the first terminal event, and emit downstream outside the lock.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class BufferOperator<T> implements rx.Observable.Operator<List<T>, T> {
    /**
     * Size at which a buffer is emitted early; a value below 1 never matches, because a buffer
     * holds at least one item when it is checked.
     */
    public final int count;
    public final Scheduler scheduler;
    public final long timeshift;
    public final long timespan;
    public final TimeUnit unit;
    
    public final class CountBufferSubscriber extends rx.Subscriber<T> {
        public List<T> buffer = new ArrayList();
        public boolean done;
        public final rx.Subscriber<? super List<T>> subscriber;
        public final Scheduler.Worker3 worker;
        
        public CountBufferSubscriber(rx.Subscriber<? super List<T>> subscriber, Scheduler.Worker3 worker) {
            this.subscriber = subscriber;
            this.worker = worker;
        }
        
        /**
         * Swaps in a fresh list under the lock and delivers the old one outside it, so onNext can
         * keep adding while downstream runs. There is no size check, so a tick with no items
         * delivers an empty list. Downstream failures are logged, not rethrown into the worker.
         */
        public void emit() {
            List<T> x;
            synchronized(this) {
                if(this.done) {
                    return;
                }
                x = this.buffer;
                this.buffer=new ArrayList();
            }
            try {
                this.subscriber.onNext(x);
            }catch(Throwable t) {
                ErrorLogger.log(t, this);
            }
        }
        
        @Override
        public void onCompleted() {
            try {
                // The worker is unsubscribed first so periodic emits stop; setting done under the
                // lock makes any later emit or onNext return before touching the nulled buffer.
                this.worker.unsubscribe();
                List<T> x;
                synchronized(this) {
                    if(this.done) {
                        return;
                    }
                    this.done =  true;
                    x = this.buffer;
                    this.buffer = null;
                }
                this.subscriber.onNext(x);
            }catch(Throwable t) {
                // If delivering the final list throws, the error is logged, onCompleted is not
                // forwarded and this subscriber is not unsubscribed here.
                ErrorLogger.log(t, this.subscriber);
                return;
            }
            this.subscriber.onCompleted();
            unsubscribe();
        }
        
        @Override
        public void onError(Throwable e) {
            synchronized(this) {
                if(this.done) {
                    return;
                }
                this.done=true;
                this.buffer=null;
            }
            this.subscriber.onError(e);
            unsubscribe();
        }
        
        @Override
        public void onNext(T t) {
            List<T> x = null;
            synchronized(this) {
                if(this.done) {
                    return;
                }
                this.buffer.add(t);
                // Example with count 3: the third item makes size 3, the list is handed out and
                // replaced, and the fourth item starts the new list.
                if(this.buffer.size()==BufferOperator.this.count) {
                    x = this.buffer;
                    this.buffer = new ArrayList();
                }
            }
            if(x != null) {
                this.subscriber.onNext(x);
            }
        }
        
        public void schedule() {
            this.worker.schedulePeriodically(new Callback3() {
                @Override
                public void call() {
                    CountBufferSubscriber.this.emit();
                }
            }, BufferOperator.this.timespan, BufferOperator.this.timespan, BufferOperator.this.unit);
        }
    }
    
    public final class TimeBufferSubscriber extends rx.Subscriber<T> {
        public final List<List<T>> buffers = new LinkedList();
        public boolean done;
        public final rx.Subscriber<? super List<T>> subscriber;
        public final Scheduler.Worker3 worker;
        
        public TimeBufferSubscriber(rx.Subscriber<? super List<T>> subscriber, Scheduler.Worker3 worker) {
            this.subscriber = subscriber;
            this.worker = worker;
        }
        
        /**
         * Removes the list by identity and delivers it only if it was still open. If onNext
         * already emitted it for reaching count, or a terminal event cleared the buffers, the
         * timed close does nothing, so no list is delivered twice.
         */
        public void emitBuffer(List<T> list) {
            boolean removed = false;
            synchronized(this) {
                if(this.done) {
                    return;
                }
                Iterator<List<T>> it = this.buffers.iterator();
                while (true) {
                    if(!it.hasNext()) {
                        break;
                    }
                    if(it.next()==list) {
                        it.remove();
                        removed = true;
                        break;
                    }
                }
            }
            if(removed) {
                try {
                    this.subscriber.onNext(list);
                }catch (Throwable t) {
                    ErrorLogger.log(t, this);
                }
            }
        }
        
        @Override
        public void onCompleted() {
            try {
                List<List<T>> list;
                synchronized(this) {
                    if(this.done) {
                        return;
                    }
                    this.done = true;
                    // Copies the open lists before clearing so they can be delivered in opening
                    // order outside the lock.
                    list = new LinkedList<List<T>>(this.buffers);
                    this.buffers.clear();
                }
                Iterator<List<T>> it = list.iterator();
                while(it.hasNext()) {
                    this.subscriber.onNext(it.next());
                }
            } catch (Throwable th) {
                ErrorLogger.log(th,this.subscriber);
                return;
            }
            this.subscriber.onCompleted();
            unsubscribe();
        }
        
        @Override
        public void onError(Throwable th) {
            synchronized(this) {
                if(this.done) {
                    return;
                }
                this.done = true;
                this.buffers.clear();
            }
            this.subscriber.onError(th);
            unsubscribe();
        }
        
        @Override
        public void onNext(T t) {
            List<List<T>> list = null;
            synchronized(this){
                if(this.done) {
                    return;
                }
                // Each item is appended to every open list. Example: timespan 3 and timeshift 1
                // leave up to three lists open, so one item can appear in three emitted lists.
                // Lists that reach count are removed here and emitted after the lock is released.
                Iterator<List<T>> iterator = this.buffers.iterator();
                List<List<T>> list2 = null;
                while(iterator.hasNext()) {
                    List<T> list3 = iterator.next();
                    list3.add(t);
                    if(list3.size()==BufferOperator.this.count) {
                        iterator.remove();
                        list = list2;
                        if(list2 == null) {
                            list = new LinkedList<List<T>>();
                        }
                        list.add(list3);
                        list2 = list;
                    }
                }
            }
            if(list != null) {
                Iterator<List<T>> it = list.iterator();
                while(it.hasNext()) {
                    this.subscriber.onNext(it.next());
                }
            }
        }
        
        public void schedule() {
            this.worker.schedulePeriodically(new Callback3() {
                @Override
                public void call() {
                    TimeBufferSubscriber.this.startBuffer();
                }
            }, BufferOperator.this.timeshift, BufferOperator.this.timeshift, BufferOperator.this.unit);
        }
        
        /**
         * Registers a new empty list and schedules its close after timespan; the task keeps a
         * reference to this exact list, which emitBuffer matches by identity.
         */
        public void startBuffer() {
            final List<T> buffer = new ArrayList<T>();
            synchronized(this) {
                if(this.done) {
                    return;
                }
                this.buffers.add(buffer);
            }
            this.worker.schedule(new Callback3() {
               @Override
               public void call() {
                   TimeBufferSubscriber.this.emitBuffer(buffer);
               }
            }, BufferOperator.this.timespan, BufferOperator.this.unit);
        }
    }
    
    public BufferOperator(long timespan, long timeshift, TimeUnit unit, int count, Scheduler scheduler) {
        this.timespan = timespan;
        this.timeshift = timeshift;
        this.unit = unit;
        this.count = count;
        this.scheduler = scheduler;
    }
    
    @Override
    public rx.Subscriber<? super T> call(rx.Subscriber<? super List<T>> subscriber) {
        Scheduler.Worker3 inner = this.scheduler.createWorker();
        SerializedSubscriber serializedSubscriber = new SerializedSubscriber<>(subscriber);
        if(this.timespan == this.timeshift) {
            CountBufferSubscriber parent = new CountBufferSubscriber(serializedSubscriber, inner);
            parent.add(inner);
            subscriber.add(parent);
            parent.schedule();
            return parent;
        }
        TimeBufferSubscriber parent2 = new TimeBufferSubscriber(serializedSubscriber, inner);
        parent2.add(inner);
        subscriber.add(parent2);
        // Opens the first list right away; the periodic task, given timeshift for both of its
        // delay arguments, opens the later ones.
        parent2.startBuffer();
        parent2.schedule();
        return parent2;
    }
}
