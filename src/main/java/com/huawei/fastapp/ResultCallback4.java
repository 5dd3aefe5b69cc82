package com.huawei.fastapp;

/**
 * A router callback: the config's activity routers ("gotoFeedback", "LaunchMiniGame" ...) take the
 * Activity they act on, with a result code where one applies.
 */
public interface ResultCallback4<T> {
    void accept(T t);

    /**
     * With a result code; does nothing unless the callback takes it.
     */
    default void accept(T t, int resultCode) {
        DefaultImpls.accept(this, t, resultCode);
    }

    /**
     * Receives a success flag together with a result string.
     */
    default void onResult(boolean isSuccess, String result) {
    }

    /**
     * The default of accept(T, int), for implementations that name it.
     */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static <T> void accept(ResultCallback4<T> callback, T t, int resultCode) {
        }
    }
}
