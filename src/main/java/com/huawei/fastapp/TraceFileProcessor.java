/*
 * Appends log lines to rotating files under baseDir/subDir, named filePrefix plus a millisecond
 * timestamp. Before each write, selectOrCreateFile keeps the current file while it exists, carries
 * the prefix and is under MAX_FILE_SIZE. Otherwise it picks a non-full file among the newest
 * MAX_FILE_COUNT, or creates a new file and trims the directory to that count.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TraceFileProcessor {
    public static final String TAG = "BaseTraceFileProcessor";

    /**
     * Two files created in the same millisecond get the same name.
     */
    public static final String DATE_FORMAT_PATTERN = "yyyyMMddHHmmssSSS";

    public final int MAX_FILE_COUNT;

    public final long MAX_FILE_SIZE;

    public String filePrefix = "";

    public File currentFile = null;

    public String baseDir = "";
    public String subDir = "";

    public TraceFileProcessor(long maxFileSize, int maxFileCount) {
        this.MAX_FILE_SIZE = maxFileSize;
        this.MAX_FILE_COUNT = maxFileCount;
    }

    public static boolean matchesPrefix(String prefix, File file, String name) {
        return name != null && name.startsWith(prefix);
    }

    public static int compareByLastModified(File file1, File file2) {
        // Orders newer files first: a file modified later compares as less, so sorting puts it at
        // index 0.
        return file1.lastModified() > file2.lastModified() ? -1 : (file1.lastModified() == file2.lastModified() ? 0 : 1);
    }

    public final File createNewTraceFile(@NonNull File targetDir) {
        final String fileName = filePrefix + DateUtils2.getCurrentDate(DATE_FORMAT_PATTERN, Locale.ENGLISH);
        File newFile = new File(targetDir, fileName);
        try {
            // If the file already exists or creation fails, the same File is still returned and
            // the IOException is swallowed; the append in writeLogs creates the file if it is
            // absent.
            boolean created = newFile.createNewFile();
            StringBuilder logMsg = new StringBuilder().append("create new file:").append(newFile.getName()).append(",result:").append(created);
        } catch (IOException e) {
        }
        return newFile;
    }

    public final void deleteOldFiles(@NonNull File targetDir, String prefix, int maxFiles) {
        // Uses the given prefix rather than filePrefix. listFiles returns null for an unreadable
        // directory, and that case deletes nothing.
        final File[] listFiles = targetDir.listFiles((file, name) -> matchesPrefix(prefix, file, name));
        if (listFiles != null && listFiles.length > maxFiles) {
            // Sort files by modified time in descending order
            List<File> fileList = Arrays.asList(listFiles);
            sortByLastModified(fileList);

            // Delete excess files
            for (int i = fileList.size() - 1; i >= maxFiles; i--) {
                File file1 = fileList.get(i);
                if (file1.exists()) {
                    boolean result = file1.delete();
                    StringBuilder successMsg = new StringBuilder().append("delete:").append(file1.getName()).append(",result:").append(result);
                }
            }
        }
    }

    public final boolean matchesFilePrefix(File file, String name) {
        return name != null && name.startsWith(filePrefix);
    }

    public final void setCurrentFile(File file) {
        currentFile = file;
    }

    public final void sortByLastModified(List<File> files) {
        Collections.sort(files, (file1, file2) -> compareByLastModified(file1, file2));
    }

    public final void selectOrCreateFile() {
        // Size is checked before a write, not after, so a file can grow past the limit by one
        // batch. With a limit of 1000 and a 900-byte file, a 300-byte batch still goes there and
        // leaves 1200 bytes.
        if (currentFile != null && currentFile.exists() && currentFile.getName().startsWith(filePrefix) && currentFile.length() < MAX_FILE_SIZE) {
            return;
        }

        final File dir = new File(baseDir, subDir);
        if (!dir.exists()) {
            boolean kdir = dir.mkdirs();
            StringBuilder mkdFileMsg = new StringBuilder().append("mkdirs result").append(kdir);
        }

        // Search for existing files that start with filePrefix
        File[] files = dir.listFiles(this::matchesFilePrefix);

        // An empty or unreadable directory gets a fresh file without any trimming.
        if (files == null || files.length == 0) {
            setCurrentFile(createNewTraceFile(dir));
            return;
        }

        // Sort files by last modified time in descending order
        List<File> fileList = Arrays.asList(files);
        sortByLastModified(fileList);

        // Take the last file that is not full among the newest ones
        boolean isNotFull = false;
        File file = null;
        // Files beyond the newest MAX_FILE_COUNT are never chosen, even if they are not full.
        int size = Math.min(fileList.size(), MAX_FILE_COUNT);
        for (int i = 0; i < size; i++) {
            File candidate = fileList.get(i);
            // Each match overwrites file, so the oldest non-full file among those checked wins.
            // Example: with a count of 3 and newest-first A full, B not full and C not full, C is
            // picked.
            if (candidate.exists() && candidate.length() < MAX_FILE_SIZE) {
                isNotFull = true;
                file = candidate;
            }
        }

        if (!isNotFull) {
            file = createNewTraceFile(dir);
            // Trimming runs after creation, so a new file created on disk is counted and, being
            // the newest, is kept.
            deleteOldFiles(dir, filePrefix, MAX_FILE_COUNT);
        }

        setCurrentFile(file);
    }

    public void writeLogs(@NonNull List<String> logs) {
        // Rotation is decided once per call, so the whole batch goes to one file.
        selectOrCreateFile();
        File currFile = currentFile;
        if (currFile == null) {
            return;
        }

        OutputStreamWriter writer = null;
        OutputStream os = null;
        try {
            os = new FileOutputStream(currFile, true); // Append to the file instead of overwriting it
            writer = new OutputStreamWriter(os, StandardCharsets.UTF_8);
            // Lines are written exactly as given, with no separator added, and encoded as UTF-8.
            for (String log : logs) {
                writer.write(log);
            }
            writer.flush();
            os.flush();
        } catch (IOException ioe) {
            // Failed to write log in file
        } finally {
            // Write failures are swallowed, and both streams are passed to closeQuietly either
            // way.
            IoUtils2.closeQuietly(writer);
            IoUtils2.closeQuietly(os);
        }
    }
}
