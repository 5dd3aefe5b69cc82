/*
 * Mutable record that pairs a code and its key with the time it was opened.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

public class RandomCodeInfo {
    public Long openTime;
    public String code;
    public String randomCodeKey;

    public RandomCodeInfo(@NonNull String code, @NonNull String randomCodeKey, @NonNull Long openTime) {
        this.code = code;
        this.randomCodeKey = randomCodeKey;
        this.openTime = openTime;
    }

    public Long getOpenTime() {
        return openTime;
    }

    public String getCode() {
        return code;
    }

    public String getRandomCodeKey() {
        return randomCodeKey;
    }

    public void setOpenTime(Long openTime) {
        this.openTime = openTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRandomCodeKey(@NonNull String randomCodeKey) {
        this.randomCodeKey = randomCodeKey;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints the key and the open time but leaves out the code. A null openTime, which
        // setOpenTime allows, prints as "null".
        return " randomCodeKey: " + randomCodeKey + " openTime: " + openTime;
    }
}
