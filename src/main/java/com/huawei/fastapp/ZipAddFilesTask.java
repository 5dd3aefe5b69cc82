/*
 * Adds files to an existing zip archive. executeTask first validates the zip parameters, then
 * expands the file list with the targets of symbolic links, and finally hands the list, the
 * progress monitor, the parameters and the encoding holder to addFiles. getTotalWork sizes the job
 * from the unexpanded list. ZipAddFilesParams bundles the inputs, and its static getters are how
 * the task reads them.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

/**
 * Adds files to an existing zip file
 */
public class ZipAddFilesTask extends AbstractZipTask<ZipAddFilesTask.ZipAddFilesParams> {

    public ZipAddFilesTask(ZipModel zipModel, char[] password, CentralDirectoryWriter headerWriter,
                           ZipTask.TaskCallback callback) {
        super(zipModel, password, headerWriter, callback);
    }

    @Override
    public void executeTask(ZipAddFilesParams taskParams, ProgressMonitor progressMonitor) throws IOException {
        // Validation runs before expansion, so bad parameters fail before any link is followed.
        validateParameters(ZipAddFilesParams.getZipParameters(taskParams));

        List<File> files = expandFiles(taskParams);

        addFiles(files, progressMonitor, ZipAddFilesParams.getZipParameters(taskParams), taskParams.holder);
    }

    @Override
    public ProgressMonitor.c getProgressMonitor() {
        // Only delegates to the superclass.
        return super.getProgressMonitor();
    }

    @Override
    public long getTotalWork(ZipAddFilesParams taskParams) throws ZipException {
        // Uses the list as given, so files reached through symbolic links are not counted in the
        // total.
        return calculateTotalSize(ZipAddFilesParams.getFiles(taskParams),
                ZipAddFilesParams.getZipParameters(taskParams));
    }

    /**
     * Collects the files to add, including the files behind symbolic links unless only links are included.
     * @param taskParams taskParams
     * @return files list
     * @throws ZipException zip exception
     */
    public final List<File> expandFiles(ZipAddFilesParams taskParams) throws ZipException {
        List<File> arrayList = new ArrayList<>();
        for (File f : (List<File>) ZipAddFilesParams.getFiles(taskParams)) {
            arrayList.add(f);
            // The link itself is always added. INCLUDE_LINK_ONLY skips its targets, and any other
            // mode appends the targets right after the link.
            if (PlatformUtils.isSymbolicLink(f)) {
                EncryptionParameters.SymlinkMode symlinkMode =
                        ZipAddFilesParams.getZipParameters(taskParams).getSymlinkMode();
                if (EncryptionParameters.SymlinkMode.INCLUDE_LINK_ONLY
                        .equals(symlinkMode)) {
                    continue;
                }
                arrayList.addAll(PlatformUtils.listLinkedFiles(f, ZipAddFilesParams.getZipParameters(taskParams)));
            }
        }
        return arrayList;
    }

    public static class ZipAddFilesParams extends AbstractHolder {
        public final List<File> files;
        public final EncryptionParameters zipParameters;

        public ZipAddFilesParams(List<File> f, EncryptionParameters p, EncodingConfig holder) {
            super(holder);
            this.files = f;
            this.zipParameters = p;
        }

        public static EncryptionParameters getZipParameters(ZipAddFilesParams params) {
            return params.zipParameters;
        }

        /**
         * Returns a raw List; expandFiles casts it back to List<File>.
         */
        public static List getFiles(ZipAddFilesParams params) {
            return params.files;
        }
    }
}
