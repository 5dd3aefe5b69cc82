package com.huawei.fastapp

import com.huawei.fastapp.utils.FastLogUtils

import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter

object ExceptionUtils {
    const val TAG: String = "ExceptionLogUtils"

    /**
     * Returns the stack trace of [exception] as a string, or an empty string if it cannot be written.
     */
    @JvmStatic
    fun stackTraceToString(exception: Exception): String? {

        // Returns an empty string if printing the trace fails. A failed close is only logged, and
        // the captured text is still returned.
        val stringWriter: StringWriter = StringWriter()
        val printWriter: PrintWriter = PrintWriter(stringWriter)
        val exceptionString: String?
        try {
            exception.printStackTrace(printWriter)
            printWriter.flush()
            stringWriter.flush()
            exceptionString = stringWriter.toString()
        } catch (e: Exception) {
            return ""
        } finally {
            try {
                stringWriter.close()
            } catch (ignored:IOException){
                FastLogUtils.eF(TAG, "close stringWriter error,IOException ")
            }
            printWriter.close()
        }
        return exceptionString
    }

    /**
     * Logs a caught exception that the caller recovers from.
     */
    @JvmStatic
    fun handle(throwable: Throwable) {
        FastLogUtils.eF(TAG, "caught " + throwable.javaClass.simpleName + ": " + throwable.message)
    }

}
