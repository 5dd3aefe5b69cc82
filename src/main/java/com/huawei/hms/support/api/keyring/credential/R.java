package com.huawei.hms.support.api.keyring.credential;

/**
 * Used to create the resource ID.
 */
public final class R {

    private R() {}

    public static final class color {
        private color() {}
    }

    public static final class id {
        private id() {}
    }

    public static final class layout {
        private layout() {}
    }

    public static final class string {
        private string() {}
    }

    public static final class style {
        private style(){}
    }
}
