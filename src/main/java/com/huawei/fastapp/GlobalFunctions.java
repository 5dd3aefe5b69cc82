/*
 * Backs the global helper functions of a quick-app script: base64, URI coding, SHA-256, number
 * parsing, rounding and radix text, regex checks, and timestamp formatting and parsing. Most
 * methods build a descriptive string and then delegate to static utility classes. The only state
 * is the timestamp formatter, which is built with the system locale and used by every time method.
 */
package com.huawei.fastapp;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * global method
 */
public class GlobalFunctions
        implements FormatAbility, TimeAbility, CryptAbility, UriAbility, NumberAbility {
    public static final String TAG = "GlobalMethod";
    /**
     * Shared by all parse and format calls on this object; setLocale changes it for every later
     * call.
     */
    public final TimestampFormatter timeFormatter;

    public GlobalFunctions() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        // Uses the system resource locale when a configuration is available, else the JVM default
        // locale.
        Locale locale = configuration != null ? configuration.locale : Locale.getDefault();
        timeFormatter = new TimestampFormatter(locale);
    }

    /**
     * setLocale
     *
     * @param locale locale used for time formatting
     */
    public void setLocale(Locale locale) {
        this.timeFormatter.setLocale(locale);
    }

    @Override
    public String atob(String src) {
        new StringBuilder().append("invoke atob with ").append(src);
        // The one-argument base64 forms pass an empty flag; the two-argument forms pass the
        // caller's flag through.
        return CryptUtils.base64Decode(src, "");
    }

    @Override
    public String btoa(String src) {
        new StringBuilder().append("invoke btoa with ").append(src);
        return CryptUtils.base64Encode(src, "");
    }

    @Override
    public String decodeURI(String uri) {
        new StringBuilder().append("invoke decodeURI with ").append(uri);
        return UriUtils.decodeUri(uri);
    }

    @Override
    public String decodeURIComponent(String uri) {
        new StringBuilder().append("invoke decodeURIComponent with ").append(uri);
        // Uses the same decoder as decodeURI, so both give the same result for the same input.
        return UriUtils.decodeUri(uri);
    }

    /**
     * Check whether the input parameter is null.
     *
     * @param object object to check
     * @return true if the object is null
     */
    @QuickMethod
    public boolean empty2(Object object) {
        return object == null;
    }

    @Override
    public String encodeURI(String uri) {
        new StringBuilder().append("invoke encodeURI with ").append(uri);
        return UriUtils.encodeUri(uri, "");
    }

    @Override
    public String encodeURIComponent(String uri) {
        new StringBuilder().append("invoke encodeURIComponent with ").append(uri);
        // Differs from encodeURI only in the second argument: null here, an empty string there.
        return UriUtils.encodeUri(uri, null);
    }

    @Override
    public String format(String format, Object... args) {
        return NumberFormatUtils.format(format, args);
    }

    @Override
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Obtains the current time.
     *
     * @return the current time, in milliseconds
     */
    @Override
    public long getTime() {
        return System.currentTimeMillis();
    }

    @Override
    public boolean isFinite(double value) {
        new StringBuilder().append("invoke isFinite with Float ").append(value);
        return NumberUtils.isFinite(value);
    }

    @Override
    public boolean isNaN(double value) {
        new StringBuilder().append("invoke isNaN with float ").append(value);
        return Double.isNaN(value);
    }

    @Override
    public double parseFloat(String value) {
        new StringBuilder().append("invoke parseFloat with value ").append(value);
        return NumberUtils.parseFloat(value);
    }

    @Override
    public Long parseInt(String value) {
        new StringBuilder().append("invoke parseInt with value ").append(value);
        return NumberUtils.parseInt(value, 0);
    }

    /**
     * check string by regex expression
     *
     * @param regex regex
     * @param content content
     * @return whether the content matches the regex
     */
    @QuickMethod
    public boolean regexUtil(String regex, Object content) {
        // An empty or null pattern accepts any content, null included.
        if (TextUtils.isEmpty(regex)) {
            return true;
        }
        if (content == null) {
            return false;
        }
        // String.matches needs the whole text to match, not a part; e.g. regex "a+" matches "aa"
        // but not "aab".
        return content.toString().matches(regex);
    }

    @Override
    public String sha256(String srcStr) {
        new StringBuilder().append("invoke sha256 srcStr ").append(srcStr);
        return CryptUtils.sha256Hex(srcStr, false);
    }

    @Override
    public long string2Timestamp(String format, String time) {
        new StringBuilder().append("invoke string2Timestamp pattern ").append(format).append(", time ").append(time);
        // The two-argument form passes an empty zone, as do the other formatting calls without a
        // zone.
        return timeFormatter.parseTimestamp(format, time, "");
    }

    @Override
    public String timestamp2String(String format) {
        new StringBuilder().append("invoke timestamp2String pattern ").append(format);
        // Formats the current wall-clock time at the moment of the call.
        return timeFormatter.formatTimestamp(format, System.currentTimeMillis(), "");
    }

    @Override
    public String toString(double value) {
        new StringBuilder().append("invoke toString with Float ").append(value);
        // Uses Java's double text, so 1.0 gives "1.0" and 1e7 gives "1.0E7".
        return "" + value;
    }

    @Override
    public double format(BigDecimal num, int pointDigit, String roundMode) {
        new StringBuilder().append("invoke format BigDecimal ").append(num).append(", int ").append(pointDigit)
                .append(", mode ").append(roundMode);
        return NumberFormatUtils.roundWithMode(num, pointDigit, roundMode);
    }

    @Override
    public String atob(String src, String flag) {
        new StringBuilder().append("invoke atob with ").append(src).append(", flag ").append(flag);
        return CryptUtils.base64Decode(src, flag);
    }

    @Override
    public String btoa(String src, String flag) {
        new StringBuilder().append("invoke btoa with ").append(src).append(", flag ").append(flag);
        return CryptUtils.base64Encode(src, flag);
    }

    @Override
    public boolean isFinite(BigDecimal value) {
        // A null value is reported as not finite.
        return value != null && NumberUtils.isFinite(value.doubleValue());
    }

    @Override
    public boolean isNaN(BigDecimal value) {
        // A null value is reported as NaN.
        return value == null || Double.isNaN(value.doubleValue());
    }

    @Override
    public double parseFloat(long num) {
        new StringBuilder().append("invoke parseFloat with number ").append(num);
        // Widens to double; longs above 2^53 in size may come back rounded.
        return num;
    }

    @Override
    public Long parseInt(String value, int radius) {
        new StringBuilder().append("invoke parseInt with value ").append(value).append(", radius ").append(radius);
        return NumberUtils.parseInt(value, radius);
    }

    @Override
    public String sha256(String srcStr, boolean isUpperCase) {
        new StringBuilder().append("invoke sha256 srcStr ").append(srcStr).append(", upperCase ").append(isUpperCase);
        return CryptUtils.sha256Hex(srcStr, isUpperCase);
    }

    @Override
    public long string2Timestamp(String format, String time, String zone) {
        new StringBuilder().append("invoke string2Timestamp pattern ").append(format).append(", time ").append(time)
                .append(", zone ").append(zone);
        return timeFormatter.parseTimestamp(format, time, zone);
    }

    @Override
    public String timestamp2String(String format, long time) {
        new StringBuilder().append("invoke timestamp2String pattern ").append(format).append(", time ").append(time);
        return timeFormatter.formatTimestamp(format, time, "");
    }

    @Override
    public String toString(BigDecimal value) {
        // Goes through double first, so 1.50 gives "1.5"; null gives an empty string.
        return value != null ? value.doubleValue() + "" : "";
    }

    @Override
    public double format(double num, int pointDigit, String roundMode) {
        new StringBuilder().append("invoke format double ").append(num).append(", int ").append(pointDigit)
                .append(", mode ").append(roundMode);
        // BigDecimal.valueOf uses the double's shortest text, so 0.1 becomes exactly 0.1 before
        // rounding.
        return NumberFormatUtils.roundWithMode(BigDecimal.valueOf(num), pointDigit, roundMode);
    }

    @Override
    public boolean isFinite(long value) {
        new StringBuilder().append("invoke isFinite with Integer ").append(value);
        // A long can never be infinite or NaN, so these two answers are fixed.
        return true;
    }

    @Override
    public boolean isNaN(long value) {
        new StringBuilder().append("invoke isNaN with Integer ").append(value);
        return false;
    }

    @Override
    public String toString(long number) {
        new StringBuilder().append("invoke toString with Integer ").append(number);
        return NumberUtils.toRadixString(number, 10);
    }

    @Override
    public String timestamp2String(String format, String zone) {
        new StringBuilder().append("invoke timestamp2String pattern ").append(format).append(", zone ").append(zone);
        return timeFormatter.formatTimestamp(format, System.currentTimeMillis(), zone);
    }

    @Override
    public double format(BigDecimal num, int pointDigit) {
        new StringBuilder().append("invoke format BigDecimal ").append(num).append(", int ").append(pointDigit);
        // Overloads without a mode use ROUND_HALF_UP, e.g. 2.5 with 0 digits gives 3.
        return NumberFormatUtils.roundWithMode(num, pointDigit, "ROUND_HALF_UP");
    }

    @Override
    public String toString(double value, int radius) {
        new StringBuilder().append("invoke toString with Float ").append(value).append(", radius ").append(radius);
        // Gives the same text as toString(double), whatever the radius.
        return toString(value);
    }

    @Override
    public String timestamp2String(String format, long time, String zone) {
        new StringBuilder().append("invoke timestamp2String pattern ").append(format).append(", time ").append(time)
                .append(", zone ").append(zone);
        return timeFormatter.formatTimestamp(format, time, zone);
    }

    @Override
    public double format(double num, int pointDigit) {
        new StringBuilder().append("invoke format double ").append(num).append(", int ").append(pointDigit);
        return NumberFormatUtils.roundWithMode(
                BigDecimal.valueOf(num), pointDigit, "ROUND_HALF_UP");
    }

    @Override
    public String toString(BigDecimal value, int radius) {
        new StringBuilder().append("invoke toString with bigDecimal , radius ").append(radius);
        // Gives the same text as toString(BigDecimal), whatever the radius.
        return toString(value);
    }

    @Override
    public long format(BigDecimal num) {
        new StringBuilder().append("invoke format BigDecimal ").append(num);
        return NumberFormatUtils.roundToLong(num, "ROUND_HALF_UP");
    }

    @Override
    public String toString(long src, int radius) {
        new StringBuilder().append("invoke toString with Integer ").append(src).append(", radius ").append(radius);
        return NumberUtils.toRadixString(src, radius);
    }

    @Override
    public long format(double num) {
        new StringBuilder().append("invoke format double ").append(num);
        // Unlike the two-digit overloads, new BigDecimal(num) keeps the double's exact binary
        // value; e.g. 0.1 becomes 0.1000000000000000055..., which can matter when a value sits
        // right on a rounding boundary.
        return NumberFormatUtils.roundToLong(new BigDecimal(num), "ROUND_HALF_UP");
    }

    @Override
    public long format(BigDecimal num, String roundMode) {
        new StringBuilder().append("invoke format BigDecimal ").append(num).append(", mode ").append(roundMode);
        return NumberFormatUtils.roundToLong(num, roundMode);
    }

    @Override
    public long format(double num, String roundMode) {
        new StringBuilder().append("invoke format double ").append(num).append(", mode ").append(roundMode);
        return NumberFormatUtils.roundToLong(new BigDecimal(num), roundMode);
    }
}
