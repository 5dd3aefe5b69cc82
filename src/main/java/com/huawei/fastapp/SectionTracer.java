package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.os.Trace;

/**
 * Static tracing facade. The backend is chosen once, at class load.
 */
public class SectionTracer {

    /**
     * Constant, so isEnabled() always returns true.
     */
    public static final boolean ENABLED = true;
    public static final TracerBase IMPL;

    public static abstract class TracerBase {
        public abstract void beginSection(String str);

        public abstract void beginSectionPair(String str, String str2);

        public abstract void beginSectionTriple(String str, String str2, String str3);

        public abstract void endSection();

        public TracerBase() {
        }
    }

    /**
     * android.os.Trace needs API 18.
     */
    @TargetApi(18)
    public static final class AndroidTracer extends TracerBase {
        public AndroidTracer() {
            super();
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void beginSection(String str) {
            // Trace section names are limited to 127 characters
            if (str.length() > 127) {
                str = str.substring(0, 127);
            }
            Trace.beginSection(str);
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void beginSectionPair(String str, String str2) {
            // The parts are joined before the length limit is applied, so the trailing parts are
            // the ones cut off.
            beginSection(str + str2);
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void beginSectionTriple(String str, String str2, String str3) {
            // Same as beginSectionPair: the truncation falls on the end of the joined name.
            beginSection(str + str2 + str3);
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void endSection() {
            // Closes the most recent section begun on this thread, so every begin needs exactly
            // one matching end on the same thread.
            Trace.endSection();
        }
    }

    public static final class NoOpTracer extends TracerBase {
        public NoOpTracer() {
            super();
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void beginSection(String str) {
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void beginSectionPair(String str, String str2) {
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void beginSectionTriple(String str, String str2, String str3) {
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void endSection() {
        }
    }

    static {
        // AndroidTracer is always used. NoOpTracer is never chosen here.
        IMPL = new AndroidTracer();
    }

    public static final boolean isEnabled() {
        return ENABLED;
    }

    public static void beginSection(String str) {
        IMPL.beginSection(str);
    }

    public static void beginSectionTriple(String str, String str2, String str3) {
        IMPL.beginSectionTriple(str, str2, str3);
    }

    public static void beginSectionPair(String str, String str2) {
        IMPL.beginSectionPair(str, str2);
    }

    public static void endSection() {
        IMPL.endSection();
    }

}
