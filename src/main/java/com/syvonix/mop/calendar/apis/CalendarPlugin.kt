/*
 * Exposes two applet calls that open the device calendar's insert screen, prefilled from a JSON
 * parameter object. Each invoke first asks the scope manager for the calendar scope. Only when
 * that is granted does it dispatch by event name; a denial is reported through authDeny. Both
 * handlers share createIntentWithDefaultParams to build the insert Intent, and the repeat variant
 * adds an rrule extra. Results go back through the callback: success once the activity is started,
 * failure on a null Intent or a thrown exception.
 */
package com.syvonix.mop.calendar.apis

import android.content.Intent
import android.provider.CalendarContract
import com.syvonix.lib.applet.api.AppletApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.apiOk
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

class CalendarPlugin(private val host: Host) : AppletApi(host.activity) {

    /**
     * Lists the event names this plugin answers; invoke matches them against the same constants.
     */
    override fun apis(): Array<String> {
        return arrayOf(
            API_ADD_PHONE_CALENDAR, API_ADD_PHONE_REPEAT_CALENDAR
        )
    }

    companion object {
        private const val API_ADD_PHONE_CALENDAR = "addPhoneCalendar"
        private const val API_ADD_PHONE_REPEAT_CALENDAR = "addPhoneRepeatCalendar"
    }


    /**
     * The scope is requested on every call, before any event-specific parameters are read.
     */
    override fun invoke(appId: String, event: String, param: JSONObject, callback: ICallback) {
        // 先请求日历授权，授权通过后再执行对应的接口
        val scopeRequest = ScopeRequest()
        scopeRequest.addScope("scope.addPhoneCalendar")
        val scopeManager = AppletScopeManager(context, appId)
        scopeManager.requestScope(
            host,
            scopeRequest
        ) { allow ->
            if (allow) {
                when (event) {
                    API_ADD_PHONE_CALENDAR -> {
                        addPhoneCalendar(event, param, callback)
                    }
                    API_ADD_PHONE_REPEAT_CALENDAR -> {
                        addPhoneRepeatCalendar(event, param, callback)
                    }
                }
            } else {
                callback.authDeny(event)
            }
        }
    }

    private fun addPhoneCalendar(event: String, param: JSONObject, callback: ICallback) {
        try {
            val intent = createIntentWithDefaultParams(param)
            if (intent == null) {
                callback.onFail(apiFail(event))
            } else {
                context.startActivity(intent)
                callback.onSuccess(apiOk(event))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onFail(apiFail(event))
        }
    }

    private fun addPhoneRepeatCalendar(event: String, param: JSONObject, callback: ICallback) {
        try {
            val intent = createIntentWithDefaultParams(param)
            if (intent == null) {
                callback.onFail(apiFail(event))
                return
            }
            // optString yields an empty string rather than null when the key is absent, so a
            // missing or unrecognised interval keeps the MONTHLY default, while for example "week"
            // becomes WEEKLY.
            val repeatInterval = param.optString("repeatInterval")
            var frequency = "MONTHLY"
            if (repeatInterval != null) {
                when (repeatInterval) {
                    "day" -> frequency = "DAILY"
                    "month" -> frequency = "MONTHLY"
                    "week" -> frequency = "WEEKLY"
                    "year" -> frequency = "YEARLY"
                }
            }
            // A missing repeatEndTime reads as 0, which has zero digits, so it skips the seconds
            // conversion and later leaves out UNTIL.
            var repeatEndTime = param.optLong("repeatEndTime")
            // 10 位时间戳为秒，转换为毫秒
            if (getDigitCount(repeatEndTime) == 10) {
                repeatEndTime *= 1000
            }
            val stringBuilder = StringBuilder()
            stringBuilder.append("FREQ=").append(frequency);
            // UNTIL is added only for a nonzero end, giving e.g.
            // "FREQ=WEEKLY;UNTIL=<yyyyMMdd>T<HHmmss>Z" in UTC. Locale.US keeps the digits ASCII as
            // the rule string requires.
            if (repeatEndTime != 0L) {
                val df: Format =
                    SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                stringBuilder.append(";UNTIL=").append(df.format(repeatEndTime))
            }
            // The rule is passed under the rrule extra key, for example just FREQ=DAILY when no
            // end time was given.
            intent.putExtra("rrule", stringBuilder.toString())
            context.startActivity(intent)
            callback.onSuccess(apiOk(event))
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onFail(apiFail(event))
        }
    }

    /**
     * Returns null only if reading the parameters or building the Intent throws, and callers
     * report that as failure. Times are epoch values, read as seconds when exactly ten digits long
     * and scaled to milliseconds.
     */
    private fun createIntentWithDefaultParams(param: JSONObject): Intent? {
        return try {
            val title = param.optString("title")
            var startTime =
                param.optLong("startTime")
            if (getDigitCount(startTime) == 10) {
                startTime *= 1000
            }
            val allDay = param.optBoolean("allDay")
            val desc = param.optString("desc")
            val location = param.optString("location")
            // With no endTime key, the end equals the already converted start, so the event has
            // zero length and the 13-digit value is not scaled a second time.
            var endTime = startTime
            if (param.has("endTime")) {
                endTime = param.optLong("endTime")
            }
            if (getDigitCount(endTime) == 10) {
                endTime *= 1000
            }
            var alarm = false
            if (param.has("alarm")) {
                alarm = param.optBoolean("alarm")
            }
            val offset = param.optLong("alarmOffset")

            Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay)
                .putExtra(CalendarContract.Events.DESCRIPTION, desc)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Counts decimal digits by repeated division by ten: 1700000000 loops ten times and returns
     * 10, while 0 returns 0, so a zero timestamp is never rescaled.
     */
    private fun getDigitCount(number: Long): Int {
        var number = number
        var count = 0
        number = Math.abs(number)
        while (number > 0) {
            number /= 10
            count++
        }
        return count
    }

}
