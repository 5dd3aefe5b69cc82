package com.huawei.fastapp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import net.lingala.zip4j.exception.ZipException;

public class ZipFileUtils {

    /**
     * Restore the attributes of a file (time of last modification and file attributes) from the header given.
     * @param header The file header from which attributes should be restored.
     * @param file The file on disk on which the attributes should be restored.
     */
    public static void restoreFileAttributes(SeekSpec header, File file) {
        // Runtimes without the Path-based methods throw NoSuchMethodError. The fallback restores
        // only the modification time and skips the file attributes.
        try {
            Path filePath = file.toPath();
            PlatformUtils.setFileAttributes(filePath, header.getFileAttributes());
            PlatformUtils.setLastModifiedTime(filePath, header.getLastModifiedTime());
        } catch (NoSuchMethodError e) {
            // Path-based API unavailable: fall back to the File-based variant
            PlatformUtils.setLastModifiedTimeWithoutPath(file, header.getLastModifiedTime());
        }
    }

    public static SeekableInputStream createZipFileReader(ZipModel zipModel) throws IOException {

        // A ".zip.001" archive is read as one plain seekable file, not through the split reader.
        if (zipModel.getZipFile().getName().endsWith(".zip.001")) {
            return new SeekableFileInputStream(zipModel.getZipFile());
        }
        return new SplitZipReadStream(zipModel.getZipFile(), zipModel.isSplitArchive(),
                zipModel.getEndRecord().getDiskNumber());
    }

    /**
     * On success the returned stream owns the reader. On any IOException, including ZipException,
     * the reader is closed before the exception is rethrown.
     */
    public static ZipEntryInputStream openVerifiedZip(ZipModel zipModel, SeekSpec header, char[] password) throws IOException {
        SeekableInputStream reader = null;
        try {
            reader = createZipFileReader(zipModel);
            reader.prepareForEntry(header);

            ZipEntryInputStream inputStream = new ZipEntryInputStream(reader,
                    password);

            if (inputStream.locateLocalFileHeader(header, false) == null) {
                throw new ZipException("Could not locate local file header for corresponding file header");
            }
            return inputStream;
        } catch (IOException e) {
            if (reader != null) {
                reader.close();
            }
            throw e;
        }
    }
}
