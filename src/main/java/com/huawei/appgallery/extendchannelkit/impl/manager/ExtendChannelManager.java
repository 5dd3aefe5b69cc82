/*
 * Reads, writes and removes channel strings kept as ID-value entries in an APK's signing block,
 * and reads one from manifest meta-data. For one fixed ID, a stored value is Base64 of a marker
 * prefix plus the payload: handleWriteInjectInfo adds this wrapping and handleReadInjectInfo
 * removes it, while other IDs pass through as plain text. Reads get the ID-to-buffer map or a
 * single value from ApkParser. Writes and removals check that map first and then call
 * ExtendChannelWriter. One lazily created instance is shared, with creation guarded by LOCK.
 */
package com.huawei.appgallery.extendchannelkit.impl.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.appgallery.extendchannelkit.ExtendChannelKitLog;
import com.huawei.appgallery.extendchannelkit.impl.extendchanneldeal.ExtendChannelWriter;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.apk.ApkParser;
import com.huawei.appgallery.extendchannelkit.impl.pkisign.internal.apk.v2.V2BlockParser;
import com.huawei.appgallery.log.LogAdaptor;
import com.huawei.secure.android.common.util.SafeString;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Map;

public class ExtendChannelManager {

    /**
     * Guards the lazy creation of instance, so callers racing on the first call still get one
     * shared object.
     */
    private static final Object LOCK = new Object();

    private static final String TAG = "ExtendChannelManager";

    /**
     * Only entries with this ID get the marker and Base64 wrapping on write and the unwrapping on
     * read.
     */
    private static final int EXTEND_CHANNEL_APPTOUCH_ID = 1163412296;

    private static final String MAGIC_WORD_SHIELD_BLOCK_FLAG = "#EXCH#block#";

    private static ExtendChannelManager instance;

    /**
     * get Instance by safe
     * */
    public static ExtendChannelManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ExtendChannelManager();
            }
            return instance;
        }
    }

    /**
     * Reverses handleWriteInjectInfo for the special ID by decoding Base64 as UTF-8 and returning
     * the text after the marker; for example the encoding of "#EXCH#block#abc" gives "abc".
     * Decoded text that is empty or lacks the marker gives null, so an empty input such as the ""
     * from a missing block also gives null. A decode exception is logged and falls through to
     * return the input unchanged, as every other ID does.
     */
    private String handleReadInjectInfo(int injectId, String injectValue) {
        if (injectId == EXTEND_CHANNEL_APPTOUCH_ID) {
            try {
                String decodeString = new String(Base64.decode(injectValue, Base64.DEFAULT), "UTF-8");
                if (!TextUtils.isEmpty(decodeString) && decodeString.startsWith(MAGIC_WORD_SHIELD_BLOCK_FLAG)) {
                    ExtendChannelKitLog.LOG.i(TAG, "handleReadInjectInfo deal with injectId equals EXTEND_CHANNEL_APPTOUCH_ID " +
                        "with magic word");
                    return SafeString.substring(decodeString, MAGIC_WORD_SHIELD_BLOCK_FLAG.length());
                }
                return null;
            } catch (UnsupportedEncodingException e) {
                ExtendChannelKitLog.LOG.e(TAG, "handleReadInjectInfo, UnsupportedEncodingException: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                ExtendChannelKitLog.LOG.e(TAG, "handleReadInjectInfo, IllegalArgumentException: " + e.getMessage());
            }
        }
        return injectValue;
    }

    /**
     * For the special ID, prefixes the marker and Base64-encodes the UTF-8 bytes with DEFAULT
     * flags, so the result can contain line breaks. If encoding throws, the prefixed but unencoded
     * string is returned.
     */
    private String handleWriteInjectInfo(int injectId, String injectValue) {
        if (injectId == EXTEND_CHANNEL_APPTOUCH_ID) {
            ExtendChannelKitLog.LOG.i(TAG, "handleWriteInjectInfo deal with injectId equals EXTEND_CHANNEL_APPTOUCH_ID");
            String modifyValue = MAGIC_WORD_SHIELD_BLOCK_FLAG + injectValue;
            try {
                modifyValue = Base64.encodeToString(modifyValue.getBytes("UTF-8"), Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {
                ExtendChannelKitLog.LOG.e(TAG, "handleWriteInjectInfo, UnsupportedEncodingException: " + e.toString());
            }
            return modifyValue;
        }
        return injectValue;
    }

    public String readInjectInfoByApkPath(Context context, int injectId, String apkPath) {
        ExtendChannelKitLog.LOG.d(TAG, "read inject information from apk");
        // A missing block comes back as "", which the special ID then turns into null.
        String value = ApkParser.getBlockValueById(context, injectId, apkPath);
        return handleReadInjectInfo(injectId, value);
    }

    public String readInjectInfoFromManifest(Context context, String packageName) {
        ExtendChannelKitLog.LOG.d(TAG, "readInjectInfoFromManifest start");
        String value;
        // Meta-data must hold Base64 of the marker plus payload, whatever ID is involved. Unlike
        // handleReadInjectInfo, any decode failure here returns null rather than the raw value.
        String metaData = ApkParser.getMetaData(context, packageName,
            "com.apptouch.extChannel");
        if (metaData == null) {
            return null;
        }

        try {
            value = new String(Base64.decode(metaData, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ExtendChannelKitLog.LOG.e(TAG, "readInjectInfoFromManifest, UnsupportedEncodingException: " +
                e.getMessage());
            value = null;
        } catch (IllegalArgumentException e) {
            ExtendChannelKitLog.LOG.e(TAG, "readInjectInfoFromManifest, IllegalArgumentException: " + e.getMessage());
            value = null;
        }
        if (!TextUtils.isEmpty(value)
            && value.startsWith(MAGIC_WORD_SHIELD_BLOCK_FLAG)) {
            return SafeString.substring(value, MAGIC_WORD_SHIELD_BLOCK_FLAG.length());
        }
        return null;
    }

    /**
     * Like readInjectInfoByApkPath, but takes the installed APK path from the package name. An
     * unknown package gives a null path, which ends up as an empty map and then "".
     */
    public String readInjectInfoFromPackage(Context context, int injectId, String packageName) {
        LogAdaptor logNativeAdapter = ExtendChannelKitLog.LOG;
        logNativeAdapter.d(TAG, "read inject information start");
        //read Apk path
        String readInfo = ApkParser.getBlockValueById(
            context, injectId, ApkParser.getApkPath(context, packageName));
        readInfo = handleReadInjectInfo(injectId, readInfo);
        logNativeAdapter.d(TAG, "read inject information end");
        return readInfo;
    }

    public int removeInjectInfoFromPackage(Context context, int injectId, String apkPath) {
        Map<Integer,ByteBuffer>map = ApkParser.getIdValueBlockFromApk(context,apkPath);
        // Returns 0 both when the ID is absent and after a successful removal, and -1 on I/O or
        // signature errors.
        if(map.isEmpty()||!map.containsKey(injectId)){
            ExtendChannelKitLog.LOG.d(TAG, "the package does not contain the signature block " +
                    "corresponding to the ID "+injectId);
            return 0;
        }
        try{
            // Passes 0 in place of the ID when that ID is the map's only entry, and the ID
            // otherwise.
            ExtendChannelWriter.remove(new File(apkPath),map.size()==1?0:injectId,false);
            ExtendChannelKitLog.LOG.d(TAG,"removeInjectInfoFromPackage end.");
        }catch (IOException e){
            ExtendChannelKitLog.LOG.e(TAG,"removeInjectInfoFromPackage IOException");
            return -1;
        } catch (V2BlockParser.SignatureNotFoundException e) {
            ExtendChannelKitLog.LOG.e(TAG,"removeInjectInfoFromPackage SignatureNotFoundException");
            return -1;
        }
        return 0;
    }
    /**
     * Returns 0 after a write, 1 when the special ID already holds a value without the marker, and
     * -1 on I/O or signature errors.
     */
    public int writeInjectInfoToPackage(Context context, int injectId, String injectInfo, String apkPath) {
        ExtendChannelKitLog.LOG.i(TAG,"writeInjectInfoToPackage begin");
        Map<Integer, ByteBuffer> map = ApkParser.getIdValueBlockFromApk(context, apkPath);
        ByteBuffer idValueBlock = map.get(injectId);
        // This entry is looked up only to choose "V3" or "V2" in the final log message.
        ByteBuffer apkSigningBlock3 = map.get(-262969152);

        String writeInfo = handleWriteInjectInfo(injectId, injectInfo);
        try {
            // An empty map means no ID-value block was parsed, or reading failed. This is the one
            // branch that passes false as the last flag to put.
            if (map.size() <= 0) {
                ExtendChannelWriter.put(new File(apkPath), injectId, writeInfo, false, false);
                ExtendChannelKitLog.LOG.d(TAG,"writeInjectInfoToPackage no V2 SignBlock end");
            } else if (idValueBlock != null) {
                byte[] result = ApkParser.getBytes(idValueBlock);
                String oldInjectInfoFromApk = new String(result, "UTF-8");
                // For the special ID, an existing value that is empty or unmarked after decoding
                // makes handleReadInjectInfo return null, and the write is refused. A marked
                // value, or one that isn't valid Base64 and so comes back raw, is overwritten.
                if( injectId == EXTEND_CHANNEL_APPTOUCH_ID &&
                        handleReadInjectInfo(injectId, oldInjectInfoFromApk)==null){
                    ExtendChannelKitLog.LOG.w(TAG,"writeInjectInfoToPackage has same injectId "+oldInjectInfoFromApk);
                    return 1;
                }
                ExtendChannelWriter.put(new File(apkPath), injectId, writeInfo, false, true);
                ExtendChannelKitLog.LOG.d(TAG,"overwrite the old injectId content.");
            } else {
                ExtendChannelWriter.put(new File(apkPath), injectId, writeInfo, false, true);
                ExtendChannelKitLog.LOG.d(TAG,"writeInjectInfoToPackage inject APK "
                        + (apkSigningBlock3 != null ? "V3" : "V2") + " SignBlock end");
            }
        } catch (IOException e) {
            ExtendChannelKitLog.LOG.e(TAG,"writeInjectInfoToPackage IOException");
            return -1;
        } catch (V2BlockParser.SignatureNotFoundException e) {
            ExtendChannelKitLog.LOG.e(TAG,"writeInjectInfoToPackage SignatureNotFoundException");
            return -1;
        }
        return 0;
    }
}
