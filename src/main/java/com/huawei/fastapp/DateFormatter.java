package com.huawei.fastapp;

import java.util.Locale;

/**
 * Date format of locale
 */
public interface DateFormatter {
    /**
     * date formatter name
     **/
    String FORMATTER_NAME = "IBaseDateFormat";

    /**
     * invalid timestamp
     */
    long INVALID_TIMESTAMP = -1;

    /**
     * The date is empty
     */
    String EMPTY = "";

    /**
     * Default source format
     */
    String DEFAULT_FORMAT = "yyyy";

    /**
     * Converts a time string to a timestamp.
     *
     * @param sourceTime source time
     * @param sourceFormat format of the source time
     * @param timeZone time zone
     * @return timestamp of valid sourcetime.
     */
    long string2Timestamp(String sourceTime, String sourceFormat, String timeZone);

    /**
     * Use timestamp to string.
     *
     * @param targetFormat target date format
     * @param timestamp source timestamp
     * @param timeZone time zone
     * @return target format of valid sourcetime.
     */
    String timestamp2String(String targetFormat, long timestamp, String timeZone);

    /**
     * Set locale set
     *
     * @param locale locale type
     */
    void setLocale(Locale locale);
}
