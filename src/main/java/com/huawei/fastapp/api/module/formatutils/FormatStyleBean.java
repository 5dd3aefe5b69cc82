/*
 * Carries the style options for number formatting. The option chooses NUMBER (0), CURRENCY (1) or
 * PERCENT (2). The maximum fraction digit count is kept as a string that FormatDataBean checks
 * before parsing, and currency holds an ISO 4217 code. An empty currency is replaced, and stored,
 * with the default locale's currency code on first read.
 */
package com.huawei.fastapp.api.module.formatutils;

import android.text.TextUtils;

import java.text.NumberFormat;

public class FormatStyleBean {
    /**
     * An unset option keeps Java's int default 0, which equals NUMBER.
     */
    private int option;
    private String maximumFractionDigits;
    private String currency;
    public static final int NUMBER = 0; //默认数字
    public static final int CURRENCY = 1;// 货币
    public static final int PERCENT = 2;// 百分比

    public String getCurrency() {
        if(TextUtils.isEmpty(currency)) {
            currency = NumberFormat.getCurrencyInstance().getCurrency().getCurrencyCode();
        }
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public void setMaximumFractionDigits(String maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }
}
