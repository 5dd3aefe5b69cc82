/*
 * Locates the APK Signing Block in a ZIP file and exposes its ID-value entries as a map, and wraps
 * package-manager lookups for an app's APK path, meta-data and PackageInfo. findZipSections reads
 * the End of Central Directory record and checks that the central directory ends before it.
 * zipV2SignatureBlockFromAPK hands those sections to V2BlockParser to find the signing block.
 * getIdValueBlockFromApk then reads that block into a little-endian buffer and parses it into the
 * map. Failures along that path are logged and give an empty map, which getBlockValueById turns
 * into "".
 */
package com.huawei.appgallery.extendchannelkit.impl.pkisign.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.extendchannelkit.ExtendChannelKitLog;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.apk.v2.V2BlockParser;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.util.Pair;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.zip.ZipUtils;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.util.DataSource;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.util.DataSources;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.zip.ZipFormatException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析apk的相关信息
 * */

public abstract class ApkParser {

    private static final String TAG = "ApkParser";

    private ApkParser() {

    }
    //解析zip包的头部数据
    public static ZipSections findZipSections(DataSource apk) throws IOException, ZipFormatException {
        //寻找zip包的End of Central Directory record
        Pair<ByteBuffer, Long> eocdAndOffsetInFile = ZipUtils.findZipEndOfCentralDirectoryRecord(apk);
        if (eocdAndOffsetInFile == null) {
            throw new ZipFormatException("ZIP End of Central Directory record not found");
        }
        //得到该record buffer和其offset
        ByteBuffer eocdBuf = eocdAndOffsetInFile.getFirst();
        long eocdOffset = eocdAndOffsetInFile.getSecond();
        // ZIP header fields are little-endian, so the byte order must be set before the offset and
        // size are read from eocdBuf.
        eocdBuf.order(ByteOrder.LITTLE_ENDIAN);
        //得到central directory区域的offset
        long cdStartOffset = ZipUtils.getZipEocdCentralDirectoryOffset(eocdBuf);
        // The central directory must lie wholly before the EOCD record. For example, a start of
        // 1000 and a size of 200 end at 1200, which throws when the EOCD offset is 1150.
        if (cdStartOffset > eocdOffset) {
            throw new ZipFormatException("ZIP Central Directory start offset out of range: " + cdStartOffset + ". ZIP End of Central Directory offset: " + eocdOffset);
        }
        //得到central directory区域的大小
        long cdSizeBytes = ZipUtils.getZipEocdCentralDirectorySizeBytes(eocdBuf);
        long cdEndOffset = cdStartOffset + cdSizeBytes;
        if (cdEndOffset > eocdOffset) {
            throw new ZipFormatException("ZIP Central Directory overlaps with End of Central Directory. CD end: " + cdEndOffset + ", EoCD start: " + eocdOffset);
        } else {
            return new ZipSections(cdStartOffset, cdSizeBytes, eocdOffset);
        }
    }
    @Nullable
    public static String getApkPath(@NonNull Context context, String packageName) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            if(appInfo == null){
                return null;
            }

            return appInfo.sourceDir;
        }catch (Throwable throwable) {
            ExtendChannelKitLog.LOG.e(TAG, "getApkPath ignored:" + throwable.getClass().getSimpleName());
        }
        return null;
    }
    /**
     * Returns "" when no block was parsed or the ID is absent; otherwise it returns the entry's
     * bytes decoded as UTF-8.
     */
    public static String getBlockValueById(Context context, int id, String fullApkPath) {
        Map<Integer, ByteBuffer> map = getIdValueBlockFromApk(context, fullApkPath);
        if (map.size() <= 0) {
            return "";
        }
        String result = "";
        ByteBuffer signValueBlock = map.get(id);
        if (signValueBlock == null){
            return result;
        }
        byte[] bytes = getBytes(signValueBlock);
        try {
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExtendChannelKitLog.LOG.e(TAG, ": UnsupportedEncodingException");
        }

        ExtendChannelKitLog.LOG.i(TAG, "getBlockValueById :" + result);
        return result;
    }

    /**
     * Copies the bytes from position to limit out of the buffer's backing array, shifted by
     * arrayOffset, and leaves position unchanged. For example, with arrayOffset 4, position 2 and
     * limit 10, it copies backing indices 6 to 13. The buffer must have an accessible backing
     * array.
     */
    public static byte[] getBytes(ByteBuffer buffer) {
        byte[] ret = buffer.array();
        int arrayOffset = buffer.arrayOffset();
        return Arrays.copyOfRange(ret, buffer.position() + arrayOffset, arrayOffset + buffer.limit());
    }

    public static Map<Integer, ByteBuffer> getIdValueBlockFromApk(Context context, @Nullable String fullApkPath) {
        // A null or empty path gives an empty map without opening any file.
        if (TextUtils.isEmpty(fullApkPath)) {
            return new HashMap<>();
        }
        File apkFile = new File(fullApkPath);
        Map<Integer, ByteBuffer> map = new HashMap<>();
        RandomAccessFile rfile = null;
        try {
            rfile = new RandomAccessFile(apkFile, "r");
            DataSource apk = DataSources.asDataSource(rfile);

            Pair<DataSource, Long> sourceAndOffsetInFile = zipV2SignatureBlockFromAPK(apk);

            DataSource apkSignatureBlock = sourceAndOffsetInFile.getFirst();
            // The whole block is read into one buffer and its size is cast to int, so the block
            // has to fit in an int-sized buffer.
            ByteBuffer signatureBlock = apkSignatureBlock.getByteBuffer(0, (int)apkSignatureBlock.size());
            // The signing block's length and ID fields are little-endian, and V2BlockParser reads
            // them through this buffer.
            signatureBlock = signatureBlock.order(ByteOrder.LITTLE_ENDIAN);
            map = V2BlockParser.findV2IdValuesBlock(signatureBlock);
        } catch (FileNotFoundException e1) {
            ExtendChannelKitLog.LOG.e(TAG,": FileNotFoundException");
        } catch (V2BlockParser.SignatureNotFoundException e1) {
            ExtendChannelKitLog.LOG.e(TAG,": SignatureNotFoundException");
        } catch (ZipFormatException e1) {
            ExtendChannelKitLog.LOG.e(TAG,": ZipFormatException");
        } catch (IOException e1) {
            ExtendChannelKitLog.LOG.e(TAG,": IOException");
        } finally {
            // The file is closed on every path, including after a caught exception, and a close
            // failure is only logged.
            try {
                if (rfile != null) {
                    rfile.close();
                }
            } catch (IOException e) {
                ExtendChannelKitLog.LOG.e(TAG,"randomAccessFile close error");
            }
        }
        return map;
    }

    /**
     * Returns null for an unknown package, a missing meta-data bundle or an absent key. A value
     * that isn't a string is not returned by getString.
     */
    public static String getMetaData(@NonNull Context context, @NonNull String packageName, String key) {

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if(appInfo == null || appInfo.metaData == null){
                return null;
            }
            return (appInfo.metaData).getString(key);
        } catch (PackageManager.NameNotFoundException e1) {
            ExtendChannelKitLog.LOG.e(TAG, "getMetaData NameNotFoundException");
        }
        return null;
    }

    /**
     * Any exception, not just an unknown package, is logged and gives null.
     */
    public static PackageInfo getPackageInfo(String packageName, Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            ExtendChannelKitLog.LOG.e(TAG,"getPackageInfo not found: ");
            return null;
        } catch (Exception e) {
            ExtendChannelKitLog.LOG.e(TAG,"PackageInfo exception " + e.getMessage());
            return null;
        }
    }
    //寻找zip包的V2 signing block并返回其Datasource和offset
    public static Pair<DataSource, Long> zipV2SignatureBlockFromAPK(DataSource apk)
            throws IOException, ZipFormatException, V2BlockParser.SignatureNotFoundException {
        // The ZIP sections must be found first, because the signing block is located from the
        // central directory offset they hold.
        ZipSections zipSections = findZipSections(apk);
        return V2BlockParser.findApkSigningBlock(apk, zipSections);
    }
    //解析zip包的信息
    public static class ZipSections {
        private final long mCentralDirectoryOffset;
        private final long mCentralDirectorySizeBytes;
        private final long mEocdOffset;

        public ZipSections(long centralDirectoryOffset, long centralDirectorySizeBytes, long eocdOffset) {
            this.mCentralDirectoryOffset = centralDirectoryOffset;
            this.mCentralDirectorySizeBytes = centralDirectorySizeBytes;
            this.mEocdOffset = eocdOffset;
        }
        //得到central directory的offset
        public long getZipCentralDirectoryOffset() {
            return this.mCentralDirectoryOffset;
        }

        //得到central directory的size
        public long getZipCentralDirectorySizeBytes() {
            return this.mCentralDirectorySizeBytes;
        }

        //得到End of Central Directory的offset
        public long getZipEndOfCentralDirectoryOffset() {
            return this.mEocdOffset;
        }
    }
}
