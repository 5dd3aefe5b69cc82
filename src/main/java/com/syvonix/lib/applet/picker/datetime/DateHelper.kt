/*
 * Builds a year, month and day tree of PickerItem objects and offers helpers that compare,
 * validate, pad and localize date strings. buildYearRange creates each year, addMonthItems gives
 * it twelve months, and addDayItems fills each month using daysInMonth. On year and month items,
 * startIndex and endIndex hold the zero-based range of children inside the requested span. The
 * string helpers parse with SimpleDateFormat and try their patterns in a fixed order.
 */
package com.syvonix.lib.applet.picker.datetime

import android.app.Activity
import android.content.Context
import androidx.annotation.IntRange
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.picker.model.PickerItem
import com.syvonix.lib.applet.main.FinAppEnv
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateHelper {
    private val shortFormats = arrayListOf("yyyy", "yyyy-MM", "yyyy-MM-dd")
    private val longFormats = arrayListOf("yyyy-MM-dd", "yyyy-MM", "yyyy")

    /**
     * Parses both strings with each pattern, finest to coarsest, until both succeed, then returns
     * the later one. Equal dates give dateStr2, and a string that no pattern parses gives
     * dateStr1. Example: for "2020-05-10" vs "2020-03", yyyy-MM reads them as May 1 and March 1,
     * so "2020-05-10" is returned.
     */
    fun laterDate(dateStr1: String, dateStr2: String): String {
        var date1: Date? = null
        var date2: Date? = null

        for (it in longFormats) {
            val sdf = SimpleDateFormat(it, Locale.CHINA)
            try {
                // parse reads only a leading match, so a coarser pattern also accepts finer
                // strings. A failed parse keeps any value from an earlier pattern.
                date1 = sdf.parse(dateStr1)
            } catch (e: Exception) {
            }
            try {
                date2 = sdf.parse(dateStr2)
            } catch (e: Exception) {
            }
            if (date1 !== null && date2 !== null) {
                break
            }
        }
        return if (date1 === null || date2 === null) {
            dateStr1
        } else if (date1 > date2) {
            dateStr1
        } else {
            dateStr2
        }
    }

    /**
     * Same search as laterDate, but equal dates return dateStr1.
     */
    fun earlierDate(dateStr1: String, dateStr2: String): String {
        var date1: Date? = null
        var date2: Date? = null

        for (it in longFormats) {
            val sdf = SimpleDateFormat(it, Locale.CHINA)
            try {
                date1 = sdf.parse(dateStr1)
            } catch (e: Exception) {
            }
            try {
                date2 = sdf.parse(dateStr2)
            } catch (e: Exception) {
            }
            if (date1 !== null && date2 !== null) {
                break
            }
        }
        return if (date1 === null || date2 === null) {
            dateStr1
        } else if (date1 <= date2) {
            dateStr1
        } else {
            dateStr2
        }
    }

    /**
     * Accepts dateStr only if some pattern parses it and formats it back to the same string.
     * Lenient parsing rolls "2020-02-30" to 2020-03-01, and "2020-5-1" formats as "2020-05-01", so
     * both return fallbackDateStr.
     */
    fun fallbackIfInvalidDate(dateStr: String, fallbackDateStr: String): String {
        for (it in shortFormats) {
            val sdf = SimpleDateFormat(it, Locale.CHINA)
            try {
                val date = sdf.parse(dateStr)
                if (date !== null && sdf.format(date) == dateStr) {
                    return dateStr
                }
            } catch (e: Exception) {
            }
        }
        return fallbackDateStr
    }

    /**
     * "2020-5-1" becomes "2020-05-01". The year is not padded, and strings without exactly three
     * parts come back unchanged.
     */
    fun padDateParts(dateStr: String): String {
        val parts = dateStr.split("-")
        if (parts.size != 3) {
            return dateStr
        }
        val year = parts[0]
        val month = parts[1].padStart(2, '0')
        val day = parts[2].padStart(2, '0')
        return "$year-$month-$day"
    }

    /**
     * Only one-character strings are padded; an empty string stays empty.
     */
    fun padZero(numStr: String): String {
        return if (numStr.length == 1) {
            "0$numStr"
        } else {
            numStr
        }
    }

    /**
     * Every year gets all twelve months and every month all its days; the indices mark the part
     * inside the span. Example: 2020-03-15 to 2021-02-10 gives year 2020 indices 2..11, year 2021
     * indices 0..1, March 2020 days 14..30 and February 2021 days 0..9. A startYear above endYear
     * returns an empty list.
     */
    fun buildYearRange(context: Context,
                       startYear: Int,
                       startMonth: Int,
                       startDay: Int,
                       endYear: Int,
                       endMonth: Int,
                       endDay: Int): List<PickerItem> {
        val ret = ArrayList<PickerItem>()
        if (startYear > endYear) {
            return ret
        }
        for (year in startYear..endYear) {
            val yearText = "$year" + context.getString(R.string.fin_applet_date_year)
            val yearItem = PickerItem(yearText)
            // 处理各级索引
            if (year == startYear) {
                // 起始月
                yearItem.startIndex = startMonth - 1
                yearItem.endIndex = if (startYear == endYear) {
                    // 同年内
                    endMonth - 1
                } else {
                    11
                }
            } else if (year == endYear) {
                // 结束月
                yearItem.startIndex = 0
                yearItem.endIndex = endMonth - 1
            } else {
                yearItem.startIndex = 0
                yearItem.endIndex = 11
            }
            addMonthItems(
                context,
                year,
                yearItem,
                startYear,
                startMonth,
                startDay,
                endYear,
                endMonth,
                endDay
            )
            ret.add(yearItem)
        }
        return ret
    }

    private fun addMonthItems(
        context: Context,
        year: Int,
        yearItem: PickerItem,
        startYear: Int,
        startMonth: Int,
        startDay: Int,
        endYear: Int,
        endMonth: Int,
        endDay: Int
    ) {
        // Months outside the span still get full 0..days-1 indices; only the year's own indices
        // leave them out.
        for (j in 1..12) {
            val monthText = "$j" + context.getString(R.string.fin_applet_date_month)
            val monthItem = PickerItem(monthText)
            // 处理各级索引
            if (year == startYear && j == startMonth) {
                // 起始月
                monthItem.startIndex = startDay - 1
                // A span that starts and ends in the same month keeps startDay-1 to endDay-1.
                monthItem.endIndex = if (year == endYear && j == endMonth) endDay - 1 else daysInMonth(year, j) - 1
            } else if (year == endYear && j == endMonth) {
                // 结束月
                monthItem.startIndex = 0
                monthItem.endIndex = endDay - 1
            } else {
                monthItem.startIndex = 0
                monthItem.endIndex = daysInMonth(year, j) - 1
            }
            addDayItems(context, year, j, monthItem)
            yearItem.children.add(monthItem)
        }
    }

    private fun addDayItems(
        context: Context,
        year: Int,
        j: Int,
        monthItem: PickerItem
    ) {
        val days = daysInMonth(year, j)
        for (k in 1..days) {
            val dayText = "$k" + context.getString(R.string.fin_applet_date_day)
            val dayItem = PickerItem(dayText)
            monthItem.children.add(dayItem)
        }
    }

    /**
     * && binds tighter than ||, so 1900 gets 28 February days while 2000 and 2024 get 29. A month
     * outside 1..12 gives 0, and addDayItems then adds no days.
     */
    private fun daysInMonth(year: Int, @IntRange(from = 1, to = 12) month: Int): Int {
        return when (month) {
            1, 3, 5, 7, 8, 10, 12 -> 31
            2 -> if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) 29 else 28
            4, 6, 9, 11 -> 30
            else -> 0
        }
    }

    /**
     * A null locale counts as Chinese. Only Locale.CHINESE and Locale.CHINA keep the text
     * unchanged, so variants such as zh_TW are rewritten. The first of 年, 月 or 日 found decides the
     * rewrite, and a month label other than exactly 1月 to 12月, such as 01月, is kept.
     */
    fun localizeDate(activity: Activity, text: String): String {
        val locale = FinAppEnv.finAppConfig.locale ?: Locale.CHINESE
        if (locale == Locale.CHINESE || locale == Locale.CHINA) {
            return text
        }
        var ret = text
        if (text.contains("年")) {
            ret = text.removeSuffix("年")
        } else if (text.contains("月")) {
            ret = when (text) {
                "1月" -> activity.getString(R.string.fin_applet_month_1)
                "2月" -> activity.getString(R.string.fin_applet_month_2)
                "3月" -> activity.getString(R.string.fin_applet_month_3)
                "4月" -> activity.getString(R.string.fin_applet_month_4)
                "5月" -> activity.getString(R.string.fin_applet_month_5)
                "6月" -> activity.getString(R.string.fin_applet_month_6)
                "7月" -> activity.getString(R.string.fin_applet_month_7)
                "8月" -> activity.getString(R.string.fin_applet_month_8)
                "9月" -> activity.getString(R.string.fin_applet_month_9)
                "10月" -> activity.getString(R.string.fin_applet_month_10)
                "11月" -> activity.getString(R.string.fin_applet_month_11)
                "12月" -> activity.getString(R.string.fin_applet_month_12)
                else -> ret
            }
        } else if (text.contains("日")) {
            ret = text.removeSuffix("日")
        }
        return ret
    }
}
