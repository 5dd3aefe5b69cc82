package com.huawei.fastapp;

/**
 * The state of the content search's "load more" row (ContentSearchLoadView): 0 idle, 1 loading, any
 * other value (ContentSearchView sends -1) failed.
 */
public final class LoadState {
    private final int status;

    private LoadState(int status) {
        this.status = status;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getStatus() {
        return status;
    }

    /** Builds a state; idle unless state(int) says otherwise. */
    public static final class Builder {
        private int status;

        public Builder state(int status) {
            this.status = status;
            return this;
        }

        public LoadState build() {
            return new LoadState(status);
        }
    }
}
