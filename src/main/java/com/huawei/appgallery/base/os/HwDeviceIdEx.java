/*
 * Produces a device unique identifier by walking a fixed preference chain and tags the result with
 * its source. An installed IUniqueIdFactory, held in a static field shared by all instances, takes
 * over entirely. Without one, getUniqueIdOrigin tries the OS UDID, then a stored VUDID, then the
 * SHA-256 of the serial, and finally the SHA-256 of a random UUID. The UUID, its older hash-only
 * form and the VUDID all live in one private SharedPreferences file, so the same UUID is reused
 * across runs.
 */
package com.huawei.appgallery.base.os;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.utils.HEX;
import com.huawei.appgallery.base.utils.SHA256;

import java.util.UUID;

/**
 * 兼容获取唯一标识接口
 * <p>
 * 如果获取到的唯一标识为null或空，则再使用UUID计算SHA256值。UUID保存到SharedPreferences中。
 *
 */
public class HwDeviceIdEx {

    private static final String PREFERENCES_NAME = "com.huawei.appgallery.os.HwDeviceIdEx";

    /**
     * KEY_UUID holds the raw UUID. KEY_UUID_HASH is an older format holding only a hash:
     * getUUIDHash reads it as a fallback, and setUUID removes it.
     */
    private static final String KEY_UUID = "uuid";
    private static final String KEY_UUID_HASH = "uuid.hash";
    private static final String KEY_VUDID = "vudid";

    /**
     * When non-null, getUniqueId uses this instead of the OS chain. It is set through
     * setUniqueIdFactory and shared by every instance.
     */
    private static IUniqueIdFactory sUniqueIdFactory;

    private final Context context;

    /**
     * 有参构造器
     *
     * @param context Context
     */
    public HwDeviceIdEx(@NonNull Context context) {
        // Rejected here because every instance method later passes this context on to
        // SharedPreferences lookups.
        if (context == null) {
            throw new NullPointerException("context must not be null.");
        }
        this.context = context;
    }

    @Nullable
    public static String getSerialHash() {
        // An empty serial gives null; getSerial returns empty when the SN is withheld, unreadable
        // or "unknown". Otherwise the serial's SHA-256 digest is hex-encoded.
        String serial = HwBuildEx.getSerial();
        if (serial.isEmpty()) {
            return null;
        }
        byte[] sha1Bytes = SHA256.digest(serial);
        return HEX.encodeString(sha1Bytes);
    }

    /**
     * 获取保存的UUID，不存在时生成并保存。
     *
     * @param context Context
     * @return UUID, not null or empty
     */
    @NonNull
    public static String getUUID(@NonNull Context context) {
        final SharedPreferences sharePref =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String uuid = sharePref.getString(KEY_UUID, "");
        // A UUID is generated only when none is stored. apply writes in the background, but the
        // in-memory preferences hold the new value at once, so later calls in this process return
        // the same UUID.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharePref.edit();
            editor.putString(KEY_UUID, uuid);
            editor.apply();
        }
        return uuid;
    }

    @NonNull
    public static String getUUIDHash(@NonNull Context context) {
        final SharedPreferences sharePref =
                context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        // A stored raw UUID is hashed afresh on each call. Only when none exists is the legacy
        // hash returned as stored. When both are empty, a new UUID is saved under KEY_UUID, so the
        // next call hashes that same UUID and returns the same value.
        String uuid = sharePref.getString(KEY_UUID, "");
        if (!TextUtils.isEmpty(uuid)) {
            byte[] sha1Bytes = SHA256.digest(uuid);
            return HEX.encodeString(sha1Bytes);
        }

        String uuidHash = sharePref.getString(KEY_UUID_HASH, "");
        if (TextUtils.isEmpty(uuidHash)) {
            uuid = UUID.randomUUID().toString();
            sharePref.edit().putString(KEY_UUID, uuid).apply();
            byte[] sha1Bytes = SHA256.digest(uuid);
            uuidHash = HEX.encodeString(sha1Bytes);
        }

        return uuidHash;
    }

    /**
     * Only read in this class; returns "" when absent, which makes getUniqueIdOrigin move on to
     * the serial hash.
     */
    private static String getVudId(@NonNull Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(KEY_VUDID, "");
    }

    /**
     * A null or empty id from getId makes getUniqueId fall back to the UUID hash.
     */
    public interface IUniqueIdFactory {

        /**
         * 返回厂商定制的唯一标识
         *
         * @param context Context
         * @return 不要求格式
         */
        String getId(@NonNull Context context);
    }

    /**
     * 默认的唯一标识工厂，返回SN的sha256值或者UUID的sha256值。
     */
    public static final class DefaultUniqueIdFactory implements IUniqueIdFactory {

        @Override
        public String getId(@NonNull Context context) {
            // getUniqueId tags whatever this returns as REAL_TYPE_ID_FACTORY, even when the value
            // is the UUID hash rather than the serial hash.
            String serialHash = getSerialHash();
            return TextUtils.isEmpty(serialHash) ? getUUIDHash(context) : serialHash;
        }
    }

    /**
     * realType records the exact source of the id; type is a coarser external class derived from
     * it in the constructor.
     */
    public static class UniqueId {

        // 原始UDID，字符串
        public static final int REAL_TYPE_UDID = 1;

        // IMEI，IMEI没有hash计算，存字符串
        public static final int REAL_TYPE_IMEI = 2;

        // SN sha256，字符串
        public static final int REAL_TYPE_SERIAL_HASH = 3;

        // UUID sha256，字符串
        public static final int REAL_TYPE_UUID_HASH = 4;

        // 厂商ID，字符串
        public static final int REAL_TYPE_ID_FACTORY = 5;

        // vudid: 虚拟udid
        public static final int REAL_TYPE_VUDID = 11;

        /**
         * 外部类型：IMEI（虽然存在SN、UUID）
         */
        public static final int TYPE_IMEI = 0;

        /**
         * External type given to every real type other than VUDID and IMEI.
         */
        public static final int TYPE_UDID = 9;

        /**
         * 外部类型：VUDID
         */
        public static final int TYPE_VUDID = REAL_TYPE_VUDID;

        /**
         * 标识唯一标识类型
         */
        public final int realType;

        /**
         * 外标的类型
         */
        public final int type;

        /**
         * 唯一标识值，可能为UDID，IMEI，hash(SN)，hash(UUID)，或者自定义唯一标识。
         */
        public final String id;

        /**
         * Private, so instances come only from this class's getters, which always pass one of the
         * REAL_TYPE constants.
         */
        private UniqueId(int realType, String id) {
            this.realType = realType;
            this.type = readTypeToType(this.realType);
            this.id = id;
        }

        @Override
        public String toString() {
            // Example: a serial-hash id prints as "serial_hash/9: " followed by the hex digest.
            return readTypeToString(realType) + "/" + type + ": " + id;
        }

        private static String readTypeToString(int realType) {
            switch (realType) {
                case REAL_TYPE_UDID:
                    return "udid";
                case REAL_TYPE_IMEI:
                    return "imei|meid";
                case REAL_TYPE_SERIAL_HASH:
                    return "serial_hash";
                case REAL_TYPE_UUID_HASH:
                    return "uuid_hash";
                case REAL_TYPE_ID_FACTORY:
                    return "id_factory";
                case REAL_TYPE_VUDID:
                    return "vudid";
                default:
                    break;
            }
            return "unknown";
        }

        /**
         * Examples: REAL_TYPE_VUDID 11 maps to 11, REAL_TYPE_IMEI 2 maps to 0, and
         * REAL_TYPE_UUID_HASH 4 maps to 9.
         */
        private int readTypeToType(int realType) {
            switch (realType) {
                case REAL_TYPE_VUDID:
                    return TYPE_VUDID;
                case REAL_TYPE_IMEI:
                    return TYPE_IMEI;
                default:
                    break;
            }
            return TYPE_UDID;
        }
    }

    /**
     * 返回唯一标识
     *
     * @return 设置了工厂时为工厂提供的标识，否则为OS标识
     */
    @NonNull
    public UniqueId getUniqueId() {
        // With a factory set, the OS chain is skipped entirely. An empty factory result is
        // replaced by the UUID hash and tagged as such.
        if (sUniqueIdFactory != null) {
            String id = sUniqueIdFactory.getId(context);
            if (TextUtils.isEmpty(id)) {
                return new UniqueId(UniqueId.REAL_TYPE_UUID_HASH, getUUIDHash(context));
            }
            return new UniqueId(UniqueId.REAL_TYPE_ID_FACTORY, id);
        }
        return getUniqueIdOrigin();
    }

    /**
     * 返回OS标识
     *
     * @return 依次尝试UDID、VUDID、SN hash，最后使用UUID hash
     */
    public UniqueId getUniqueIdOrigin() {
        // OS 标识，UDID
        String udid = HwBuildEx.getUDID();
        // TextUtils.isEmpty treats a null from getUDID the same as "".
        if (!TextUtils.isEmpty(udid)) {
            return new UniqueId(UniqueId.REAL_TYPE_UDID, udid);
        }

        // vudid
        String vudid = getVudId(context);
        if (!TextUtils.isEmpty(vudid)) {
            return new UniqueId(UniqueId.REAL_TYPE_VUDID, vudid);
        }

        // 序列号
        String serialHash = getSerialHash();
        if (serialHash != null && !serialHash.isEmpty()) {
            return new UniqueId(UniqueId.REAL_TYPE_SERIAL_HASH, serialHash);
        }

        // 最终使用的唯一标识，UUID
        return new UniqueId(UniqueId.REAL_TYPE_UUID_HASH, getUUIDHash(context));
    }

    /**
     * 返回UUID标识
     *
     * @return UUID hash标识
     */
    public UniqueId getUniqueIdByUUID() {
        // Skips UDID, VUDID and serial, and uses only the stored or newly generated UUID hash.
        return new UniqueId(UniqueId.REAL_TYPE_UUID_HASH, getUUIDHash(context));
    }

    /**
     * 设置离线uuid
     *
     * @param context Context
     * @param uuid    String
     */
    public static void setUUID(@NonNull Context context, String uuid) {
        // A null or empty uuid changes nothing. Otherwise the legacy hash is removed in the same
        // edit, so getUUIDHash derives its value only from this UUID.
        if (!TextUtils.isEmpty(uuid)) {
            SharedPreferences sharePref =
                    context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharePref.edit();
            //清理旧的格式
            editor.remove(KEY_UUID_HASH);
            editor.putString(KEY_UUID, uuid);
            editor.apply();
        }
    }

    /**
     * 设置获取UniqueID的修改工厂
     *
     * @param uniqueIdFactory 唯一标识工厂
     */
    public static void setUniqueIdFactory(IUniqueIdFactory uniqueIdFactory) {
        // Passing null restores the OS chain in getUniqueId for every instance.
        sUniqueIdFactory = uniqueIdFactory;
    }

    public static IUniqueIdFactory getsUniqueIdFactory() {
        return sUniqueIdFactory;
    }
}
