/*
 * Measures elapsed time across named steps of one flow and logs the result once. start records the
 * flow name and the first timestamp, mark appends later steps, and stop turns each consecutive
 * pair into a step duration plus a total. stop logs this report through AscfTrace.i and returns
 * the same text. Each entry is stored as a name, '%' and epoch milliseconds, and stop disables the
 * instance, so it measures only one flow.
 */
package com.huawei.ascf.common.trace;

import com.huawei.ascf.common.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class FlowWatch {

    private static final String MARK_SEPARATOR = "%";

    private List<String> timestamps = new ArrayList<>();

    private String name;

    private String tag;

    private boolean enabled = true;

    public void start(String name, String tag) {
        this.name = name;
        this.tag = tag;
        // Name and tag are stored even when disabled, but no timestamp is added once stop has run.
        if (!enabled) {
            return;
        }
        timestamps.add(this.name + MARK_SEPARATOR + System.currentTimeMillis());
    }

    public void mark(String markName) {
        if (!enabled) {
            return;
        }
        // Marks are accepted only while the list holds 50 or fewer entries.
        if (timestamps.size() > 50) {
            return;
        }
        timestamps.add(markName + MARK_SEPARATOR + System.currentTimeMillis());
    }

    public String stop(boolean enable) {
        try {
            if (!enabled) {
                return "";
            }
            // Disabled before any other check, so even a stop that returns an empty string ends
            // this instance for good.
            enabled = false;

            // With fewer than two entries there is no interval to report; the entries are left in
            // place.
            if (timestamps.size() < 2) {
                return "";
            }

            StringBuilder builder = new StringBuilder();
            String previousName = timestamps.get(0);
            // Example: start("load") at 1000, mark("parse") at 1030 and stop at 1050 build
            // "&-30->parse&total=50ms", which is logged as "load&-30->parse&total=50ms". The total
            // runs from start to the stop call, not to the last mark.
            for (int i = 1; i < timestamps.size(); ++i) {
                String nextName = timestamps.get(i);
                String[] nextSplit = nextName.split(MARK_SEPARATOR);
                String[] previousSplit = previousName.split(MARK_SEPARATOR);
                previousName = nextName;
                builder.append("&");
                builder.append("-");
                builder.append(
                    NumberUtil.parseLongSafe(nextSplit[1]) - NumberUtil.parseLongSafe(previousSplit[1]));
                builder.append("->");
                builder.append(nextSplit[0]);
            }

            long startTime = NumberUtil.parseLongSafe(timestamps.get(0).split(MARK_SEPARATOR)[1]);
            long endTime = System.currentTimeMillis();
            builder.append("&total=");
            builder.append(endTime - startTime).append("ms");
            timestamps.clear();
            String tagValue = tag;
            // Falls back to the tag FlowWatch when start got a null tag.
            if (tagValue == null) {
                tagValue = "FlowWatch";
            }

            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append(name).append(builder);
            AscfTrace.i(tagValue, logBuilder.toString());
            return logBuilder.toString();
        } catch (Exception e) {
            AscfTrace.e("FlowWatch", "watch error " + e.getMessage());
        }
        return "";
    }
}
