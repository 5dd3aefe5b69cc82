/*
 * Static helpers for rpk packages and the current app: locating and editing the ZIP
 * end-of-central-directory record of an rpk file, checking an extra signature just before that
 * record, validating package, app and icon names, reading API levels and the supported rpk type
 * from manifest metadata, and starting an rpk through an intent. The record path runs findEocd,
 * which reads the file tail through readEocd, which scans that buffer with findEocdOffset; the
 * returned slice is then read or patched with the central-directory accessors. Every ByteBuffer
 * helper requires little-endian order and throws otherwise.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.regex.Pattern;

public class RpkUtils {
    /** 标准模式 */
    public static final String LAUNCH_MODE_STANDARD = "standard";

    /**
     * 单例模式
     */
    public static final String LAUNCH_MODE_SINGLE_TASK = "singleTask";

    /** 清空任务栈启动 */
    public static final String LAUNCH_MODE_CLEAR_TASK = "clearTask";

    /** 清到顶部 */
    public static final String LAUNCH_MODE_CLEAR_TOP = "clearTop";

    /** 启动模式参数 */
    public static final String LAUNCH_FLAG_PARAM = "___PARAM_LAUNCH_FLAG___";

    /** 错误页面保留字 */
    public static final String ERROR_PAGE = "*error_page";

    /** 错误页面参数 */
    public static final String ERROR_PAGE_DETAIL = "__error_page_detail__";

    /** 包名校验正则表达式 */
    public static final String PACKAGE_NAME_REGEX = "^[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z0-9_]+)+$";

    /** EOCD最小长度 */
    public static final int EOCD_MIN_SIZE = 22;
    /** EOCD签名 */
    public static final int EOCD_SIGNATURE = 101010256;
    /**
     * Byte offsets inside the end-of-central-directory record: central directory size at 12, its
     * start offset at 16, comment length at 20.
     */
    public static final int CENTRAL_DIR_SIZE_OFFSET = 12;
    public static final int CENTRAL_DIR_OFFSET_OFFSET = 16;
    public static final int COMMENT_LENGTH_OFFSET = 20;
    /**
     * Unlike the offsets above, this is a distance backwards from the record's file position, used
     * by hasRpkSignature.
     */
    public static final int SIGNATURE_OFFSET = 20;
    public static final int RPK_SIGNATURE = 1347094023;
    /** 注释最大长度 */
    public static final int MAX_COMMENT_SIZE = 65535;

    /** 默认RPK类型 */
    public static final int RPK_TYPE_DEFAULT = 0;

    /** 备用RPK类型 */
    public static final int RPK_TYPE_ALTERNATE = 1;

    public static final String LOG_TAG = "RpkUtils";
    public static final Pattern PACKAGE_NAME_PATTERN;

    static {
        PACKAGE_NAME_PATTERN = Pattern.compile(PACKAGE_NAME_REGEX);
    }

    /**
     * ZIP fields are little-endian and the absolute get and put calls follow the buffer's own
     * order, so each record helper runs this check first.
     */
    public static void checkLittleEndian(ByteBuffer buffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }

    /**
     * 校验包名
     *
     * @param packageName String
     * @return boolean
     */
    public static boolean isValidPackageName(String packageName) {
        // Names over 255 characters are rejected before the regex; the pattern needs a leading
        // letter and at least one dot, so "a.b" passes while "a" and "1a.b" fail.
        if (TextUtils.isEmpty(packageName) || packageName.length() > 255) {
            return false;
        }
        return PACKAGE_NAME_PATTERN.matcher(packageName).matches();
    }

    /**
     * Returns the record's index in the buffer, or -1. Requiring the stored comment length to
     * equal the trial length rejects signature bytes that merely appear inside a comment.
     */
    public static int findEocdOffset(ByteBuffer rpkContents) {
        checkLittleEndian(rpkContents);
        // The search is bounded by capacity, so the buffer's position and limit are ignored.
        int fileSize = rpkContents.capacity();
        if (fileSize < EOCD_MIN_SIZE) {
            // No space for EoCD record in the file.
            return -1;
        }
        // Try candidate EoCD offsets from the end of the buffer, starting with an empty comment.
        int maxCommentLength = Math.min(fileSize - EOCD_MIN_SIZE, MAX_COMMENT_SIZE);
        // The bound keeps every candidate offset at 0 or above and never exceeds the 65535 limit
        // of the 16-bit comment length field.
        for (int expectedCommentLength = 0; expectedCommentLength <= maxCommentLength;
                expectedCommentLength++) {
            // For comment length n the record must start at fileSize - 22 - n; a 100-byte buffer
            // holding a 10-byte comment matches at 68.
            int eocdOffset = fileSize - EOCD_MIN_SIZE - expectedCommentLength;
            if (rpkContents.getInt(eocdOffset) == EOCD_SIGNATURE
                    && readUint16(rpkContents, eocdOffset + COMMENT_LENGTH_OFFSET)
                            == expectedCommentLength) {
                return eocdOffset;
            }
        }
        return -1;
    }

    /**
     * Two attempts: first only the last 22 bytes are read, the no-comment case; only if that fails
     * is a tail of up to 22 + 65535 bytes read. Returns null for files under 22 bytes or when
     * neither attempt finds a record.
     */
    public static Pair<ByteBuffer, Long> findEocd(RandomAccessFile rpk) throws IOException {
        if (rpk.length() < EOCD_MIN_SIZE) {
            return null;
        }

        // 首先尝试没有注释的情况
        Pair<ByteBuffer, Long> result = readEocd(rpk, 0);
        if (result != null) {
            return result;
        }

        // 再按最大注释长度尝试
        return readEocd(rpk, MAX_COMMENT_SIZE);
    }

    /**
     * Returns a slice starting at the record, sharing the read buffer's array, paired with the
     * record's absolute file offset; returns null when no record is found and throws
     * IllegalArgumentException for a size outside 0..65535.
     */
    public static Pair<ByteBuffer, Long> readEocd(RandomAccessFile rpk, int maxCommentSize)
            throws IOException {
        if ((maxCommentSize < 0) || (maxCommentSize > MAX_COMMENT_SIZE)) {
            throw new IllegalArgumentException("maxCommentSize: " + maxCommentSize);
        }

        long fileSize = rpk.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return null;
        }

        // 确保maxCommentSize值正确
        maxCommentSize = (int) Math.min(maxCommentSize, fileSize - EOCD_MIN_SIZE);

        // After capping maxCommentSize to fileSize - 22 the buffer never exceeds the file, so the
        // seek position stays at 0 or above; a 30-byte file read with 65535 gives a 30-byte buffer
        // read from position 0.
        ByteBuffer buffer = ByteBuffer.allocate(EOCD_MIN_SIZE + maxCommentSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        long filePosition = fileSize - buffer.capacity();
        rpk.seek(filePosition);
        rpk.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());

        int eocdOffset = findEocdOffset(buffer);
        if (eocdOffset == -1) {
            return null;
        }

        ((Buffer) buffer).position(eocdOffset);
        // The slice starts at the record, so its fields are read from index 0; a new slice is
        // big-endian by default, hence the order is set again.
        ByteBuffer eocd = buffer.slice();
        eocd.order(ByteOrder.LITTLE_ENDIAN);
        return Pair.create(eocd, filePosition + eocdOffset);
    }

    /**
     * 获得指定进程的加载时间戳
     *
     * @param context 上下文
     * @param processName 进程名称
     * @return 时间戳
     */
    public static long getProcessStartupTime(Context context, String processName) {
        // A null context or a SecurityException gives 0, the same value as a process with no
        // stored time.
        if (context == null) {
            return 0;
        }

        try {
            PreferencesStore store = new PreferencesStore(context, "ProcessStartupTime");
            return store.getLong(processName, 0);
        } catch (SecurityException e) {
            return 0;
        }
    }

    /**
     * 支持的 quickcard API level
     *
     * @param context 上下文
     * @return level
     */
    public static int getQuickCardApiLevel(Context context) {
        // Unlike getProcessStartupTime, a null context is not checked here. -1 covers no package
        // manager, no app info, no metadata, a missing key, or any caught lookup failure.
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return -1;
        }
        try {
            ApplicationInfo appInfo =
                    pm.getApplicationInfo(AppContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return -1;
            }
            BaseBundle bundle = appInfo.metaData;
            if (bundle != null) {
                return bundle.getInt("com.huawei.fastapp.quickcard.apilevel", -1);
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
        }

        return -1;
    }

    /**
     * 获取中央目录的偏移量
     *
     * @param rpkEndOfCentralDirectory ByteBuffer
     * @return long
     */
    public static long getCentralDirectoryOffset(ByteBuffer rpkEndOfCentralDirectory) {
        // The field is read relative to the buffer's current position, so the buffer must be
        // positioned at the record start, as the slices from readEocd are; the 32-bit value is
        // returned unsigned.
        checkLittleEndian(rpkEndOfCentralDirectory);
        int startPosition = rpkEndOfCentralDirectory.position();
        return readUint32(rpkEndOfCentralDirectory, startPosition + CENTRAL_DIR_OFFSET_OFFSET);
    }

    /**
     * 获取中央目录的大小
     *
     * @param rpkEndOfCentralDirectory ByteBuffer
     * @return long
     */
    public static long getCentralDirectorySize(ByteBuffer rpkEndOfCentralDirectory) {
        checkLittleEndian(rpkEndOfCentralDirectory);
        int startPosition = rpkEndOfCentralDirectory.position();
        return readUint32(rpkEndOfCentralDirectory, startPosition + CENTRAL_DIR_SIZE_OFFSET);
    }

    /**
     * RPK文件中包含支持的RPK文件类型
     *
     * @param context 上下文
     * @return 支持的类型
     */
    public static int getSupportRpkType(Context context) {
        // Falls back to RPK_TYPE_ALTERNATE when context is null, when isFastAppInstalled is false,
        // or when the app info or metadata cannot be read.
        if (context == null) {
            return RPK_TYPE_ALTERNATE;
        }
        if (!isFastAppInstalled(context)) {
            return RPK_TYPE_ALTERNATE;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return RPK_TYPE_ALTERNATE;
        }
        int type = RPK_TYPE_ALTERNATE;
        try {
            ApplicationInfo applicationInfo =
                    pm.getApplicationInfo(AppContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return type;
            }
            android.os.Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                // When metadata exists but lacks the key, getInt's default makes the result
                // RPK_TYPE_DEFAULT rather than the alternate fallback.
                type = bundle.getInt("com.huawei.fastapp.supportRpkType", RPK_TYPE_DEFAULT);
            } else {
                FastLogUtils.eF(LOG_TAG, "bundle is null");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (RuntimeException e) {
            new StringBuilder().append("RuntimeException").append(e.getMessage());
        }

        new StringBuilder().append("getSupportRpkType ").append(type);

        return type;
    }

    /**
     * Masking with 65535 turns the signed short into 0..65535, so bytes FF FF read as 65535
     * instead of -1.
     */
    public static int readUint16(ByteBuffer buffer, int offset) {
        return buffer.getShort(offset) & 65535;
    }

    /**
     * Widening to long and masking the low 32 bits turns a stored -1 into 4294967295.
     */
    public static long readUint32(ByteBuffer buffer, int offset) {
        return ((long) buffer.getInt(offset)) & 0xffffffffL;
    }

    /**
     * 获取apilevel
     *
     * @param context 上下文
     * @return level
     */
    public static int getApiLevel(Context context) {
        // Same lookup as getQuickCardApiLevel under a different metadata key; a null context is
        // not checked, and any failure gives -1.
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return -1;
        }

        try {
            ApplicationInfo appInfo =
                    pm.getApplicationInfo(AppContext.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo != null) {
                android.os.Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    return bundle.getInt("com.huawei.fastapp.apilevel", -1);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (RuntimeException e) {
            new StringBuilder().append("RuntimeException").append(e.getMessage());
        }

        return -1;
    }

    /**
     * 检测快应用名是否合法
     *
     * @param appName String
     * @return boolean
     */
    public static boolean isValidAppName(String appName) {
        // Rejects empty names and names still holding "${" or "{{$"; any other text, including
        // only spaces, passes.
        if (TextUtils.isEmpty(appName) || appName.contains("${") || appName.contains("{{$")) {
            return false;
        }

        return true;
    }

    /**
     * Looks up one fixed package name: true only when the lookup succeeds with a version code
     * above 0, while a missing package or a caught RuntimeException gives false. A null context is
     * not checked.
     */
    public static boolean isFastAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                String packageName = "com.huawei.fastapp";
                PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                long version = info.versionCode;
                // 检查版本号有效性，只要有版本号，就认为快应用已经安装
                if (version > 0) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            } catch (RuntimeException e) {
                new StringBuilder().append("RuntimeException.").append(e.getMessage());
            }
        }
        return false;
    }

    /**
     * 校验图标
     *
     * @param iconName String
     * @return boolean
     */
    public static boolean isValidIcon(String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            return false;
        }

        if (iconName.contains("${") || iconName.contains("{{$")) {
            return false;
        }

        return true;
    }

    /**
     * 校验快应用包版本号是否支持
     *
     * @param context Context
     * @param pkgName String
     * @return boolean
     */
    public static boolean isPackageVersionSupported(Context context, String pkgName) {
        try {
            // A missing package or any RuntimeException, including one from a null context, counts
            // as unsupported; otherwise the version code must reach the fixed threshold.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 16384);
            int currentVersionCode = pkgInfo.versionCode;
            if (currentVersionCode >= 100008304) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (RuntimeException e) {
            new StringBuilder().append("RuntimeException.").append(e.getMessage());
        }
        return false;
    }

    /**
     * Reads the 4 bytes that start 20 bytes before the record position from findEocd.
     * RandomAccessFile.readInt is big-endian, unlike the little-endian buffers above. A position
     * below 20 gives false without reading; otherwise the file pointer is left 4 bytes past the
     * read position.
     */
    public static final boolean hasRpkSignature(
            RandomAccessFile rpk, long rpkEndOfCentralDirectoryPosition) throws IOException {
        long signaturePosition = rpkEndOfCentralDirectoryPosition - SIGNATURE_OFFSET;
        if (signaturePosition < 0) {
            return false;
        }
        rpk.seek(signaturePosition);
        int signature = rpk.readInt();
        if (signature == RPK_SIGNATURE) {
            return true;
        }

        return false;
    }

    /**
     * 是否为快游戏
     *
     * @param pkg String
     * @return boolean
     */
    public static boolean isMiniGamePackage(String pkg) {
        // 快游戏包名必须以yinghe.开头,.minigame结尾
        return !TextUtils.isEmpty(pkg) && pkg.startsWith("yinghe.") && pkg.endsWith(".minigame");
    }

    /**
     * Patches the buffer at position + 16; on a readEocd slice this changes the shared array, not
     * the file.
     */
    public static void setCentralDirectoryOffset(
            ByteBuffer rpkEndOfCentralDirectory, long offset) {
        checkLittleEndian(rpkEndOfCentralDirectory);
        putUint32(rpkEndOfCentralDirectory, CENTRAL_DIR_OFFSET_OFFSET, offset);
    }

    /**
     * offset is relative to the buffer's position, as in the readers. Values outside 0..4294967295
     * throw; the int cast keeps the low 32 bits, so 4294967295 is stored as -1 and readUint32
     * reads it back unchanged.
     */
    public static void putUint32(ByteBuffer buffer, int offset, long value) {
        if ((value < 0) || (value > 0xffffffffL)) {
            throw new IllegalArgumentException("uint32 value of out range: " + value);
        }
        buffer.putInt(buffer.position() + offset, (int) value);
    }

    /**
     * 启动rpk
     *
     * @param item 将要启动的应用相关信息
     * @param context 上下文
     */
    public static void launchRpk(MyAppItem item, Context context) {
        // Null item or context returns without any effect. The intent names no target activity;
        // which activity starts is decided by AppContext.launchActivity.
        if (item == null || context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("rpk_load_path", item.getUrl());
        intent.putExtra("rpk_load_app_id", item.getAppId());
        intent.putExtra("rpk_load_hash", item.getCertificate());
        intent.putExtra("rpk_load_package", item.getPkgName());
        intent.putExtra("rpk_load_source", "cardapps");
        AppContext.getInstance().launchActivity(context, intent, null);
    }
}
