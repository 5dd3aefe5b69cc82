/*
 * Wraps two listener kinds so that callbacks made on one thread are delivered on another. The
 * group wrapper queues each move, load or change and posts a drain to the main thread, where the
 * wrapped listener gets the events in report order. The item wrapper drains its queue on the
 * AsyncTask thread pool and uses an atomic flag to keep at most one drain active. Range removals
 * and updates jump to the queue head and discard older messages of their kind. Messages are pooled
 * Message2 objects linked into a lock-guarded singly linked MessageQueue.
 */
package com.huawei.fastapp;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The thread switching utility class.
 *
 */
public class ThreadHelper<T> implements AdapterListeners<T> {

    @Override
    public GroupListener<T> attachGroupListener(final GroupListener<T> listener) {
        return new GroupListener<T>() {

            // These codes belong to the group wrapper. The item wrapper reuses the numbers 1 to 3
            // with other meanings, but each wrapper has its own queue, so the codes never mix.
            public static final int MSG_ITEM_MOVED = 1;

            public static final int MSG_ITEM_LOADED = 2;

            public static final int MSG_ITEM_CHANGED = 3;

            public final MessageQueue queue = new MessageQueue();

            // Bound to the main Looper, so the wrapped group listener is called on the main thread
            // whichever thread reported the event.
            public final Handler handler = new Handler(Looper.getMainLooper());

            public Runnable dispatcher = new Runnable() {
                @Override
                public void run() {
                    // Each run drains every queued message. Because each enqueue posts this
                    // runnable again, later runs may find the queue already empty and return at
                    // once.
                    while (true) {
                        Message2 msg = queue.poll();
                        if (msg == null) {
                            break;
                        }
                        switch (msg.what) {
                            case MSG_ITEM_MOVED:
                                listener.onItemMoved(msg.arg1, msg.arg2);
                                break;
                            case MSG_ITEM_LOADED:
                                // obj carries the loaded page and arg1 its position.
                                PagedSparseCache.Page2<T> page = (PagedSparseCache.Page2<T>) msg.obj;
                                listener.onItemLoaded(msg.arg1, page);
                                break;
                            case MSG_ITEM_CHANGED:
                                listener.onItemChanged(msg.arg1, msg.arg2);
                                break;
                            default:
                                Log.e("ThreadUtil", "Unsupported message, what=" + msg.what);
                        }
                    }
                }
            };

            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                enqueueAndPost(Message2.obtain(MSG_ITEM_MOVED, fromPosition, toPosition));
            }

            @Override
            public void onItemChanged(int fromPosition, int toPosition) {
                enqueueAndPost(Message2.obtain(MSG_ITEM_CHANGED, fromPosition, toPosition));
            }

            @Override
            public void onItemLoaded(int position, PagedSparseCache.Page2<T> page) {
                enqueueAndPost(Message2.obtain(MSG_ITEM_LOADED, position, page));
            }

            // Appends at the tail to keep report order, then posts a drain. The post happens for
            // every message, not once per batch.
            public final void enqueueAndPost(Message2 message) {
                queue.enqueueTail(message);
                handler.post(dispatcher);
            }
        };
    }

    @Override
    public ItemListener<T> attachItemListener(final ItemListener<T> listener) {
        return new ItemListener<T>() {

            public static final int MSG_RANGE_REMOVED = 1;

            public static final int MSG_RANGE_UPDATED = 2;

            public static final int MSG_RANGE_INSERTED = 3;

            public static final int MSG_DATA_LOADED = 4;

            public final MessageQueue queue = new MessageQueue();

            // A shared pool, so the item drain runs on a background thread rather than the
            // caller's.
            public final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

            // True while a drain is submitted or running. Both startDispatch and the drain's exit
            // path change it only through compareAndSet.
            public AtomicBoolean running = new AtomicBoolean(false);

            public Runnable dispatcher = new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        Message2 msg = queue.poll();
                        if (msg == null) {
                            // The flag is cleared before the queue is checked again under its
                            // lock. A message enqueued after the failed poll would otherwise see
                            // the flag still true, skip startDispatch and be left waiting.
                            running.set(false);
                            boolean empty;
                            synchronized (queue.lock) {
                                empty = queue.head == null;
                            }
                            // Stops when nothing is queued, or when a producer already took the
                            // flag and submitted a new drain. Otherwise this drain takes the flag
                            // back and keeps polling.
                            if (empty || !running.compareAndSet(false, true)) {
                                break;
                            }
                            continue;
                        }
                        switch (msg.what) {
                            case MSG_RANGE_REMOVED:
                                // Discards the other pending removals. Removals are always added
                                // at the head, so the one being delivered is the newest.
                                queue.removeMessages(MSG_RANGE_REMOVED);
                                listener.onRangeRemoved(msg.arg1);
                                break;
                            case MSG_RANGE_UPDATED:
                                queue.removeMessages(MSG_RANGE_UPDATED);
                                // An update also drops every pending insert, wherever it sits in
                                // the queue, since inserts are added at the tail.
                                queue.removeMessages(MSG_RANGE_INSERTED);
                                // Passes the item count, then the lead position and type, then the
                                // trail position and type, in the order onRangeUpdated received
                                // them.
                                listener.onRangeUpdated(msg.arg1, msg.arg2, msg.arg3, msg.arg4, msg.arg5);
                                break;
                            case MSG_RANGE_INSERTED:
                                listener.onRangeInserted(msg.arg1, msg.arg2);
                                break;
                            case MSG_DATA_LOADED:
                                PagedSparseCache.Page2<T> page = (PagedSparseCache.Page2<T>) msg.obj;
                                listener.onDataLoaded(page);
                                break;
                            default:
                                Log.e("ThreadUtil", "Unsupported message, what=" + msg.what);
                        }
                    }
                }
            };

            @Override
            public void onRangeUpdated(int itemCount, int leadPosition, int leadType,
                                       int trailPosition, int trailType) {
                // Goes to the head so it overtakes queued inserts and data loads.
                enqueueHeadAndStart(Message2.obtain(MSG_RANGE_UPDATED,
                        itemCount, leadPosition, leadType, trailPosition, trailType, null));
            }

            @Override
            public void onRangeInserted(int count, int position) {
                // Tail insertion keeps inserts and loads in the order they were reported.
                enqueueTailAndStart(Message2.obtain(MSG_RANGE_INSERTED, count, position));
            }

            @Override
            public void onRangeRemoved(int itemCount) {
                enqueueHeadAndStart(Message2.obtain(MSG_RANGE_REMOVED, itemCount, null));
            }

            @Override
            public void onDataLoaded(PagedSparseCache.Page2<T> page) {
                // The page travels in obj, with arg1 set to 0.
                enqueueTailAndStart(Message2.obtain(MSG_DATA_LOADED, 0, page));
            }

            public final void startDispatch() {
                // Only the caller that flips the flag from false to true submits the drain, so
                // concurrent reports never start a second one.
                if (running.compareAndSet(false, true)) {
                    executor.execute(dispatcher);
                }
            }

            public final void enqueueTailAndStart(final Message2 message) {
                queue.enqueueTail(message);
                startDispatch();
            }

            public final void enqueueHeadAndStart(final Message2 message) {
                queue.enqueueHead(message);
                startDispatch();
            }
        };
    }

    /**
     * The thread message queue.
     */
    public static class MessageQueue {

        /**
         * Guards head and every link change. The item drain also takes it to test for emptiness.
         */
        public final Object lock = new Object();

        public Message2 head;

        /**
         * Unlinks and returns the head, or returns null when the queue is empty. The returned
         * message still holds its old next link.
         */
        public Message2 poll() {
            synchronized (lock) {
                if (head != null) {
                    Message2 msg = head;
                    head = head.next;
                    return msg;
                }
                return null;
            }
        }

        public void removeMessages(int what) {
            synchronized (lock) {
                // First strips matching messages from the front and recycles each one, leaving
                // head on a non-matching message or null.
                while (head != null && head.what == what) {
                    Message2 last = head;
                    head = head.next;
                    last.recycle();
                }

                if (head != null) {
                    Message2 pre = head;
                    Message2 node = head.next;
                    // Then unlinks matches further down while pre stays on the last kept node.
                    // Example: a queue of codes 1, 2, 1, 3 with what set to 1 becomes 2, 3.
                    while (node != null) {
                        Message2 next = node.next;
                        if (node.what == what) {
                            pre.next = next;
                            node.recycle();
                        } else {
                            pre = node;
                        }
                        node = next;
                    }
                }
            }
        }

        public void enqueueTail(Message2 message) {
            synchronized (lock) {
                if (head != null) {
                    Message2 p;
                    // Walks to the last node, so each tail insert takes time proportional to the
                    // queue length.
                    for (p = head; p.next != null; p = p.next) {
                        // walk to the last node
                    }
                    p.next = message;
                } else {
                    head = message;
                }
            }
        }

        public void enqueueHead(Message2 message) {
            synchronized (lock) {
                // Example: queue A, B with head insert C becomes C, A, B.
                message.next = head;
                head = message;
            }
        }
    }

    /**
     * The pool entity.
     */
    public static class Message2 {
        public int what;

        public int arg1;

        public int arg2;

        public int arg3;

        public int arg4;

        public int arg5;

        public Object obj;

        public Message2 next;

        /**
         * One free list is shared by every Message2 across both wrappers, and this lock guards it.
         */
        public static final Object sPoolLock = new Object();

        /**
         * Head of the free list, linked through next.
         */
        public static Message2 sPool;

        public static Message2 obtain(int what, int arg1, int arg2) {
            return obtain(what, arg1, arg2, 0, 0, 0, null);
        }

        public static Message2 obtain(int what, int arg1, Object obj) {
            return obtain(what, arg1, 0, 0, 0, 0, obj);
        }

        public static Message2 obtain(int what, int arg1, int arg2, int arg3, int arg4, int arg5, Object obj) {
            synchronized (sPoolLock) {
                Message2 message = sPool;
                if (message == null) {
                    // Allocates only when the pool is empty. Otherwise it takes the pooled head
                    // and detaches it before filling every field.
                    message = new Message2();
                } else {
                    sPool = message.next;
                    message.next = null;
                }

                message.what = what;
                message.arg1 = arg1;
                message.arg2 = arg2;
                message.arg3 = arg3;
                message.arg4 = arg4;
                message.arg5 = arg5;
                message.obj = obj;

                return message;
            }
        }

        public void recycle() {
            // Clears all fields, including the obj reference, before the message joins the pool.
            next = null;
            arg5 = 0;
            arg4 = 0;
            arg3 = 0;
            arg2 = 0;
            arg1 = 0;
            what = 0;
            obj = null;
            synchronized (sPoolLock) {
                // Pushes this message onto the front of the free list.
                if (sPool != null) {
                    next = sPool;
                }
                sPool = this;
            }
        }
    }
}
