/*
 * Sets a zip archive's comment as a task. writeComment stores the comment in the in-memory
 * end-of-central-directory record. It then opens the zip file, seeks to the central directory
 * offset and writes the headers from the model there, with the new comment included. Progress uses
 * the SET_COMMENT task type with a data size of 0. CommentParams carries the comment and the zip
 * config whose charset the header writer uses.
 */
package com.huawei.fastapp;

import java.io.IOException;

import net.lingala.zip4j.exception.ZipException;

public class ZipCommentUpdater extends ZipTask<ZipCommentUpdater.CommentParams> {

    public final ZipModel zipModel;

    public ZipCommentUpdater(ZipModel zipModel, ZipTask.AsyncParameters asyncTaskParameters) {
        super(asyncTaskParameters);
        this.zipModel = zipModel;
    }

    @Override
    public ProgressMonitor.Task getOperationType() {
        return ProgressMonitor.Task.SET_COMMENT;
    }

    @Override
    public long getDataSize(CommentParams commentParams) {
        // No file data is processed, so progress is measured against a size of 0.
        return 0L;
    }

    @Override
    public void writeComment(CommentParams commentParams, ProgressMonitor progressMonitor) throws IOException {
        // A null comment is refused before the model is changed.
        if (CommentParams.getComment(commentParams) == null) {
            throw new ZipException("comment is null, cannot update Zip file with comment");
        }

        EndOfCentralDirectoryRecord endOfCentralDirectoryRecord = zipModel.getEndOfCentralDirectoryRecord();
        endOfCentralDirectoryRecord.setComment(CommentParams.getComment(commentParams));

        // try-with-resources closes the file even if writing fails. By then the model already
        // holds the new comment.
        try (RandomAccessZipFile outputStream = new RandomAccessZipFile(zipModel.getZipFile())) {
            // Seek to where the headers are rewritten
            if (zipModel.isZip64Format()) {
                outputStream.seek(zipModel.getZip64EndOfCentralDirectoryRecord().getCentralDirectoryOffset());
            } else {
                outputStream.seek(endOfCentralDirectoryRecord.getCentralDirectoryOffset());
            }
            // Update the comment
            new HeaderWriter().writeHeaders(zipModel, outputStream, commentParams.config.getCharset());
        }
    }

    public static class CommentParams extends ZipTaskParameters {
        public String comment;

        public CommentParams(String comment, ZipConfig parameters) {
            super(parameters);
            this.comment = comment;
        }

        public static String getComment(CommentParams commentParams) {
            return commentParams.comment;
        }
    }
}
