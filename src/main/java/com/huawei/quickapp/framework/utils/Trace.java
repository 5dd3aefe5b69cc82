/*
 * Routes tracing calls to android.os.Trace when QAEnvironment enables tracing and the OS is at
 * least Jelly Bean MR2, and to a no-op implementation otherwise. The choice is made once in the
 * static initializer and held in S_TRACE, so a later change to the environment flag has no effect.
 * The static beginSection overloads join their parts into one section name that is cut to 127
 * characters, and each beginSection must be paired with endSection on the same thread, as
 * android.os.Trace requires.
 */
package com.huawei.quickapp.framework.utils;

import android.annotation.TargetApi;
import android.os.Build;

import com.huawei.quickapp.framework.QAEnvironment;

public class Trace {

    private static final boolean S_ENABLED;

    private static AbstractTrace S_TRACE;

    static {
        S_ENABLED = QAEnvironment.isTracingEnable();

        if (S_ENABLED && OsVersion.isAtLeastJBMR2()) {
            S_TRACE = new TraceJBMR2();
        } else {
            S_TRACE = new TraceDummy();
        }
    }

    public static abstract class AbstractTrace {
        /**
         * The private constructor keeps subclasses to the nested implementations in this class.
         */
        private AbstractTrace() {
        }

        public abstract void beginSection(String sectionName);

        public abstract void endSection();

        public abstract void beginSection(String sectionName1, String sectionName2);

        public abstract void beginSection(String sectionName1, String sectionName2, String sectionName3);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static final class TraceJBMR2 extends AbstractTrace {
        private TraceJBMR2() {
            super();
        }

        @Override
        public void beginSection(String sectionName) {
            // to prevent IllegalArgumentException: sectionName's length is longer than 127 characters
            final String formattedSectionName = sectionName.length() > 127 ?
                sectionName.substring(0, 127) : sectionName;

            android.os.Trace.beginSection(formattedSectionName);
        }

        @Override
        public void beginSection(String sectionName1, String sectionName2) {
            // Concatenation happens before truncation, so the 127-character cap applies to the
            // combined name.
            beginSection(sectionName1 + sectionName2);
        }

        @Override
        public void beginSection(String sectionName1, String sectionName2, String sectionName3) {
            beginSection(sectionName1 + sectionName2 + sectionName3);
        }

        @Override
        public void endSection() {
            android.os.Trace.endSection();
        }
    }

    public static final class TraceDummy extends AbstractTrace {
        private TraceDummy() {
            super();
        }

        /**
         * Empty bodies make disabled tracing cost only the call itself; callers still build their
         * argument strings.
         */
        @Override
        public void beginSection(String sectionName) {
        }

        @Override
        public void beginSection(String sectionName1, String sectionName2) {
        }

        @Override
        public void beginSection(String sectionName1, String sectionName2, String sectionName3) {
        }

        @Override
        public void endSection() {
        }
    }

    public static void beginSection(String sectionName) {
        S_TRACE.beginSection(sectionName);
    }

    public static void beginSection(String sectionName1, String sectionName2) {
        S_TRACE.beginSection(sectionName1, sectionName2);
    }

    public static void beginSection(String sectionName1, String sectionName2, String sectionName3) {
        S_TRACE.beginSection(sectionName1, sectionName2, sectionName3);
    }

    public static void endSection() {
        S_TRACE.endSection();
    }

    /**
     * Reports the flag read at class load, which stays true even when the no-op implementation was
     * chosen because of the OS version.
     */
    public static final boolean getTraceEnabled() {
        return S_ENABLED;
    }
}
