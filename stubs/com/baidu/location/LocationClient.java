// Stand-in for the Baidu location SDK's client: no Baidu location service here; it keeps the privacy consent the host gives.
package com.baidu.location;

public class LocationClient {
    private static volatile boolean agreePrivacy;

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }
}
