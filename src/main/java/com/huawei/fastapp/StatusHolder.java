package com.huawei.fastapp;

public class StatusHolder {
    /**
     * Stays 0 and message stays null until set.
     */
    public int code = 0;
    public String message;

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setCode(int i) {
        this.code = i;
    }

    public void setMessage(String str) {
        this.message = str;
    }
}
