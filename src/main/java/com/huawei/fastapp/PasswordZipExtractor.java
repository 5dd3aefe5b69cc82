/*
 * Extracts every entry of a password-protected zip through one ZipEntryInputStream over a seekable
 * reader. openZipFile creates the reader, stores it in zipStream and positions it at the first
 * central directory entry. executeTask then seeks that same reader to each entry before extracting
 * it and closes the reader when done. Progress totals come from calculateTotalWork, the sum of the
 * uncompressed sizes of all entries.
 */
package com.huawei.fastapp;

import java.io.IOException;

public class PasswordZipExtractor extends ZipTask<com.huawei.fastapp.PasswordZipExtractor.ZipEntryTask> {
    public final char[] password;
    /**
     * Set by openZipFile and shared with the returned entry stream, so seeking it repositions that
     * stream as well.
     */
    public SeekableInputStream zipStream;

    public PasswordZipExtractor(ZipModel zipModel, char[] password, EnabledFlag enabledFlag, TaskRunner.TaskCallback taskCallback) {
        super(zipModel, enabledFlag, taskCallback);
        this.password = password;
    }

    @Override // com.huawei.fastapp.ZipTask
    public long calculateTotalWork(ZipEntryTask zipEntryTask) {
        return ZipSizeUtils.sumUncompressedSize(getZipModel().getCentralDirectory().getEntries());
    }

    @Override // com.huawei.fastapp.ZipTask
    public void executeTask(ZipEntryTask zipEntryTask, ProgressMonitor progressMonitor) throws IOException {
        try (ZipEntryInputStream openZipFile = openZipFile(zipEntryTask.holder)) {
            for (SeekSpec seekSpec : getZipModel().getCentralDirectory().getEntries()) {
                // Entries under __MACOSX are not extracted, but their size still counts as work
                // done so progress can reach the total; for example, entries of 100 and 20 bytes,
                // where the 20-byte one is under __MACOSX, give a total of 120, and 20 of it is
                // added here.
                if (seekSpec.getFileName().startsWith("__MACOSX")) {
                    progressMonitor.addWorkDone(seekSpec.getUncompressedSize());
                } else {
                    this.zipStream.seekTo(seekSpec);
                    byte[] bArr = new byte[zipEntryTask.holder.getBlockSize()];
                    extractFile(openZipFile, seekSpec, ZipEntryTask.getEntryName(zipEntryTask), null, progressMonitor, bArr);
                    checkCancelled();
                }
            }
        } finally {
            // Runs after try-with-resources has already closed the entry stream.
            SeekableInputStream seekableInputStream = this.zipStream;
            if (seekableInputStream != null) {
                seekableInputStream.close();
            }
        }
    }

    public static class ZipEntryTask extends AbstractHolder {
        public final String entryName;

        public ZipEntryTask(String str, EncodingConfig encodingConfig) {
            super(encodingConfig);
            this.entryName = str;
        }

        public static String getEntryName(ZipEntryTask zipEntryTask) {
            return zipEntryTask.entryName;
        }
    }

    public final SeekSpec getFirstFileHeader(ZipModel zipModel) {
        if (zipModel.getCentralDirectory() == null || zipModel.getCentralDirectory().getEntries() == null || zipModel.getCentralDirectory().getEntries().size() == 0) {
            return null;
        }
        return zipModel.getCentralDirectory().getEntries().get(0);
    }

    public final ZipEntryInputStream openZipFile(EncodingConfig encodingConfig) throws IOException {
        this.zipStream = ZipFileUtils.createZipFileReader(getZipModel());
        SeekSpec firstFileHeader = getFirstFileHeader(getZipModel());
        if (firstFileHeader != null) {
            this.zipStream.seekTo(firstFileHeader);
        }
        return new ZipEntryInputStream(this.zipStream, this.password, encodingConfig);
    }
}
