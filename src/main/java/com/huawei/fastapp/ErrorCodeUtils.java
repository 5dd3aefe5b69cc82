package com.huawei.fastapp;

/**
 * Load error codes and how the loader shows them.
 */
public final class ErrorCodeUtils {
    private ErrorCodeUtils() {
    }

    /**
     * The error page (with its retry and feedback buttons) is for real load failures, which the
     * loader reports with positive codes; zero and negative codes (no error, cancelled, aborted)
     * only get a toast.
     */
    public static final class ErrorPage {
        private ErrorPage() {
        }

        public static boolean canShow(int errorCode) {
            return errorCode > 0;
        }
    }
}
