package com.huawei.fastapp;

import javax.net.ssl.HttpsURLConnection;

/**
 * FastApp Ssl settings class
 *
 */
public class FastAppSslSettings {
    public static final String TAG = "FastAppSSLSettings";

    /**
     * apply SSL settings to the https connection
     *
     * @param connection https connection to be set up
     */
    public static void applySsl(HttpsURLConnection connection) {
        // All SSL setup is delegated to SslSettings; this class adds none of its own.
        SslSettings.applySecureSocket(connection);
    }
}
