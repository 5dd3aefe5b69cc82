package com.huawei.fastapp;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class ExternalUriParser {
    public static final String EXTERNAL_PREFIX = "external://";
    public final String path;

    public Uri contentUri;
    public String directoryName;
    public String fileName;
    public String subDirectory;
    public File file;

    public ExternalUriParser(String locationUri) {
        this.path = locationUri;
        parse();
    }

    public String getDirectoryName() {
        return directoryName;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSubDirectory() {
        return subDirectory;
    }

    public final void parse() {
        int startIndex = 0;
        if (path.startsWith("external://DIRECTORY_MUSIC" + File.separator)) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            directoryName = Environment.DIRECTORY_MUSIC;

            startIndex = ("external://DIRECTORY_MUSIC" + File.separator).length();
        } else if (path.startsWith("external://DIRECTORY_PICTURES" + File.separator)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            directoryName = Environment.DIRECTORY_PICTURES;

            startIndex = ("external://DIRECTORY_PICTURES" + File.separator).length();
        } else if (path.startsWith("external://DIRECTORY_MOVIES" + File.separator)) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            directoryName = Environment.DIRECTORY_MOVIES;

            startIndex = ("external://DIRECTORY_MOVIES" + File.separator).length();
        } else if (path.startsWith("external://DIRECTORY_DCIM" + File.separator)) {
            // DCIM shares the Images content URI with Pictures but keeps its own directory name.
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            directoryName = Environment.DIRECTORY_DCIM;

            startIndex = ("external://DIRECTORY_DCIM" + File.separator).length();
        } else if (path.startsWith("external://DIRECTORY_DOCUMENTS" + File.separator)) {
            contentUri = MediaStore.Files.getContentUri("external");
            directoryName = Environment.DIRECTORY_DOCUMENTS;

            startIndex = ("external://DIRECTORY_DOCUMENTS" + File.separator).length();
        } else {
            contentUri = null;
            directoryName = null;
            return;
        }

        int lastSubPathIndex = path.lastIndexOf(File.separator);
        if (lastSubPathIndex >= startIndex) {
            subDirectory = path.substring(startIndex, path.lastIndexOf(File.separator));
        }
        fileName = path.substring(path.lastIndexOf(File.separator) + 1);

        // A location ending in a separator gives an empty file name, and then no File is built.
        if (TextUtils.isEmpty(fileName)) {
            return;
        } else {
            File baseDir = Environment.getExternalStoragePublicDirectory(directoryName);
            File candidate =
                    new File(
                            baseDir
                                    + (TextUtils.isEmpty(subDirectory) ? "" : File.separator + subDirectory)
                                    + File.separator
                                    + fileName);
            if (isInsideDirectory(baseDir, candidate)) {
                file = candidate;
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix check. Appending a
     * separator stops a sibling such as "Music2" from matching "Music", and any IOException counts
     * as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
