/*
 * Keeps a stack of up to five nested trace sections, recording each one's name and start time and
 * forwarding begin and end to TraceCompat2. Sections begun past that depth are only counted in
 * overflowDepth, and the matching ends drain that count first and return 0. endSection must name
 * the innermost open section and returns its elapsed time in milliseconds.
 */
package com.huawei.fastapp;

public class TraceSections {
    private static final int MAX_DEPTH = 5;

    private final String[] sectionNames;

    private final long[] sectionStartNanos;

    private int depth;

    private int overflowDepth;

    public TraceSections() {
        this.sectionNames = new String[MAX_DEPTH];
        this.sectionStartNanos = new long[MAX_DEPTH];
        this.depth = 0;
        this.overflowDepth = 0;
    }

    public void beginSection(String section) {
        if (this.depth == MAX_DEPTH) {
            this.overflowDepth++;
            return;
        }
        String[] names = this.sectionNames;
        int i = this.depth;
        names[i] = section;
        this.sectionStartNanos[i] = System.nanoTime();
        TraceCompat2.beginSection(section);
        this.depth++;
    }

    public float endSection(String section) {
        int i = this.overflowDepth;
        if (i > 0) {
            this.overflowDepth = i - 1;
            return 0.0f;
        }
        // The stack is popped before the name check, so a mismatch still drops the top entry
        // before throwing.
        int index = this.depth - 1;
        this.depth = index;
        if (index == -1) {
            throw new IllegalStateException("Can't end trace section. There are none.");
        } else if (section.equals(this.sectionNames[index])) {
            TraceCompat2.endSection();
            // Example: a start at 1,000,000 ns and an end at 3,500,000 ns return 2.5 ms.
            return ((float) (System.nanoTime() - this.sectionStartNanos[this.depth])) / 1000000.0f;
        } else {
            throw new IllegalStateException("Unbalanced trace call " + section + ". Expected " + this.sectionNames[this.depth] + ".");
        }
    }
}
