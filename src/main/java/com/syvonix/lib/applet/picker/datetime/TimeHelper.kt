/*
 * Builds an hour-to-minute PickerItem tree and offers helpers that compare, validate, pad and
 * localize time strings. Comparisons split on ":" and order by hour, then minute. buildTimeRange
 * lists only the minutes inside the span, so unlike DateHelper it sets no startIndex or endIndex.
 */
package com.syvonix.lib.applet.picker.datetime

import android.content.Context
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.picker.model.PickerItem
import com.syvonix.lib.applet.main.FinAppEnv
import java.util.Locale

object TimeHelper {
    /**
     * Each string needs at least two parts, and non-numeric parts count as 0. "9:05" vs "09:30"
     * ties on hours and returns "09:30"; equal times return timeStr2.
     */
    fun laterTime(timeStr1: String, timeStr2: String): String {
        val items1 = timeStr1.split(":").map { it.toIntOrNull() ?: 0 }
        val items2 = timeStr2.split(":").map { it.toIntOrNull() ?: 0 }
        return if (items1[0] > items2[0] || items1[0] == items2[0] && items1[1] > items2[1]) {
            timeStr1
        } else {
            timeStr2
        }
    }

    /**
     * Equal times also return timeStr2, unlike DateHelper.earlierDate.
     */
    fun earlierTime(timeStr1: String, timeStr2: String): String {
        val items1 = timeStr1.split(":").map { it.toIntOrNull() ?: 0 }
        val items2 = timeStr2.split(":").map { it.toIntOrNull() ?: 0 }
        return if (items1[0] < items2[0] || items1[0] == items2[0] && items1[1] < items2[1]) {
            timeStr1
        } else {
            timeStr2
        }
    }

    /**
     * Hours 0-23 and minutes 0-59 with one or two digits pass, such as "7:5". "24:00", "12:60" and
     * "12:00:00" return fallbackTimeStr.
     */
    fun validTimeOrFallback(timeStr: String, fallbackTimeStr: String): String {
        return if (!"^(([0-1]?[0-9])|([2][0-3])):([0-5]?[0-9])$".toRegex().matches(timeStr)) {
            fallbackTimeStr
        } else {
            timeStr
        }
    }

    /**
     * Example: 9:45 to 11:10 gives hour 9 minutes 45..59, hour 10 minutes 0..59 and hour 11
     * minutes 0..10. In a one-hour span the start-hour branch wins, and the hour has no children
     * if startMinutes exceeds endMinutes. A startHours above endHours returns an empty list.
     */
    fun buildTimeRange(context: Context,
                       startHours: Int,
                       startMinutes: Int,
                       endHours: Int,
                       endMinutes: Int): List<PickerItem> {
        val ret = ArrayList<PickerItem>()
        if (startHours > endHours) {
            return ret
        }
        for (i in startHours..endHours) {
            val hoursText = "$i" + context.getString(R.string.fin_applet_hour)
            val hoursItem = PickerItem(hoursText)
            when (i) {
                startHours -> {
                    // 初始的小时
                    for (k in startMinutes..(if (i == endHours) endMinutes else 59)) {
                        val minuteText = "$k" + context.getString(R.string.fin_applet_minute)
                        val minuteItem = PickerItem(minuteText)
                        hoursItem.children.add(minuteItem)
                    }
                }
                endHours -> {
                    // 结束的小时
                    if (endMinutes >= 0) {
                        for (k in 0..endMinutes) {
                            val minuteText = "$k" + context.getString(R.string.fin_applet_minute)
                            val minuteItem = PickerItem(minuteText)
                            hoursItem.children.add(minuteItem)
                        }
                    }
                }
                else -> {
                    // 开始结束之间的小时
                    for (k in 0..59) {
                        val minuteText = "$k" + context.getString(R.string.fin_applet_minute)
                        val minuteItem = PickerItem(minuteText)
                        hoursItem.children.add(minuteItem)
                    }
                }
            }
            ret.add(hoursItem)
        }
        return ret
    }

    /**
     * A null locale counts as Chinese. Other locales lose a trailing 时, then a trailing 分.
     */
    fun stripTimeSuffix(text: String): String {
        val locale = FinAppEnv.finAppConfig.locale ?: Locale.CHINESE
        return if (locale == Locale.CHINESE || locale == Locale.CHINA) {
            text
        } else {
            text.removeSuffix("时").removeSuffix("分")
        }
    }

    fun padZero(text: String): String {
        return if (text.length == 1) "0$text" else text
    }
}
