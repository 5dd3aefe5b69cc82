/*
 * Unpacks archives to disk and reads from them: ZIP streams, ZIP files (one entry's text, a check
 * that an entry exists, a whole folder, or every .hap/.hsp entry), and single zstd files. Each
 * ZIP-file method compares names through normalizeEntryName, so backslash and forward-slash
 * entries match alike. The extraction methods write each file entry through unzipEntry, which
 * checks the entry name with FileUtil.isSafePath and creates parent directories. The stream path
 * is separate: unzipInputStream builds its files and output streams reflectively from the classes
 * it is given. Failures are logged through AscfTrace and reported as false or null, not thrown,
 * except reflection errors in the stream path.
 */
package com.huawei.ascf.common.utils;

import android.text.TextUtils;

import com.github.luben.zstd.ZstdInputStream;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFile;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileOutputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    private static final String TAG = "ZipUtil";

    private ZipUtil() {
    }

    /**
     * unzip from inputStream
     *
     * @param in  inputStream
     * @param dir target folder
     * @return true if unzip success, else false
     */
    public static boolean unzipStream(InputStream in, final String dir) {
        // Empty streams are refused (allowEmpty is false), and output goes through the sandbox
        // file classes rather than plain java.io types.
        return unzipInputStream(in, dir, false, SandboxFileOutputStream.class, SandboxFile.class);
    }

    /**
     * Returns the entry's text decoded as UTF-8, with lines joined by BufferedReader.readLine.
     * Returns null when the archive is missing, the entry is absent or reading fails. Only the
     * first entry whose normalized name equals filePathInsideZip exactly is read.
     */
    public static String readFileContentFromZip(String srcZipFilePath, String filePathInsideZip) {
        File srcFile = new File(srcZipFilePath);
        if (!(srcFile.exists() && srcFile.isFile())) {
            AscfTrace.e(TAG, "readFileContentFromZip param is invalid");
            return null;
        }
        ZipFile zipFile = null;
        InputStream is = null;
        BufferedReader reader = null;
        StringBuilder sbContent = new StringBuilder();
        try {
            zipFile = new ZipFile(srcFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                entryName = normalizeEntryName(entryName);
                // filePathInsideZip itself is not normalized, so callers must pass forward slashes
                // with no surrounding spaces.
                if (entryName.equals(filePathInsideZip)) {
                    is = zipFile.getInputStream(entry);
                    reader = new BufferedReader(new InputStreamReader(is, java.nio.charset.StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sbContent.append(line);
                    }
                    return sbContent.toString();
                }
            }
            AscfTrace.e(TAG, "readFileContentFromZip can not find " + filePathInsideZip);
            return null;
        } catch (IOException e) {
            AscfTrace.e(TAG, "readFileContentFromZip unzip fail: " + e.getMessage(), e);
            return null;
        } finally {
            // A single finally covers both the early return from inside the loop and the not-found
            // path.
            IOUtil.closeQuietly(reader, is, zipFile);
        }
    }

    /**
     * The catch takes every Exception, so despite the throws clause failures come back as false.
     * The output file is created or truncated by the default options of Files.newOutputStream.
     */
    public static boolean decompressZstd(String srcZstdPath, String outputFilePath) throws IOException {
        File srcFile = new File(srcZstdPath);
        if (!(srcFile.exists() && srcFile.isFile())) {
            AscfTrace.e(TAG, "file not zstd");
            return false;
        }
        try (InputStream decompressedIn = new ZstdInputStream(Files.newInputStream(srcFile.toPath()));
             OutputStream out = Files.newOutputStream(Paths.get(outputFilePath))) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = decompressedIn.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (Exception e) {
            AscfTrace.e(TAG, "unzip zstd failed! " + e);
            return false;
        }
    }

    /**
     * @param in                 inputStream
     * @param dir                target decompression directory
     * @param allowEmpty         allow empty input
     * @param clsFileOutputStream target output stream
     * @param clsFile            target entry file
     * @return true if unzip success, else false
     */
    private static boolean unzipInputStream(InputStream in, String dir, boolean allowEmpty,
                                            Class<? extends FileOutputStream> clsFileOutputStream, Class<? extends File> clsFile) {
        // The constructors found below must exist as public ones: clsFileOutputStream(clsFile) and
        // clsFile(String, String), the latter called as (dir, entryName).
        if (in == null || TextUtils.isEmpty(dir)) {
            return false;
        }
        Class<?>[] paramFile = {clsFile};
        Class<?>[] paramString = {String.class, String.class};
        FileOutputStream fos = null;
        ZipInputStream bis = null;
        try {
            Constructor<? extends FileOutputStream> fosTmp = clsFileOutputStream.getConstructor(paramFile);
            Constructor<? extends File> fileTmp = clsFile.getConstructor(paramString);

            bis = new ZipInputStream(in);
            ZipEntry ze = bis.getNextEntry();
            // Create a byte array to pass the data
            byte[] bufferArray = new byte[4096];
            int readByte = 0;
            // An empty archive counts as success only when allowEmpty is set; otherwise the caller
            // learns nothing was extracted.
            if (!allowEmpty && ze == null) {
                return false;
            }

            // Saving files to a local unzipping directory
            while (ze != null) {
                String name = ze.getName();
                // The first unsafe entry name aborts the whole run with false, leaving already
                // written entries on disk.
                if (!FileUtil.isSafePath(name)) {
                    return false;
                }
                if (ze.isDirectory()) {
                    File tempFile = fileTmp.newInstance(dir, name);
                    AscfTrace.d(TAG, "unzip Dir: " + tempFile.getCanonicalPath());
                    tempFile.mkdirs();
                    ze = bis.getNextEntry();
                    continue;
                }
                // unzip file
                File file = fileTmp.newInstance(dir, name);
                AscfTrace.d(TAG, "unzip File: " + file.getCanonicalPath());
                createParentDirs(file);
                // The cast is needed because newInstance on the wildcard constructor is typed only
                // as FileOutputStream's subtype bound.
                fos = (FileOutputStream) fosTmp.newInstance(file);
                // Read data in byte array mode
                while ((readByte = bis.read(bufferArray)) > 0) {
                    fos.write(bufferArray, 0, readByte);
                }
                fos.flush();
                // Each entry's stream is closed before the next entry is opened, so only the last
                // one can still be open when finally runs.
                fos.close();
                ze = bis.getNextEntry();
            }
            AscfTrace.i(TAG, "unzip done");
            return true;
        } catch (IOException e) {
            AscfTrace.e(TAG, "unzip from inputStream exception", e);
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException
                 | InstantiationException e) {
            AscfTrace.e(TAG, "unzip file occur when get constructor.", e);
            // Reflection problems mean the supplied classes do not fit, so they are rethrown as an
            // exception instead of a false result like I/O errors.
            throw ErrorCode.COMMON_ERROR.toException("occur exception when get constructor.", e);
        } finally {
            IOUtil.closeQuietly(bis, fos);
        }
        return false;
    }

    /**
     * Failure to create the directories is only logged; the following open of the output stream
     * then fails and is reported by the caller's catch.
     */
    private static void createParentDirs(File file) {
        File parent = file.getParentFile();
        if (parent == null || parent.exists()) {
            return;
        }
        if (!parent.mkdirs()) {
            AscfTrace.e(TAG, "Failed to create parent directories");
        }
    }

    /**
     * Copies every entry under srcHspFolderPath into targetFolderPath, keeping paths relative to
     * that folder. Example: folder "libs\\arm" becomes "libs/arm/", and entry "libs/arm/a.so"
     * lands at targetFolderPath/a.so. The first failing entry stops the run with false.
     */
    public static boolean extractFolderFromZip(String srcZipFilePath, String srcHspFolderPath, String targetFolderPath, IResult<ZipItem> result) {
        File srcFile = new File(srcZipFilePath);
        if (!(srcFile.exists() && srcFile.isFile())) {
            AscfTrace.e(TAG, "extractFolderFromZip param is invalid");
            return false;
        }
        // Without this check an empty prefix would become "/" and match only absolute-looking
        // entry names.
        if (TextUtils.isEmpty(srcHspFolderPath) || srcHspFolderPath.trim().isEmpty()) {
            AscfTrace.e(TAG, "extractFolderFromZip target folder is empty");
            return false;
        }
        String normalizedHspFolderPath = srcHspFolderPath.replace("\\", "/");
        if (!normalizedHspFolderPath.endsWith("/")) {
            normalizedHspFolderPath += "/";
        }
        File targetDir = FileUtil.createDirectory(targetFolderPath);
        if (targetDir == null) {
            return false;
        }
        try (ZipFile zipFile = new ZipFile(srcFile)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName().replace("\\", "/");
                // The callback sees every entry in the archive, including those outside the folder
                // being extracted.
                if (result != null) {
                    result.onResult(new ZipItem(entry, zipFile));
                }
                if (!entryName.startsWith(normalizedHspFolderPath)) {
                    continue;
                }

                // Calculate the relative path of entry and extract it to the target folder
                String relativePath = entryName.substring(normalizedHspFolderPath.length());
                File outFile = new File(targetDir, relativePath);
                if (!unzipEntry(entry, outFile, zipFile)) {
                    return false;
                }
            }
            AscfTrace.i(TAG, "extractFolderFromZip unzip success");
            return true;
        } catch (IOException e) {
            AscfTrace.e(TAG, "extractFolderFromZip unzip fail: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Writes one entry to the given file, or creates the directory for a directory entry. The
     * safety check applies to the entry name, not to the file path the caller built.
     */
    public static boolean unzipEntry(ZipEntry ztmp, File file, ZipFile zipFile) {
        if (!FileUtil.isSafePath(ztmp.getName())) {
            AscfTrace.e(TAG, "entry name is illegal");
            return false;
        }
        if (!ztmp.isDirectory()) {
            File parentDir = file.getParentFile();
            // A relative single-name path such as new File("a.txt") has no parent, so such targets
            // are refused.
            if (parentDir == null) {
                AscfTrace.e(TAG, "create parent dir fail");
                return false;
            }
            if (!parentDir.exists()) {
                if (!parentDir.mkdirs()) {
                    AscfTrace.e(TAG, "mk parent dir fail");
                    return false;
                }
            }
            try (InputStream is = zipFile.getInputStream(ztmp);
                 OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } catch (IOException e) {
                AscfTrace.e(TAG, "unzip entry fail, entryName: " + ztmp.getName() + "exception: " + e.getMessage(), e);
                return false;
            }
        } else {
            // An existing directory counts as success; mkdirs is only attempted when it is
            // missing.
            if (!(file.exists() || file.mkdirs())) {
                AscfTrace.e(TAG, "create dir fail");
                return false;
            }
        }
        return true;
    }

    /**
     * Example: " res\\a.json " becomes "res/a.json"; null becomes an empty string, which matches
     * no real path.
     */
    public static String normalizeEntryName(String entryName) {
        if (entryName == null) {
            return "";
        }
        return entryName.replace("\\", "/").trim();
    }

    /**
     * Exact-match lookup with the same comparison rules as readFileContentFromZip; any I/O error
     * is reported as "not found".
     */
    public static boolean hasZipEntry(String srcZipFilePath, String filePathInsideZip) {
        File file = new File(srcZipFilePath);
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = normalizeEntryName(entry.getName());
                if (entryName.equals(filePathInsideZip)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtil.closeQuietly(zipFile);
        }
    }

    /**
     * Flattens the archive: every .hap or .hsp file, at any depth, is written by base name
     * directly into targetFolderPath, and its canonical path goes to outHaps or outHsps. Entries
     * with the same base name in different folders write to the same file, and each adds its path
     * again. Both lists must be non-null as soon as one such entry exists.
     */
    public static boolean extractHapHspFromOuterZip(String srcZipFilePath, String targetFolderPath, List<String> outHaps, List<String> outHsps) {
        try (ZipFile zipFile = new ZipFile(srcZipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = normalizeEntryName(entry.getName());
                if (entry.isDirectory()) {
                    continue;
                }
                String baseName = new File(entryName).getName();
                if (!(baseName.endsWith(".hap") || baseName.endsWith(".hsp"))) {
                    continue;
                }
                File outFile = new File(targetFolderPath, baseName);
                if (!unzipEntry(entry, outFile, zipFile)) {
                    AscfTrace.e(TAG, "extractHapHspFromOuterZip unzip fail");
                    // A failed entry is skipped, not fatal, so the method can return true with
                    // some packages missing from the lists.
                    continue;
                }
                if (baseName.endsWith(".hap")) {
                    // getCanonicalPath can throw IOException, which ends the loop through the
                    // outer catch with false after earlier paths were already added.
                    outHaps.add(outFile.getCanonicalPath());
                    continue;
                }
                outHsps.add(outFile.getCanonicalPath());
            }
            AscfTrace.i(TAG, "extractHapHspFromOuterZip finish");
            return true;
        } catch (IOException e) {
            AscfTrace.e(TAG, "extractHapHspFromOuterZip unzip fail: " + e.getMessage(), e);
            return false;
        }
    }
}
