/*
 * Holds formatting parameters mapped from JavaScript JSON and builds java.text formatters from
 * them. The fields are the value to format, a language, a country and an optional style. Language
 * and country fall back to the device's default locale when empty, and the fallback is stored back
 * into the field. getDateFormat returns a full-style date format for that locale. getNumberFormat
 * picks a number, currency or percent instance from the style option. It then caps the number of
 * fraction digits when the style gives an integer string.
 */
package com.huawei.fastapp.api.module.formatutils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * FormatUtilsModule中格式化数据的类
 *
 */
public class FormatDataBean {
    private String format;
    private String language;
    private String country;
    private FormatStyleBean style;
    /**
     * The pattern matches an optional sign followed by digits only, for example "2", "+3" or "-1";
     * "2.5" and " 2" are rejected.
     */
    private static Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");

    public DateFormat getDateFormat() {
        // Uses the FULL date style, so the output includes the weekday and the full month name in
        // the locale's language.
        return DateFormat.getDateInstance(DateFormat.FULL, new Locale(getLanguage(), getCountry()));
    }

    /**
     * 获取数字格式化对象
     *
     * @return NumberFormat
     */
    public NumberFormat getNumberFormat() {
        NumberFormat numberFormat = null;

        // Without a style there is no option to choose and no fraction digit limit, so the
        // locale's default number format is returned as is.
        if (style == null) {
            return NumberFormat.getNumberInstance(new Locale(getLanguage(), getCountry()));
        }

        // An option value other than CURRENCY or PERCENT, including the default 0, falls through
        // to the plain number format.
        switch (style.getOption()) {
            case FormatStyleBean.CURRENCY:
                numberFormat = NumberFormat.getCurrencyInstance(new Locale(getLanguage(), getCountry()));
                // 设置货币类型，不支持的ISO 4217币种编码会异常，需要捕获
                numberFormat.setCurrency(Currency.getInstance(style.getCurrency()));
                break;
            case FormatStyleBean.PERCENT:
                numberFormat = NumberFormat.getPercentInstance(new Locale(getLanguage(), getCountry()));
                break;
            case FormatStyleBean.NUMBER:
            default:
                numberFormat = NumberFormat.getNumberInstance(new Locale(getLanguage(), getCountry()));
                break;
        }

        // 设置小数点字数
        if (isInteger(style.getMaximumFractionDigits())) {
            // For example "2" makes 1234.5678 format as "1,234.57" in an en_US number format. A
            // digit string beyond int range makes parseInt throw NumberFormatException to the
            // caller. A negative value is treated as zero by NumberFormat.
            numberFormat.setMaximumFractionDigits(Integer.parseInt(style.getMaximumFractionDigits()));
        }
        return numberFormat;
    }

    private static boolean isInteger(String value) {
        // Null or empty means no limit was given, so the locale default stays in force.
        if(TextUtils.isEmpty(value)) {
            return false;
        }
        return pattern.matcher(value).matches();
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getLanguage() {
        // The first read of an empty language stores the default locale's language, so later reads
        // return that same value.
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        // Same fallback as getLanguage, using the default locale's country code.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public FormatStyleBean getStyle() {
        return style;
    }

    public void setStyle(FormatStyleBean style) {
        this.style = style;
    }
}
