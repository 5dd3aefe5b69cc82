/*
 * Chooses a marker factory once, in the static initializer, and routes every marker lookup to that
 * factory.
 */
package com.huawei.fastapp;

public class MarkerFactoryHolder {

    public static RecordResolver markerFactory;

    static {
        MarkerFactoryProvider provider = MarkerProviderRegistry.findProvider();

        // Without a provider, the two messages are reported and a MarkerFactory instance is used
        // instead.
        if (provider != null) {
            markerFactory = provider.getMarkerFactory();
        } else {
            LogHelper2.report("Failed to find provider");
            LogHelper2.report("Defaulting to BasicMarkerFactory.");
            markerFactory = new MarkerFactory();
        }
    }

    public static Marker2 getMarker(String name) {
        return markerFactory.getMarker(name);
    }

    public static RecordResolver getMarkerFactory() {
        return markerFactory;
    }

    public static Marker2 getDetachedMarker(String name) {
        return markerFactory.getDetachedMarker(name);
    }

}
