package com.huawei.ascf.api.network.tcp;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import org.json.JSONObject;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Parameter reading and local address lookups for the TCP socket API.
 */
public final class TcpUtils {
    private static final Pattern BSSID = Pattern.compile("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$");

    private TcpUtils() {
    }

    /** The string under key, or null when it is absent or JSON null. */
    public static String optString(JSONObject params, String key) {
        if (params == null || !params.has(key) || params.isNull(key)) {
            return null;
        }
        return params.optString(key);
    }

    /** A Wi-Fi access point's MAC address, six hex pairs joined by colons. */
    public static boolean isValidBssid(String bssid) {
        return bssid != null && BSSID.matcher(bssid).matches();
    }

    /** The dotted IPv4 address of the Wi-Fi connection, or "" without one. */
    @SuppressWarnings("deprecation")
    public static String getWifiIpv4Address(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null || info.getIpAddress() == 0) {
            return "";
        }
        int ip = info.getIpAddress();
        return String.format(Locale.ROOT, "%d.%d.%d.%d", ip & 0xFF, (ip >> 8) & 0xFF, (ip >> 16) & 0xFF,
            (ip >> 24) & 0xFF);
    }

    /** A local port that is free right now. */
    public static int getAvailablePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    /** The first global IPv6 address of an interface that is up, without its scope; null if none. */
    public static String getIpv6Address() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet6Address && !address.isLinkLocalAddress()
                        && !address.isLoopbackAddress()) {
                        String host = address.getHostAddress();
                        int scope = host.indexOf('%');
                        return scope < 0 ? host : host.substring(0, scope);
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return null;
        }
        return null;
    }

    /** The bytes of an array-buffer message, which arrives Base64-encoded under "data". */
    public static ByteBuffer getArrayBuffer(JSONObject params) {
        String data = optString(params, "data");
        return ByteBuffer.wrap(data == null ? new byte[0] : Base64.decode(data, Base64.DEFAULT));
    }
}
