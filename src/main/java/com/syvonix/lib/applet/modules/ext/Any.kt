package com.syvonix.lib.applet.modules.ext

fun Int?.orDefault(default: Int = 0): Int = this ?: default

fun Long?.orDefault(default: Long = 0L): Long = this ?: default

fun String?.orDefault(default: String = ""): String = this ?: default

/** The string, or what [default] makes of the missing value. */
fun String?.orDefault(default: (String?) -> String): String = this ?: default(this)

fun Boolean?.orDefault(default: Boolean = false): Boolean = this ?: default

fun Int?.orZero(): Int = this ?: 0

fun Long?.orZero(): Long = this ?: 0L

fun Float?.orZero(): Float = this ?: 0f

fun Boolean?.isNotTrue(): Boolean = this != true

fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

fun String?.orEmptyString(): String = this ?: ""

fun String?.toNonNullString(): String = this ?: ""

/** The text with [appletText] in place of the default applet term (see AppletStringUtils.formatText). */
fun String.replaceAppletText(appletText: String?): String = AppletStringUtils.formatText(this, appletText)

fun Boolean?.orFalse(): Boolean = this ?: false

fun Any?.toSafeString(): String = this?.toString() ?: ""

private val asyncExecutor: java.util.concurrent.ExecutorService by lazy { java.util.concurrent.Executors.newCachedThreadPool() }

/** Runs [task] with this receiver on a background thread. */
fun <T> T.doAsync(task: T.() -> Unit): java.util.concurrent.Future<*> =
    asyncExecutor.submit { task(this) }

fun Boolean?.isFalse(): Boolean = this == false

fun org.json.JSONObject?.isEmptyOrNull(): Boolean = this == null || length() == 0

fun org.json.JSONObject?.isNullOrEmpty(): Boolean = isEmptyOrNull()

fun Boolean?.isNullOrFalse(): Boolean = this != true

fun nonNullString(s: String?): String = s ?: ""

/** Parses this JSON text into [cls]; null when it is empty or not valid JSON. */
fun <T> String?.parseJson(cls: Class<T>): T? {
    if (isNullOrEmpty()) {
        return null
    }
    return try {
        com.syvonix.lib.applet.modules.common.gSon.fromJson(this, cls)
    } catch (e: com.google.gson.JsonSyntaxException) {
        null
    }
}

/** Runs [task] on a background thread. */
fun runAsync(task: () -> Unit): java.util.concurrent.Future<*> = asyncExecutor.submit(Runnable { task() })
