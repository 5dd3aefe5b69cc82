package com.huawei.ascf.framework.control.sandbox.file;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.FileSizeUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.pkg.config.PkgInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 此类用于协助识别文件是否在应用沙箱区域内，并提供了路径规则校验
 */
public class SandboxFileHelper {
    /**
     * Null until initialize runs; until then the path helpers return an empty string or false.
     * After initialization it always ends with a separator.
     */
    private static String rootDir;

    private static final List<String> sandboxDirs = new ArrayList<String>()
    {
        {
            add("cache");
            add("files");
            add("tmp");
        }
    };

    /**
     * 沙箱路径规范校验
     */
    public static final List<String> allowedPathPatterns = Collections.unmodifiableList(
            Arrays.asList("^/internal:/cache(?:/.*)?$", "^/internal:/files(?:/.*)?$", "^/internal:/tmp(?:/.*)?$"));

    /**
     * Separate managers keep separate quotas: writes under tmp never consume the files and cache
     * allowance.
     */
    private static final SandboxBPlusTreeManager fileTreeManager = new SandboxBPlusTreeManager(); // Manage the nodes under /internal:/cache and /internal:/files
    private static final SandboxBPlusTreeManager tmpTreeManager = new SandboxBPlusTreeManager(); // Manage the nodes under /internal:/tmp

    public static void initialize(PkgInfo packageInfo) {
        rootDir = StorageUtil.getAppDir(AscfFramework.getContext()) + StorageUtil.getUserDirFor(packageInfo) + File.separator;
        // A separator is appended again because the helpers concatenate rootDir directly with an
        // area name and use it as a regex prefix.
        rootDir = StorageUtil.getCanonicalPath2(rootDir) + File.separator; // Obtain and process the canonical path of the root directory

        File rootDirFile = new File(rootDir);
        // A plain file sitting where a directory belongs is deleted so the directory can be
        // created in its place.
        if (rootDirFile.exists() && rootDirFile.isFile()) {
            AscfTrace.e("SandboxFileHelper", "rootDir already exist and is a File.");
            rootDirFile.delete();
        }

        if (!rootDirFile.exists()) {
            rootDirFile.mkdirs();
        }

        for (String sandboxDir : sandboxDirs) {
            File f = new File(rootDir, sandboxDir);

            if (f.exists() && f.isFile()) {
                AscfTrace.e("SandboxFileHelper", sandboxDir + " already exist and is a File.");
                f.delete();
            }

            if (!f.exists()) {
                f.mkdir();
            }
        }

        // Mount the B plus tree
        fileTreeManager.addRootName("files");
        fileTreeManager.addRootName("cache");
        // files and cache share one 200 MiB quota (209,715,200 bytes).
        fileTreeManager.setTotalCapacity(200L * 1024 * 1024);
        // The areas were created above, so the scan counts whatever content they already hold.
        fileTreeManager.scanDirectories(rootDir);

        tmpTreeManager.addRootName("tmp");
        // tmp gets 4 GiB (4,294,967,296 bytes). The long literal keeps this product from
        // overflowing int.
        tmpTreeManager.setTotalCapacity(4L * 1024 * 1024 * 1024);
        tmpTreeManager.scanDirectories(rootDir);
    }

    /**
     * Obtain the absolute path of the files sub-directory under the root directory of the file system.
     *
     * @return The absolute path of the files sub-directory under the root directory of the file system.
     */
    public static String getFilesDir() {
        return rootDir + "files" + File.separator;
    }

    /**
     * Obtain the absolute path of the tmp sub-directory under the root directory of the file system.
     *
     * @return The absolute path of the tmp sub-directory under the root directory of the file system.
     */
    public static String getTmpDir() {
        return rootDir + "tmp" + File.separator;
    }

    /**
     * Get the rootdir
     *
     * @return The root directory of the file system.
     */
    public static String getRootDir() {
        return rootDir;
    }

    /**
     * Verify the validity of the path and convert it into a local canonical path within the Sandbox.
     *
     * @param path The path to be converted and the path format should be "internal:/xx".
     * @return The canonical path on the local path, if the input path format is invalid, it returns an empty string.
     */
    public static String toLocalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (TextUtils.isEmpty(rootDir)) {
            AscfTrace.w("SandboxFileHelper", "real root directory is empty when resolve sandbox path");
            return "";
        }
        if (!path.startsWith("internal:/")) {
            AscfTrace.i("SandboxFileHelper", "toLocalFilePath: " + path + " is illegal.");
            return "";
        }

        // With rootDir /data/x/, internal:/files/a.txt becomes /data/x/files/a.txt.
        String realPath = path.replace("internal:/", rootDir);
        String canonicalizedPath = StorageUtil.getCanonicalPath2(realPath);

        for (String sandboxDir : sandboxDirs) {
            // The check runs on the canonicalized form, not the raw input. The optional group
            // allows the area directory itself.
            Pattern pattern = Pattern.compile("^" + rootDir + sandboxDir + "(?:/.*)?$");
            Matcher matcher = pattern.matcher(canonicalizedPath);
            if (matcher.matches()) {
                return canonicalizedPath;
            }
        }

        // The canonical path after conversion is not within the Sandbox sub-directory range.
        return "";
    }

    /**
     * Canonicalize the path and, if it lies within the sandbox, convert it into the internal sandbox path.
     *
     * @param file The path to be verified
     * @return The internal sandbox path, or an empty string if the path is not within the sandbox
     */
    public static String toSandboxPath(String file) {
        if (TextUtils.isEmpty(file)) {
            return "";
        }
        if (TextUtils.isEmpty(rootDir)) {
            AscfTrace.w("SandboxFileHelper", "real root directory is empty when judge sandbox file");
            return "";
        }

        String canonicalPath = StorageUtil.getCanonicalPath2(file);
        if (TextUtils.isEmpty(canonicalPath)) {
            return "";
        }

        for (String sandboxDir : sandboxDirs) {
            Pattern pattern = Pattern.compile("^" + rootDir + sandboxDir + "(?:/.*)?$");
            Matcher matcher = pattern.matcher(canonicalPath);
            if (matcher.matches()) {
                return canonicalPath.replace(rootDir, "internal://");
            }
        }

        return "";
    }

    /**
     * Verify whether it is a store path.
     *
     * @param path The file path needs to be verified.
     * @return Whether it is the store path or not.
     */
    public static boolean isStorePath(String path) {
        if (!matchesAllowedPattern(path)) {
            return false;
        }
        String canonicalPath = StorageUtil.getCanonicalPath2(path);
        return canonicalPath.startsWith("/internal:/files/store");
    }

    /**
     * Update the B+ tree node corresponding to the sandbox file object to the current size of the file.
     *
     * @param file The virtual file object within the sandbox.
     */
    public static void updateNodeSize(@Nullable SandboxFile file) {
        if (file == null) {
            return;
        }

        // The tree is chosen by area, so tmp files only affect the tmp quota.
        SandboxBPlusTreeManager treeManager = file.isTmpArea() ? tmpTreeManager : fileTreeManager;

        if (file.getNode() == null) {
            AscfTrace.w("SandboxFileHelper", "Sandbox.node is null when updateBPlusNode.");
            return;
        }

        long size = 0;
        if (file.exists()) {
            // A missing file counts as zero, which lets delete reuse this method to release the
            // old size.
            size = file.isDirectory() ? FileSizeUtil.getDirectorySize(file) : file.length();
        }

        // Only the difference is applied. For example, a node at 100 with a file now at 150 gives
        // +50, and the quota drops by 50.
        if (file.getNode().getSize() != size) {
            treeManager.updateUsage(file.getNode(), size - file.getNode().getSize());
        }
    }

    /**
     * Determine whether the path is in the files or cache directory of the application
     * (excluding the tmp temporary file directory)
     */
    public static boolean isFilesOrCachePath(String path) {
        String canonicalPath = StorageUtil.getCanonicalPath2(path);
        return matchesAllowedPattern(path) && (canonicalPath.startsWith("/internal:/files") || canonicalPath.startsWith("/internal:/cache"));
    }

    /**
     * File.getCanonicalPath 来进行校验，判断规范化路径是否属于合法的路径内。
     *
     * @param file 需要校验的文件对象
     * @return true 在沙箱内；false 不在沙箱内
     */
    public static boolean isSandboxFile(File file) {
        if (file == null) {
            return false;
        }
        if (TextUtils.isEmpty(rootDir)) {
            AscfTrace.w("SandboxFileHelper", "real root directory is empty when judge sandbox file");
            return false;
        }

        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
            if (TextUtils.isEmpty(canonicalPath)) {
                return false;
            }
        } catch (IOException e) {
            AscfTrace.e("SandboxFileHelper", "Failed to get canonical path", e);
            return false;
        }

        for (String sandboxDir : sandboxDirs) {
            Pattern pattern = Pattern.compile("^" + rootDir + sandboxDir + "(?:/.*)?$");
            Matcher matcher = pattern.matcher(canonicalPath);
            if (matcher.matches()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断沙箱内路径是否为临时文件区域
     *
     * @param path 沙箱内文件的 path
     * @return true 是临时文件区域；false 不是临时文件区域
     */
    public static boolean isTmpPath(String path) {
        String canonicalPath = StorageUtil.getCanonicalPath2(path);
        return !TextUtils.isEmpty(canonicalPath) && canonicalPath.startsWith("/internal:/tmp");
    }

    /**
     * Delete the B+ tree node corresponding to the file object and update the total size of its parent file in real time.
     *
     * @param file Sandbox file object to be deleted
     * @return Whether the deletion is successful or not
     */
    public static boolean removeNode(@NonNull SandboxFile file) {
        SandboxBPlusTreeManager treeManager = file.isTmpArea() ? tmpTreeManager : fileTreeManager;
        // Returns false without touching capacity when the file was never mounted.
        return file.getNode() != null && treeManager.removeNode(file.getNode());
    }

    public static String getCacheDir() {
        return rootDir + "cache" + File.separator;
    }

    public static boolean matchesAllowedPattern(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        String canonicalPath = StorageUtil.getCanonicalPath2(path);

        if (!canonicalPath.startsWith("/internal:/")) {
            return false;
        }

        for (String pattern : allowedPathPatterns) {
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(canonicalPath);
            if (matcher.matches()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Find the B+ tree node corresponding to the file object
     *
     * @param sandboxFile Sandbox file object
     * @return B+ tree node where the sandbox file object is located
     */
    public static SandboxBPlusNode findNodeOf(SandboxFile sandboxFile) {
        SandboxBPlusTreeManager manager = sandboxFile.isTmpArea() ? tmpTreeManager : fileTreeManager;
        return manager.findNode(sandboxFile);
    }

    /**
     * Check if the file has enough capacity in the sandbox
     *
     * @param sandboxFile Sandbox file object
     * @param size Write data storage size
     * @return Whether there is enough capacity
     */
    public static boolean hasCapacity(SandboxFile sandboxFile, long size) {
        // An unmounted file reports no capacity, so stream writes to it are refused.
        if (sandboxFile == null || sandboxFile.getNode() == null) {
            return false;
        }

        SandboxBPlusTreeManager manager = sandboxFile.isTmpArea() ? tmpTreeManager : fileTreeManager;
        // The check is against the whole area's remaining quota, not a per-file limit. A negative
        // size always passes. With 10 bytes left, a 10-byte write passes and an 11-byte write
        // fails.
        if (size < 0 || manager.getRemainingCapacity() - size >= 0) {
            return true;
        }

        return false;
    }

    /**
     * Check if there is enough capacity on the file object in the sandbox
     *
     * @param file Sandbox file object
     * @param size Write data storage size
     * @return when the file has enough remaining capacity
     */
    public static boolean hasCapacity(File file, long size) {
        if (file instanceof SandboxFile) {
            return hasCapacity((SandboxFile) file, size);
        }

        if (!isSandboxFile(file)) {
            return true; // 不在沙箱内的默认空间足够
        }
        return hasCapacity(SandboxFile.fromFile(file), size);
    }

    /**
     * Sandbox files get the quota-checked stream; anything else gets a plain FileOutputStream.
     */
    public static FileOutputStream openOutputStream(File file) throws IOException {
        if (isSandboxFile(file)) {
            return new SandboxFileOutputStream(SandboxFile.fromFile(file));
        }

        return new FileOutputStream(file);
    }
}
