package com.huawei.ascf.framework.control.sandbox.file;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The method of opening files provided in the sandbox file.Usage is similar to that of FileOutputStream.
 *
 * The target file corresponding to this stream must be a sandbox file object.
 */
public class SandboxFileOutputStream extends FileOutputStream {
    private final SandboxFile file;
    private boolean mountedOnOpen = false;
    private boolean limitExceeded = false;

    public SandboxFileOutputStream(SandboxFile file) throws IOException {
        this(file, false);
    }

    /**
     * append controls whether writes continue after the existing content or replace it.
     */
    public SandboxFileOutputStream(String filePath, boolean append) throws IOException {
        this(new SandboxFile(filePath), append);
    }

    public SandboxFileOutputStream(SandboxFile file, boolean append) throws IOException {
        super(file, append);
        this.file = file;

        // Without a sandbox file there is nothing to mount.
        if (file == null) {
            return;
        }

        // Handling file mounting.
        if (file.getNode() == null && file.exists()) {
            file.mount(); // The file exists but its node has not been mounted yet.
            mountedOnOpen = true;
        }
    }

    /**
     * Close the OutputStream, force execution of relevant actions, and update the B+ Tree
     *
     * @throws IOException Operating system exceptions.
     */
    @Override
    public void close() throws IOException {
        super.close();

        // A file mounted by this stream is removed if any write was refused; otherwise its node is
        // synced to the final length.
        if (limitExceeded && mountedOnOpen) {
            file.delete(); // The file was mounted when the stream was opened and the capacity limit was exceeded, so it is deleted.
        } else {
            SandboxFileHelper.updateNodeSize(file);
        }
    }

    /**
     * Clear the file buffer stream and update the corresponding node size in the B + Tree
     *
     * @throws IOException Operating system exceptions.
     */
    @Override
    public void flush() throws IOException {
        super.flush();
        SandboxFileHelper.updateNodeSize(file);
    }

    @Override
    public void write(int oneByte) throws IOException {
        // Capacity is checked before writing, so a refused write leaves the file untouched.
        // Syncing after each write keeps the quota in step with the bytes written.
        if (!SandboxFileHelper.hasCapacity(file, 1)) {
            limitExceeded = true;
            throw new CapacityNotEnoughException("the maximum size of the file storage limit is exceeded");
        }
        super.write(oneByte);
        SandboxFileHelper.updateNodeSize(file);
    }

    @Override
    public void write(byte[] oneByte) throws IOException {
        if (!SandboxFileHelper.hasCapacity(file, oneByte.length)) {
            limitExceeded = true;
            throw new CapacityNotEnoughException("the maximum size of the file storage limit is exceeded");
        }
        super.write(oneByte);
        SandboxFileHelper.updateNodeSize(file);
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
        throws IOException {
        // Returning early skips both the capacity check and the size update.
        if (count <= 0) {
            return; // Nothing to write for non-positive counts
        }

        if (!SandboxFileHelper.hasCapacity(file, count)) {
            limitExceeded = true;
            throw new CapacityNotEnoughException("the maximum size of the file storage limit is exceeded");
        }

        super.write(buffer, offset, count);
        SandboxFileHelper.updateNodeSize(file);
    }
}
