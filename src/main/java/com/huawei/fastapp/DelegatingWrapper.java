package com.huawei.fastapp;

/**
 * DelegatingWrapper.
 */
public class DelegatingWrapper extends StreamBase {
    /**
     * May be null, because wrap accepts null. Every override then does nothing or returns -1.
     */
    public StreamBase mDelegate;

    /**
     * create a wrapper for StreamBase instance
     * @param delegatee the stream to be wrapped
     * @return the wrapper instance
     */
    public static DelegatingWrapper wrap(StreamBase delegatee) {
        // No null check: wrap(null) gives a wrapper that reports -1 for all lengths and sizes.
        DelegatingWrapper instance = new DelegatingWrapper();
        instance.mDelegate = delegatee;
        return instance;
    }

    /**
     * forwards to the wrapped stream, does nothing without one
     * @param isReadable isReadable.
     */
    @Override
    public void setReadable(boolean isReadable) {
        if (mDelegate == null)
            return;
        mDelegate.setReadable(isReadable);
    }

    /**
     * forwards to the wrapped stream
     * @param url url.
     *
     * @return the wrapped stream's value, -1 without one
     */
    @Override
    public long getContentLength(String url) {
        // -1 means there is no delegate, but a delegate can also return -1. Callers cannot tell
        // the two cases apart.
        if (mDelegate == null)
            return -1;
        return mDelegate.getContentLength(url);
    }

    /**
     * forwards to the wrapped stream
     * @param url url.
     *
     * @return the wrapped stream's value, -1 without one
     */
    @Override
    public long getCachedLength(String url) {
        if (mDelegate == null)
            return -1;
        return mDelegate.getCachedLength(url);
    }

    /**
     * get readable data size
     *
     * @return readable data size, -1 without a wrapped stream
     */
    @Override
    public int getReadableSize() {
        if (mDelegate == null) {
            return -1;
        }
        return mDelegate.getReadableSize();
    }

    /**
     * forwards to the wrapped stream, does nothing without one
     * @param url url.
     */
    @Override
    public void setUrl(String url) {
        if (mDelegate == null) {
            return;
        }
        mDelegate.setUrl(url);
    }

    /**
     * forwards to the wrapped stream, does nothing without one
     * @param player player.
     */
    @Override
    public void setPlayer(int player) {
        if (mDelegate == null)
            return;
        mDelegate.setPlayer(player);
    }
}
