package com.syvonix.lib.applet.streamload.pack;

import com.syvonix.finclip.sdkcore.manager.FinClipSDKCoreManager;
import com.syvonix.lib.applet.utils.SdkCoreManagerHolder;

/**
 * Reads files straight out of an applet's packed archive (an .ftpkg) without unpacking it, through the SDK's native
 * core: open gives the archive's handle (0 when it can't be opened), then a file is read, extracted to disk, resolved
 * to its path inside the archive, or looked up (stat). Every call on handle 0 finds nothing.
 */
public class StreamPackReader {

    private StreamPackReader() {
    }

    public static long open(String archivePath) {
        if (archivePath == null || archivePath.isEmpty()) {
            return 0;
        }
        return core().fc_pack_open(archivePath);
    }

    /** The file's bytes, or null when the archive doesn't hold it. */
    public static byte[] readFile(long pack, String relativePath) {
        return pack == 0 || relativePath == null ? null : core().fc_pack_read(pack, strip(relativePath));
    }

    /** 0 when the file was written to targetPath, else the native core's error code (-1 without an archive). */
    public static int extractFile(long pack, String relativePath, String targetPath) {
        return pack == 0 || relativePath == null ? -1 : core().fc_pack_extract(pack, strip(relativePath), targetPath);
    }

    /** The path of the file inside the archive, or null when it holds none. */
    public static String resolve(long pack, String relativePath) {
        return pack == 0 || relativePath == null ? null : core().fc_pack_resolve(pack, strip(relativePath));
    }

    /** The entry of the path in the archive (file or directory), or null when it holds none. */
    public static FinClipSDKCoreManager.fc_pack_stat stat(long pack, String relativePath) {
        return pack == 0 || relativePath == null ? null : core().fc_pack_stat(pack, strip(relativePath));
    }

    // Archive entries carry no leading slash.
    private static String strip(String path) {
        int i = 0;
        while (i < path.length() && path.charAt(i) == '/') {
            i++;
        }
        return path.substring(i);
    }

    private static FinClipSDKCoreManager core() {
        return SdkCoreManagerHolder.SdkCoreManagerAccess.getSdkCoreManager();
    }
}
