/*
 * Answers one-off questions about the device from Android system services, /proc/stat, reflection
 * and sockets: battery level, CPU load, network type, Wi-Fi signal, metering, audio playback and
 * reachability. The connection helpers all derive from getNetworkType, so its mapping decides
 * their answers. getCpuUsage takes two /proc/stat readings through refreshCpuStat, and a shared
 * CpuMessage carries the earlier counters into the later one. isReachable() reads a static host
 * and port that must be set through the two setters first. An instance owns at most one
 * NetworkQualitySampler, created by startSamplingNetworkQuality and dropped by
 * stopSamplingNetworkQuality.
 */
package com.huawei.appgallery.devicestatekit;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.appgallery.thirdromadapter.api.RomAdapter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class DeviceStateKit {
    private static final String TAG = "DeviceStateKit";

    public static final int NETWORK_TYPE_NONE = 0;

    public static final int NETWORK_TYPE_WIFI = 1;

    public static final int NETWORK_TYPE_2G = 2;

    public static final int NETWORK_TYPE_3G = 3;

    public static final int NETWORK_TYPE_4G = 4;

    public static final int NETWORK_TYPE_5G = 5;

    /**
     * Milliseconds; bounds both the socket connect in isReachable and InetAddress.isReachable in
     * isReachableByPing.
     */
    private static final int TIMEOUT = 2000;

    /**
     * Connectivity type that getNetworkType counts as Wi-Fi, alongside
     * ConnectivityManager.TYPE_WIFI.
     */
    private static final int TYPE_WIFI_P2P = 13;

    /**
     * Ping target used by isReachableByPing when isInland is true; the next constant is used
     * otherwise.
     */
    private static final String INLAND_DNS = "114.114.114.114";

    private static final String OVERSEAS_DNS = "8.8.8.8";

    /**
     * Null whenever no sampling is running; the getters return -1 or UNKNOWN in that state.
     */
    private NetworkQualitySampler networkQualitySampler;

    /**
     * Static, so one target is shared by every caller of isReachable(); null here means it has not
     * been set.
     */
    private static String host;

    /**
     * Zero means unset; together with a null host it makes isReachable() skip the probe.
     */
    private static int port;

    /**
     * 获取当前电池电量百分比
     *
     * @param context 应用上下文
     * @return 电池电量百分比，[0, 100]，失败则返回-1
     */
    public static int getBatteryPercentage(Context context) {
        // Stays -1 when the battery service is unavailable.
        int percentage = -1;
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager != null) {
            percentage = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return percentage;
    }

    /**
     * 计算CPU占用率
     *
     * @return CPU占用率，[0, 100]
     */
    public static int getCpuUsage() {
        // Starts from zeroed counters, so this first usage figure covers all time since boot; only
        // its stored counters matter.
        CpuMessage msg1 = refreshCpuStat(new CpuMessage());
        try {
            // The 360 ms gap is the measuring window; an interrupt ends the wait early and the
            // window is shorter.
            Thread.sleep(360);
        } catch (InterruptedException e) {
            DeviceStateKitLog.LOG.e(TAG, "cpuUsage() " + e.toString());
        }
        // Passing msg1 back in makes the second reading a delta against the first; msg2 is the
        // same object.
        CpuMessage msg2 = refreshCpuStat(msg1);
        return (int) Math.round(msg2.getUsage());
    }

    /**
     * 获取当前连接的网络类型
     *
     * @param context 应用上下文
     * @return 网络类型：0 - 无连接, 1 - Wifi, 2 - 2G, 3 - 3G, 4 - 4G, 5 - 5G
     */
    public static int getNetworkType(Context context) {
        int networkType = NETWORK_TYPE_NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            DeviceStateKitLog.LOG.i(TAG, "connectivityManager is null!");
            return NETWORK_TYPE_NONE;
        }

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            DeviceStateKitLog.LOG.i(TAG, "activeNetworkInfo is null or network is not connected");
            return NETWORK_TYPE_NONE;
        }

        int type = activeNetworkInfo.getType();
        // Wi-Fi direct (type 13) is reported as Wi-Fi too.
        if (type == ConnectivityManager.TYPE_WIFI || type == TYPE_WIFI_P2P) {
            networkType = NETWORK_TYPE_WIFI;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            int subType = activeNetworkInfo.getSubtype();
            switch (subType) {
                // Subtype 20 is compared as a plain number rather than through a TelephonyManager
                // constant.
                case 20: // NETWORK_TYPE_NR
                    networkType = NETWORK_TYPE_5G;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkType = NETWORK_TYPE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkType = NETWORK_TYPE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType = NETWORK_TYPE_4G;
                    break;
                // Unlisted mobile subtypes stay NETWORK_TYPE_NONE, so isMobileConnection and
                // hasActiveNetwork report false for them.
                default:
                    break;
            }
        }
        return networkType;
    }

    /**
     * 获取Wifi信号强度
     *
     * @param context 应用上下文
     * @return 信号强度，范围是[0, 100]
     */
    public static int getWifiSignalLevel(Context context) {
        // Only asks WifiManager when the active network is Wi-Fi; otherwise the method falls
        // through to -1.
        if (isWifiConnection(context)) {
            try {
                WifiManager wifiManager = null;
                // An Application context is used as is; any other context is swapped for its
                // application context before looking up WifiManager.
                if (context instanceof Application) {
                    wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                } else {
                    wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                }

                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        // calculateSignalLevel maps the RSSI onto 100 buckets, giving 0 to 99.
                        return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);
                    }
                }
            } catch (Exception e) {
                DeviceStateKitLog.LOG.e(TAG, "getWifiSignalLevel exception:" + e.getMessage());
            }
        }
        // -1 covers not on Wi-Fi, a missing manager or connection info, and any exception.
        return -1;
    }

    /**
     * True for Wi-Fi or any recognised 2G to 5G subtype; a connected network of another kind gives
     * false.
     */
    public static boolean hasActiveNetwork(Context context) {
        return getNetworkType(context) != NETWORK_TYPE_NONE;
    }

    /**
     * 是否是按流量计费的Wifi，内部调用了隐藏的系统API
     *
     * @param context 应用上下文
     * @return true表示是按流量计费的Wifi
     */
    public static boolean isMeteredWifiConnection(Context context) {
        try {
            // The class name passes through RomAdapter.getClassPath before loading.
            Class<?> cls = Class.forName(RomAdapter.getClassPath("com.huawei.android.net.wifi.WifiManagerCommonEx"));
            Method method = cls.getMethod("getHwMeteredHint", new Class[] {Context.class});
            // Creating the instance needs an accessible no-argument constructor; otherwise
            // InstantiationException or IllegalAccessException is caught below.
            Object wifiManagerEx = cls.newInstance();
            return (Boolean) method.invoke(wifiManagerEx, context);
        } catch (ClassNotFoundException ex) {
            DeviceStateKitLog.LOG.i(TAG, "isMeteredWifi ClassNotFoundException, ex: " + ex.toString());
        } catch (NoSuchMethodException ex) {
            DeviceStateKitLog.LOG.i(TAG, "isMeteredWifi NoSuchMethodException, ex: " + ex.toString());
        } catch (IllegalAccessException ex) {
            DeviceStateKitLog.LOG.i(TAG, "isMeteredWifi IllegalAccessException: " + ex.toString());
        } catch (IllegalArgumentException ex) {
            DeviceStateKitLog.LOG.i(TAG, "isMeteredWifi IllegalArgumentException: " + ex.toString());
        } catch (InvocationTargetException ex) {
            DeviceStateKitLog.LOG.i(TAG, "isMeteredWifi InvocationTargetException: " + ex.toString());
        } catch (InstantiationException ex) {
            DeviceStateKitLog.LOG.i(TAG, "isMeteredWifi InstantiationException: " + ex.toString());
        }
        // Any of the caught reflection failures counts as not metered.
        return false;
    }

    /**
     * 是否是移动网络
     *
     * @param context 应用上下文
     * @return true表示是移动网络
     */
    public static boolean isMobileConnection(Context context) {
        int networkType = getNetworkType(context);
        // Every value other than none and Wi-Fi is one of the mobile generations 2G to 5G.
        switch (networkType) {
            case NETWORK_TYPE_NONE:
            case NETWORK_TYPE_WIFI:
                return false;
            default:
                return true;
        }
    }

    /**
     * 是否移动网络或者按流量计费的Wifi
     *
     * @param context 应用上下文
     * @return true表示是移动网络或者按流量计费的Wifi
     */
    public static boolean isMobileOrMeteredWifiConnection(Context context) {
        if (isMobileConnection(context)) {
            return true;
        }
        // The reflective metered check runs only on Wi-Fi; other non-mobile states give false.
        return isWifiConnection(context) ? isMeteredWifiConnection(context) : false;
    }

    /**
     * 当前是否有声音在播放
     *
     * @param context 应用上下文
     * @return true表示有声音在播放
     */
    public static boolean isPlayingMusic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            return audioManager.isMusicActive();
        }
        DeviceStateKitLog.LOG.i(TAG, "Get AudioManager failed");
        return false;
    }

    /**
     * 请先使用 setReachableTestHost(String reachableTestHost) 和 setReachableTestPort(int port) 初始化后再调用，
     * 否则默认为true
     *
     * @return true表示网络可达
     */
    public static boolean isReachable() {
        // Without a configured target the method answers true without probing anything.
        if ((host == null) || (port == 0)) {
            DeviceStateKitLog.LOG.w(TAG, "host = " + host + ", port = " + port +
                    ", please init before call. return true for now");
            return true;
        }
        return isReachable(host, port);
    }

    /**
     * Tries a TCP connection to host:port within TIMEOUT and reports whether it succeeded; the
     * socket is always closed afterwards.
     */
    public static boolean isReachable(String host, int port) {
        // Null or empty host is unreachable without opening a socket.
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        boolean reachable = false;
        Socket socket = null;

        try {
            socket = new Socket();
            // Name lookup happens here; an unresolved name makes connect throw an IOException,
            // which is caught below and yields false.
            SocketAddress socketAddress = new InetSocketAddress(host, port);
            socket.connect(socketAddress, TIMEOUT);
            // Stays false on timeout or other I/O failure because the exceptions skip this
            // assignment.
            reachable = socket.isConnected();
        } catch (SocketTimeoutException e) {
            DeviceStateKitLog.LOG.w(TAG, "isReachable, SocketTimeoutException!");
        } catch (IOException e) {
            DeviceStateKitLog.LOG.w(TAG, "isReachable, IOException!");
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    DeviceStateKitLog.LOG.w(TAG, "isReachable, Closeable IOException!");
                }
            }
        }
        DeviceStateKitLog.LOG.i(TAG, "reachable result: " + reachable);
        return reachable;
    }

    /**
     * 网络是否可达，使用Ping检验，可能比较耗时
     * @param isInland 是否在国内，如果在国内缺省为114.114.114.114，不在缺省为8.8.8.8，异常时返回true
     * @return true表示网络可达
     */
    public static boolean isReachableByPing(boolean isInland) {
        // Starts true, so a lookup failure, a security exception or an I/O error all report the
        // network as reachable.
        boolean netWorkState = true;
        try {
            InetAddress inetAddress = isInland
                ? InetAddress.getByName(INLAND_DNS) : InetAddress.getByName(OVERSEAS_DNS);
            // Blocks for up to TIMEOUT; a plain false from the probe is the only way to get false.
            netWorkState = inetAddress.isReachable(TIMEOUT);
        } catch (SecurityException e) {
            DeviceStateKitLog.LOG.e(TAG, "SecurityException in isReachable method!");
        } catch (UnknownHostException e) {
            DeviceStateKitLog.LOG.e(TAG, "UnknownHostException in isReachable method!");
        } catch (IllegalArgumentException e) {
            DeviceStateKitLog.LOG.e(TAG, "IllegalArgumentException in isReachable method!");
        } catch (IOException e) {
            DeviceStateKitLog.LOG.e(TAG, "IOException in isReachable method!");
        }
        return netWorkState;
    }

    /**
     * 当前是否连接了Wifi网络
     *
     * @param context 应用上下文
     * @return true表示当前网络是Wifi
     */
    public static boolean isWifiConnection(Context context) {
        int networkType = getNetworkType(context);
        return networkType == NETWORK_TYPE_WIFI;
    }

    /**
     * Reads one line a character at a time, ending at \n, \r or \r\n, and stops early once
     * maxAllowChars characters are kept. Returns null only when end of stream is hit before any
     * character, so an empty line gives "" instead. Example: for "cpu 1\r\nx" it returns "cpu 1"
     * and leaves the reader at x.
     */
    private static String readLineByOneChar(BufferedReader bufferedReader, int maxAllowChars)
            throws IOException {
        if (bufferedReader == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(1024);
        int c1;
        int alreadyReadChars = 0;
        while ((c1 = bufferedReader.read()) != -1) {
            ++alreadyReadChars;
            if (c1 == '\r') {
                // mark(1) lets a lone \r push back the following character so the next line keeps
                // it.
                bufferedReader.mark(1);
                int c2 = bufferedReader.read();
                if (c2 != '\n') {
                    bufferedReader.reset();
                }
                break;
            } else if (c1 == '\n') {
                break;
            } else {
                sb.append((char) c1);
                // The truncated text is returned and the rest of that line stays unread in the
                // reader.
                if (sb.length() >= maxAllowChars) {
                    DeviceStateKitLog.LOG.e(TAG,
                        "readLineByOneChar -> the read chars counts is reached the maxAllowChars = "
                            + maxAllowChars + "sb.length = " + sb.length());
                    return sb.toString();
                }
            }
        }
        if (alreadyReadChars == 0) {
            return null;
        } else {
            return sb.toString();
        }
    }

    /**
     * Reads the first /proc/stat line, which starts "cpu" followed by two spaces, so split(" ")
     * leaves an empty string at index 1. That puts user, nice and system at indexes 2 to 4 and
     * idle at 5. Usage is the share of busy time in the change since msg's stored counters.
     * Example: stored busy 1000 and idle 9000, now 1100 and 9300, gives 100 × 100 / 400 = 25.
     */
    @SuppressWarnings("PMD.NcssMethodCount")
    private static CpuMessage refreshCpuStat(CpuMessage msg) {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        try {
            fis = new FileInputStream("/proc/stat");
            isr = new InputStreamReader(fis, "UTF-8");
            bufferedReader = new BufferedReader(isr, 1000);
            String line = readLineByOneChar(bufferedReader, 8192);
            if (line != null) {
                String fields[] = line.split(" ");
                long useTime = Long.parseLong(fields[2])
                        + Long.parseLong(fields[3]) + Long.parseLong(fields[4]);
                long idleTime = Long.parseLong(fields[5]);
                float usage = (useTime - msg.getUseTime()) * 100F
                        / (idleTime + useTime - msg.getUseTime() - msg.getIdleTime());
                msg.setUsage(usage);
                msg.setUseTime(useTime);
                msg.setIdleTime(idleTime);
            }
        } catch (Exception e) {
            DeviceStateKitLog.LOG.e(TAG, "refreshCpuStat(CpuMessage msg) " + e.toString());
        } finally {
            // Each stream layer is closed on its own so one failing close does not skip the
            // others.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    DeviceStateKitLog.LOG.e(TAG, "refreshCpuStat(CpuMessage msg) " + e.toString());
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    DeviceStateKitLog.LOG.e(TAG, "refreshCpuStat(CpuMessage msg) " + e.toString());
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    DeviceStateKitLog.LOG.e(TAG, "refreshCpuStat(CpuMessage msg) " + e.toString());
                }
            }
        }
        return msg;
    }

    /**
     * Static and shared by all callers; read by isReachable() together with the port.
     */
    public static void setReachableTestHost(String host) {
        DeviceStateKit.host = host;
    }

    public static void setReachableTestPort(int port) {
        DeviceStateKit.port = port;
    }

    // 尝试获取当前网速
    public double getCurrentNetSpeed() {
        // -1 means sampling has not been started or has been stopped.
        if (networkQualitySampler != null) {
            return networkQualitySampler.getCurrentSpeed();
        }
        return -1;
    }

    public NetworkQuality getNetworkQuality() {
        if (networkQualitySampler != null) {
            return networkQualitySampler.getNetworkQuality();
        }

        DeviceStateKitLog.LOG.d(TAG, "ERROR: try to get network quality without starting sampling");
        return NetworkQuality.UNKNOWN;
    }

    /**
     * 开始网络质量采样
     * @param listener 网速监听器
     * @param params 网络测速参数
     */
    public void startSamplingNetworkQuality(NetworkQualityListener listener, NetworkSamplingParams params) {
        // Stops any earlier sampler first, so one instance never runs two at once.
        stopSamplingNetworkQuality();
        networkQualitySampler = new NetworkQualitySampler();
        networkQualitySampler.startSampling(listener, params);
    }

    /**
     * Nulling the field after stopping makes the getters fall back to their "not sampling"
     * answers.
     */
    public void stopSamplingNetworkQuality() {
        if (networkQualitySampler != null) {
            networkQualitySampler.stopSampling();
            networkQualitySampler = null;
        }
    }

    /**
     * Carries the cumulative busy and idle counters from one /proc/stat reading to the next, plus
     * the usage worked out from their difference.
     */
    public static class CpuMessage {
        private long idleTime;

        private double usage;

        private long useTime;

        public long getIdleTime() {
            return idleTime;
        }

        public double getUsage() {
            return usage;
        }

        public long getUseTime() {
            return useTime;
        }

        public void setIdleTime(long idleTime) {
            this.idleTime = idleTime;
        }

        public void setUsage(double usage) {
            this.usage = usage;
        }

        public void setUseTime(long useTime) {
            this.useTime = useTime;
        }
    }
}
