/*
 * Writes an InputStream into a zip file as a new entry. executeTask checks the entry parameters
 * and requires a name. It removes any existing entry of that name, then streams the data through
 * an EntryOutputStream opened on a ZipOutputStream2 for the zip file. The sizes are unknown until
 * the stream ends, so the entry uses an extended local file header, and stored entries get their
 * local header rewritten after writing.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.exception.ZipException;

/**
 * add file stream to zip file
 */
public class StreamZipAdder extends AddToZipTask<StreamZipAdder.StreamEntryParams> {

    /**
     * constructor
     * @param zipModel zip model
     * @param charsets char[]
     * @param writer central directory writer
     * @param callback task callback
     */
    public StreamZipAdder(ZipModel zipModel, char[] charsets, CentralDirectoryWriter writer,
                          ZipTask.TaskCallback callback) {
        super(zipModel, charsets, writer, callback);
    }

    /**
     * Removes an entry with the given name if the zip already contains one.
     */
    public final void addExistingEntry (ZipModel zipModel, EncodingConfig parameters, String filenameInZip,
                                   ProgressMonitor progressMonitor)
            throws ZipException {
        SeekSpec header = ZipHeaderUtils.getFileHeader(zipModel, filenameInZip);
        if (header != null) {
            removeFile(header, progressMonitor, parameters);
        }
    }

    @Override
    public long calculateTotalWork(StreamEntryParams streamParams) {
        // A stream's length is unknown beforehand, so no total work is reported for progress.
        return 0;
    }

    @Override
    public void executeTask(StreamEntryParams streamEntryParams, ProgressMonitor progressMonitor)
            throws IOException {
        verifyParameters(StreamEntryParams.getEntryParameters(streamEntryParams));
        if (!ZipHelper.isNotEmpty(StreamEntryParams.getEntryParameters(streamEntryParams).getFileNameInZip())) {
            throw new ZipException("fileNameInZip has to be set in zipParameters when adding stream");
        }
        // Removing an entry of the same name first keeps the archive from holding two entries with
        // one name.
        addExistingEntry(getZipModel(), streamEntryParams.holder,
                StreamEntryParams.getEntryParameters(streamEntryParams).getFileNameInZip(),
                progressMonitor);
        // The extended local file header lets the CRC and sizes follow the data, since they are
        // only known once the stream is read.
        StreamEntryParams.getEntryParameters(streamEntryParams).setWriteExtendedLocalFileHeader(true);
        if (StreamEntryParams.getEntryParameters(streamEntryParams).getCompressionMethod().equals(CompressionMethod2.STORE)) {
            // A stored entry's size starts at 0 and is set in the local header after writing.
            StreamEntryParams.getEntryParameters(streamEntryParams).setEntrySize(0);
        }
        try (ZipOutputStream2 zipOutputStream =
                     new ZipOutputStream2(getZipModel().getZipFile(), getZipModel().getSplitLength())) {
            // The entry stream is declared inside, so it closes before the zip output stream,
            // which is still open when updateLocalFileHeader runs.
            try (EntryOutputStream entryOutputStream = openEntryStream(zipOutputStream, streamEntryParams.holder)) {
                byte[] readBuff = new byte[streamEntryParams.holder.getBufferSize()];
                EncryptionParameters params = StreamEntryParams.getEntryParameters(streamEntryParams);
                entryOutputStream.putNextEntry(params);
                // directory entries carry no data
                if (!params.getFileNameInZip().endsWith("/")
                        && !params.getFileNameInZip().endsWith("\\")) {
                    int readLen;
                    // Reads until read returns -1 and writes only the readLen bytes filled each
                    // time. The input stream is not closed here, so the caller keeps it.
                    while ((readLen = StreamEntryParams.getInputStream(streamEntryParams).read(readBuff)) != -1) {
                        entryOutputStream.write(readBuff, 0, readLen);
                    }
                }
                SeekSpec header = entryOutputStream.closeEntry();
                if (CompressionMethod2.STORE.equals(ZipHelper.getCompressionMethod(header))) {
                    // Only stored entries need this rewrite; their local header is updated with
                    // the values now known.
                    updateLocalFileHeader(header, zipOutputStream);
                }
            }
        }
    }

    /**
     * params of zip add
     */
    public static class StreamEntryParams extends AbstractHolder {

        /**
         * The data source, read once to its end by executeTask.
         */
        public final InputStream inputStream;

        public final EncryptionParameters entryParameters;

        /**
         * Constructor
         *
         * @param inputStream input stream of the file
         * @param entryParameters zip entry params
         * @param encodingConfig encoding config params
         */
        public StreamEntryParams(InputStream inputStream,
                                 EncryptionParameters entryParameters,
                                 EncodingConfig encodingConfig) {
            // The encoding config goes to the parent holder; executeTask passes it on to entry
            // removal and stream setup.
            super(encodingConfig);
            this.inputStream = inputStream;
            this.entryParameters = entryParameters;
        }

        public static EncryptionParameters getEntryParameters(StreamEntryParams params) {
            return params.entryParameters;
        }

        public static InputStream getInputStream(StreamEntryParams params) {
            return params.inputStream;
        }

    }
}
