package com.huawei.fastapp;

/**
 * The anti-addiction break that stops a game's launch: the loader reports load error 34 with a
 * BreakInfo (the break code and its message), and the loader activity shows the break dialog for the code.
 */
public final class AntiAddiction {
    private AntiAddiction() {
    }

    public static class BreakInfo {
        private final int code;

        private final String message;

        public BreakInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
