/*
 * A static facade that forwards trace sections to IMPL. The static initializer always sets IMPL to
 * AndroidTracer, which wraps android.os.Trace; NoOpTracer exists but is not selected. Pair and
 * triple calls join their parts and start a single section, so one endSection closes it. Every
 * begin must be matched by endSection on the same thread, because Trace nests its sections per
 * thread.
 */
package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.os.Trace;

public class SectionTracer {

    /**
     * A fixed constant; isEnabled returns it whatever IMPL is.
     */
    public static final boolean ENABLED = true;
    public static final TracerBase IMPL;

    /**
     * The four operations a tracer provides. The pair and triple forms take parts of one section
     * name.
     */
    public static abstract class TracerBase {
        public abstract void beginSection(String sectionName);

        public abstract void beginSectionPair(String prefix, String suffix);

        public abstract void beginSectionTriple(String prefix, String middle, String suffix);

        public abstract void endSection();

        public TracerBase() {
        }
    }

    @TargetApi(18)
    public static final class AndroidTracer extends TracerBase {
        public AndroidTracer() {
            super();
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void beginSection(String sectionName) {
            // Trace section names are limited to 127 characters
            if (sectionName.length() > 127) {
                // A 200-character name keeps only its first 127 characters. Joined names are cut
                // after joining, so a suffix can be lost.
                sectionName = sectionName.substring(0, 127);
            }
            Trace.beginSection(sectionName);
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void beginSectionPair(String prefix, String suffix) {
            beginSection(prefix + suffix);
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void beginSectionTriple(String prefix, String middle, String suffix) {
            beginSection(prefix + middle + suffix);
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void endSection() {
            // Ends the section most recently begun on this thread.
            Trace.endSection();
        }
    }

    public static final class NoOpTracer extends TracerBase {
        public NoOpTracer() {
            super();
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void beginSection(String sectionName) {
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void beginSectionPair(String prefix, String suffix) {
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void beginSectionTriple(String prefix, String middle, String suffix) {
        }

        @Override // com.huawei.fastapp.SectionTracer.TracerBase
        public void endSection() {
        }
    }

    static {
        // The choice is made once, at class load, with no API-level check here. Trace needs API
        // 18, as the TargetApi annotation notes.
        IMPL = new AndroidTracer();
    }

    public static final boolean isEnabled() {
        return ENABLED;
    }

    public static void beginSection(String sectionName) {
        IMPL.beginSection(sectionName);
    }

    public static void beginSectionTriple(String prefix, String middle, String suffix) {
        IMPL.beginSectionTriple(prefix, middle, suffix);
    }

    public static void beginSectionPair(String prefix, String suffix) {
        IMPL.beginSectionPair(prefix, suffix);
    }

    public static void endSection() {
        IMPL.endSection();
    }

}
