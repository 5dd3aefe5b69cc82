/*
 * Runs one HandlerThread, started in the static initializer, with a Handler bound to its looper.
 * Write-log and flush-log messages reaching that thread are forwarded to whatever sink setLogSink
 * last stored. If the thread or its looper fails to start, handler stays null and every helper
 * does nothing or returns false or null. Messages handled before a sink is set are dropped.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Background thread handler that passes log messages to the log sink
 */
public class LogBackgroundHandler {
    /**
     * TAG
     */
    public static final String TAG = "LogBackgroundHandler";

    /**
     * write log
     */
    public static final int MSG_WRITE_LOG = 22;

    /**
     * flush log
     */
    public static final int MSG_FLUSH_LOG = 23;

    /**
     * Started once, when the class loads.
     */
    public static final HandlerThread backgroundThread;

    /**
     * Stays null if startup threw or no looper was available, so every helper checks it first.
     */
    public static Handler handler;

    /**
     * Read again for each message on the background thread, so a replacement sink applies to later
     * messages.
     */
    public static com.huawei.fastapp.MessageHandler logSink;

    static {
        backgroundThread = new HandlerThread(TAG);
        try {
            backgroundThread.start();
            Looper backgroundLooper = backgroundThread.getLooper();
            // getLooper returns null when the thread is not alive, and in that case no handler is
            // created.
            if (backgroundLooper != null) {
                handler = new Handler(backgroundLooper) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case MSG_WRITE_LOG:
                                // fall through
                            case MSG_FLUSH_LOG:
                                // With no sink at handling time, the message is discarded rather
                                // than queued again.
                                MessageHandler sink = getLogSink();
                                if (sink != null) {
                                    sink.handleMessage(msg);
                                }
                                break;
                            // Other what codes are ignored, but Runnables from post and
                            // postDelayed run anyway, because Handler runs them without calling
                            // handleMessage.
                            default:
                                break;
                        }
                    }
                };
            }
        } catch (Throwable e) {
            handler = null;
        }
    }

    /**
     * getLogSink
     *
     * @return MessageHandler
     */
    public static MessageHandler getLogSink() {
        return logSink;
    }

    /**
     * getActiveLogSink
     *
     * @return MessageHandler
     */
    public static MessageHandler getActiveLogSink() {
        // Returns the same field as getLogSink.
        return logSink;
    }

    /**
     * hasMessage
     *
     * @param what what
     * @return boolean
     */
    public static boolean hasMessage(int what) {
        return null != handler ? handler.hasMessages(what) : false;
    }

    /**
     * obtainMessage
     *
     * @param what what
     * @return Message
     */
    public static Message obtainMessage(int what) {
        // Null when no handler exists, so callers must check the result before passing it to
        // sendMessage.
        return null != handler ? handler.obtainMessage(what) : null;
    }

    /**
     * post
     *
     * @param r r
     */
    public static void post(Runnable r) {
        if (r != null && handler != null) {
            try {
                handler.post(r);
            } catch (Exception e) {
            }
        }
    }

    /**
     * postDelayed
     *
     * @param r r
     * @param delay delay
     */
    public static void postDelayed(Runnable r, long delay) {
        if (r != null && handler != null) {
            try {
                // A negative delay is ignored without posting.
                if (delay >= 0) {
                    handler.postDelayed(r, delay);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * removeCallback
     *
     * @param r r
     */
    public static void removeCallback(Runnable r) {
        if (r != null && handler != null) {
            try {
                handler.removeCallbacks(r);
            } catch (Exception e) {
            }
        }
    }

    /**
     * removeMessages
     *
     * @param what what
     */
    public static void removeMessages(int what) {
        if (null != handler) {
            handler.removeMessages(what);
        }
    }

    /**
     * sendMessage
     *
     * @param message message
     */
    public static void sendMessage(@NonNull Message message) {
        if (null != handler) {
            try {
                // Any exception is swallowed, so the message is lost without notice.
                handler.sendMessage(message);
            } catch (Exception e) {
            }
        }
    }

    /**
     * sendMessageDelayed
     *
     * @param message message
     * @param delay delay
     */
    public static void sendMessageDelayed(@NonNull Message message, long delay) {
        if (null != handler) {
            try {
                handler.sendMessageDelayed(message, delay);
            } catch (Exception e) {
            }
        }
    }

    /**
     * setLogSink
     *
     * @param logSink logSink
     */
    public static void setLogSink(com.huawei.fastapp.MessageHandler logSink) {
        LogBackgroundHandler.logSink = logSink;
    }
}
