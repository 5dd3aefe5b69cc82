package com.huawei.fastapp;

/**
 * Tells the one caller that waits on the agreement screen how it ended: a result code with its
 * message, or a search to run. The caller is told once; release drops it.
 */
public final class ProtocolResultNotifier {
    private static final ProtocolResultNotifier INSTANCE = new ProtocolResultNotifier();

    private ResultListener listener;

    /**
     * The waiting caller.
     */
    public interface ResultListener {
        void onResult(int code, String message);

        void onSearch(String key, int resultNum);
    }

    private ProtocolResultNotifier() {
    }

    public static ProtocolResultNotifier getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(ResultListener resultListener) {
        listener = resultListener;
    }

    public void notifyResult(int code, String message) {
        ResultListener current = take();
        if (current != null) {
            current.onResult(code, message);
        }
    }

    public void startSearch(String key, int resultNum) {
        ResultListener current = take();
        if (current != null) {
            current.onSearch(key, resultNum);
        }
    }

    public synchronized void release() {
        listener = null;
    }

    private synchronized ResultListener take() {
        ResultListener current = listener;
        listener = null;
        return current;
    }
}
