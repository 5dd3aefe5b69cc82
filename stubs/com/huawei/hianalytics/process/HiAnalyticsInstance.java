// Stand-in for one tagged analytics collector: holds its common properties and ids, and keeps its events in memory.
package com.huawei.hianalytics.process;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds each collector's common properties, ids, brand fields and configurations without reading
 * them again, and keeps events only in process memory as strings, whereas the analytics SDK stores
 * its events and sends them to the collect URL when a report is asked.
 */
public class HiAnalyticsInstance {
    private final Map<Integer, LinkedHashMap<String, String>> commonProps = new java.util.HashMap<>();

    private final Map<Integer, String> upids = new java.util.HashMap<>();

    private final Map<Integer, String> oaids = new java.util.HashMap<>();

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private HiAnalyticsConfig operConf;

    private HiAnalyticsConfig maintConf;

    private String accountBrandId;

    private String handsetManufacturer;

    private String handsetBrandId;

    private String appBrandId;

    public void setCommonProp(int type, LinkedHashMap<String, String> props) {
        commonProps.put(type, props == null ? null : new LinkedHashMap<>(props));
    }

    public void setUpid(int type, String upid) {
        upids.put(type, upid);
    }

    public void setOAID(int type, String oaid) {
        oaids.put(type, oaid);
    }

    public void setAccountBrandId(String id) {
        accountBrandId = id;
    }

    public void setHandsetManufacturer(String manufacturer) {
        handsetManufacturer = manufacturer;
    }

    public void setHansetBrandId(String brandId) {
        handsetBrandId = brandId;
    }

    public void setAppBrandId(String brandId) {
        appBrandId = brandId;
    }

    public void onEvent(String eventId, LinkedHashMap<String, String> values) {
        onEvent(0, eventId, values);
    }

    public void onEvent(int type, String eventId, LinkedHashMap<String, String> values) {
        if (eventId != null) {
            events.add(type + ":" + eventId + ":" + (values == null ? "{}" : values.toString()));
        }
    }

    /** Ends the batch of the type: there is no upload service here, so its events are dropped. */
    public void onReport(int type) {
        synchronized (events) {
            events.removeIf(event -> event.startsWith(type + ":"));
        }
    }

    /** The events recorded since their type's last report, as "type:eventId:values". */
    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    void clear() {
        events.clear();
    }

    public static final class Builder {
        private final Context context;

        private HiAnalyticsConfig operConf;

        private HiAnalyticsConfig maintConf;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOperConf(HiAnalyticsConfig conf) {
            operConf = conf;
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig conf) {
            maintConf = conf;
            return this;
        }

        /** Registers a new collector under the tag (replacing any there) and returns it; null without a context. */
        public HiAnalyticsInstance refresh(String tag) {
            if (context == null || tag == null) {
                return null;
            }
            HiAnalyticsInstance instance = new HiAnalyticsInstance();
            instance.operConf = operConf;
            instance.maintConf = maintConf;
            HiAnalyticsManager.register(tag, instance);
            return instance;
        }
    }
}
