package com.huawei.ascf.framework.control.sandbox.file;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.ascf.common.trace.AscfTrace;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Locale;

/**
 * Defined File object in the application sandbox
 */
public class SandboxFile extends File {
    private boolean tmpArea = false; // Indicates whether the sandbox area of the file is a temporary directory.
    /**
     * Stays empty, and node stays null, when the public constructor rejects the pathname.
     */
    private String internalPath = "";
    private SandboxBPlusNode node = null;

    /**
     * 1. The sandbox path is converted into a local canonical path to construct the file.
     * 2. If the path is invalid, the file object is created with an empty path.
     * 3. If the file exists, its node is looked up or mounted onto the B+ tree.
     *
     * @param pathname File path in the sandbox
     */
    public SandboxFile(String pathname) {
        // toLocalPath returns an empty string for anything outside the cache, files and tmp areas,
        // so an invalid path produces a File with an empty path.
        super(SandboxFileHelper.toLocalPath(pathname));

        if (TextUtils.isEmpty(this.getPath())) {
            AscfTrace.e("SandboxFile", "invalid path.");
            return;
        }

        try {
            initialize(null, this.getCanonicalPath().replace(SandboxFileHelper.getRootDir(), "internal://"));
        } catch (IOException e) {
            AscfTrace.e("SandboxFile", "Failed to get canonical path", e);
        }
    }

    /**
     * Used when the local path and the internal path are already known, so toLocalPath is skipped.
     * A null tmpArea means the area is derived from the internal path.
     */
    private SandboxFile(Boolean tmpArea, String pathname, String internalPath) {
        super(pathname);
        initialize(tmpArea, internalPath);
    }

    private void initialize(Boolean tmpArea, String internalPath) {
        this.internalPath = internalPath;
        this.tmpArea = tmpArea != null ? tmpArea : SandboxFileHelper.isTmpPath(internalPath);
        this.node = SandboxFileHelper.findNodeOf(this); // May be null if the file has not been mounted yet.

        if (this.node != null) {
            AscfTrace.d("SandboxFile", String.format(Locale.ROOT, "node information: %s-%d", node.getName(), node.getSize()));
        }

        if (this.exists() && this.node == null) {
            mountNode(); // Attempt to mount the nodes of files that exist but have not yet been mounted onto the B+ tree.
        }
    }

    /**
     * Mounting the nodes corresponding to files has two preconditions
     * 1. The file physically exists
     * 2. The node of this file should not have been mounted on the B+ tree yet, otherwise a warning is logged.
     *
     * In this mounting process, if the upper directory of the node is not mounted, it will try to mount the upper directory.
     * After mounting, the size of the node is updated.
     */
    private void mountNode() {
        if (!this.exists()) {
            AscfTrace.w("SandboxFile", "Attempt to mount the node of a non-existent file onto the B+ tree.");
            return;
        }
        // An already mounted node is kept as it is.
        if (this.node != null && this.node.getParent() != null
            && this.node.getParent().getChildren().contains(this.node)) {
            AscfTrace.w("SandboxFile", "Attempt to re-mount the nodes of the file that has been mounted onto the B+ tree.");
            return;
        }

        // Building the parent SandboxFile already looks up or mounts its node. The recursion below
        // only runs when that failed, and it stops where getParentFile returns null above an area
        // root.
        SandboxFile parentFile = this.getParentFile(); // Find the parent file
        if (parentFile == null) {
            AscfTrace.e("SandboxFile", "system error, b plus tree root node can not find.");
            return;
        }

        if (parentFile.node == null) { // If the parent directory has not been mounted, then first attempt to mount the parent directory.
            parentFile.mountNode();
        }

        if (parentFile.node == null) { // If the parent directory still fails to mount, then this also fails.
            AscfTrace.e("SandboxFile", "system error, b plus tree root node can not find.");
            return;
        }

        // Create a B+ tree node and mount it
        this.node = new SandboxBPlusNode(getName(), this.isFile() ? SandboxBPlusNode.NodeType.FILE : SandboxBPlusNode.NodeType.DIRECTORY);
        parentFile.node.getChildren().add(this.node);
        // The new node starts at size zero, so updateNodeSize applies the file's full current size
        // as a single delta.
        SandboxFileHelper.updateNodeSize(this);
    }

    /**
     * Obtain the node in the B+ tree where this file is located, and return null if it does not exist or the mounting has not been completed yet.
     *
     * @return B+ tree node where this file is located
     */
    public SandboxBPlusNode getNode() {
        // After the creation of the sandbox file object, it is attempted to mount the node, and if it is not mounted successfully, an empty value will be returned.
        return this.node;
    }

    /**
     * The parent directory of this virtual file in the sandbox
     *
     * @return The parent directory of this virtual file in the sandbox
     */
    @Override
    public SandboxFile getParentFile() {
        // The parent is derived from the internal path rather than the local one, so the result is
        // validated again as a sandbox path.
        String parentSandboxPath = new File(internalPath).getParent();
        if (TextUtils.isEmpty(SandboxFileHelper.toLocalPath(parentSandboxPath))) { // If the parent path cannot be resolved within the sandbox, there is no parent directory and null is returned.
            return null;
        }
        return new SandboxFile(parentSandboxPath);
    }

    /**
     * Create a new file and mount it to the B + tree.
     *
     * @return Whether the creation is successful or not.
     * @throws IOException Operating system exceptions
     */
    @Override
    public boolean createNewFile() throws IOException {
        // Mounts only when this call created the file; if the file already existed, it returns
        // false and the tree is left as it was.
        boolean ret = super.createNewFile();
        if (ret) {
            this.mountNode();
        }
        return ret;
    }

    /**
     * Gets the sandbox path of this file.
     *
     * @return The sandbox path of this file
     */
    public String getInternalPath() {
        return internalPath;
    }

    /**
     * Delete the file and cancel the mounting of the node to the B+ tree.
     *
     * @return Whether the deletion is successful or not
     */
    @Override
    public boolean delete() {
        boolean ret = super.delete();
        if (ret) {
            // The file no longer exists, so this drops the node to zero and releases its old size
            // from the ancestors and the quota. removeNode then unlinks a node that already has
            // size zero.
            SandboxFileHelper.updateNodeSize(this);
            SandboxFileHelper.removeNode(this);
        }
        return ret;
    }

    /**
     * Gets whether the path is in the temporary area.
     *
     * @return Whether the path is in the temporary zone
     */
    public boolean isTmpArea() {
        return tmpArea;
    }

    /**
     * Returns an array of virtual pathnames for files and directories in the sandbox directory represented by this virtual pathname.
     *
     * @return An array of virtual pathnames for files and directories in the sandbox directory represented by this virtual pathname.
     */
    @Override
    public SandboxFile[] listFiles() {
        return wrapFiles(super.listFiles());
    }

    /**
     * Create a directory and complete the mounting.
     *
     * @return Whether the creation is successful or not
     */
    @Override
    public boolean mkdir() {
        boolean ret = super.mkdir();
        if (ret) {
            this.mountNode();
        }
        return ret;
    }

    /**
     * Create a multi-level directory and complete the mounting.
     *
     * @return Was the creation successful?
     */
    @Override
    public boolean mkdirs() {
        // mountNode recurses upward, so intermediate directories created here get mounted as well.
        boolean ret = super.mkdirs();
        if (ret) {
            this.mountNode();
        }
        return ret;
    }

    /**
     * Rename the Sandbox native file to the path of the target file object and perform the mounting of the relevant nodes.
     *
     * 1. If the renaming of the file has not been successful, return false
     * 2. If the target object is also a Sandbox file, mount its nodes onto the B+ tree if needed and update its size.
     * 3. If the target path differs from the original one, remove the nodes belonging to the original file.
     *
     * @param dest The new abstract pathname of this file.
     * @return Whether the rename operation is successful.
     */
    @Override
    public boolean renameTo(@NonNull File dest) {
        // The destination is counted before the source is released. A rename onto the same
        // canonical path keeps the source node.
        boolean ret = super.renameTo(dest);
        if (!ret) {
            return false;
        }

        if (dest instanceof SandboxFile) {
            SandboxFile sandboxDest = (SandboxFile) dest;
            if (sandboxDest.getNode() == null) {
                sandboxDest.mountNode();
            }
            SandboxFileHelper.updateNodeSize(sandboxDest);
        }

        try {
            if (!dest.getCanonicalPath().equals(getCanonicalPath())) {
                SandboxFileHelper.updateNodeSize(this);
                SandboxFileHelper.removeNode(this);
            }
        } catch (IOException e) {
            AscfTrace.e("SandboxFile", "Failed to get canonical path", e);
            return false;
        }

        // When the paths differed, the source node is already zero and this changes nothing; when
        // they matched, this refreshes the size.
        SandboxFileHelper.updateNodeSize(this);
        return true;
    }

    /**
     * If the path of the virtual file in the Sandbox is feasible, construct a file in the Sandbox and mount its nodes onto the B+ Tree.
     *
     * @param file A virtual file within a sandbox.
     * @return Sandbox file object.
     */
    @Nullable
    public static SandboxFile fromFile(File file) {
        // When the input file itself is a SandboxFile and the internal sandbox path is not empty, parse it directly.
        if (file instanceof SandboxFile && !TextUtils.isEmpty(((SandboxFile) file).getInternalPath())) {
            try {
                // Reuses the known internal path and area instead of recomputing them from the
                // local path.
                return new SandboxFile(((SandboxFile) file).tmpArea, ((SandboxFile) file).getCanonicalPath(), ((SandboxFile) file).getInternalPath());
            } catch (IOException e) {
                AscfTrace.e("SandboxFile", "Failed to get canonical path", e);
                // If canonicalization fails, the object is still built with an empty local path
                // but keeps the internal path and area.
                return new SandboxFile(((SandboxFile) file).tmpArea, "", ((SandboxFile) file).getInternalPath());
            }
        }

        if (!SandboxFileHelper.isSandboxFile(file)) { // If the file is not in the sandbox, return null directly.
            return null;
        }
        try {
            final String canonicalPath = file.getCanonicalPath();
            // Parse it into the internal sandbox path format of the sandbox.
            String internalPath = SandboxFileHelper.toSandboxPath(canonicalPath);
            return new SandboxFile(null, canonicalPath, internalPath);
        } catch (IOException e) {
            AscfTrace.e("SandboxFile", "toSandboxFile occur exception, ", e);
            return null;
        }
    }

    /**
     * Create a virtual file for the specified parent directory and child file.
     *
     * @param parent The parent directory
     * @param child The name of the file
     */
    public SandboxFile(SandboxFile parent, String child) {
        this(new File(parent.internalPath, child).getPath());
    }

    /**
     * Create a virtual file for the specified parent directory and child file.
     *
     * @param parent The parent directory
     * @param child The name of the file
     */
    public SandboxFile(String parent, String child) {
        // parent must start with internal:/, or the result gets an empty path.
        this(new File(parent, child).getPath());
    }

    /**
     * Mounting the nodes corresponding to the sandbox file to the B+ tree
     */
    public void mount() {
        // After successfully performing the mounting operation, the size of the current file will be automatically updated.
        this.mountNode();
    }

    @Override
    public SandboxFile[] listFiles(FilenameFilter filter) {
        return wrapFiles(super.listFiles(filter));
    }

    @Override
    public SandboxFile[] listFiles(FileFilter filter) {
        return wrapFiles(super.listFiles(filter));
    }

    private SandboxFile[] wrapFiles(File[] files) {
        // Returns null both for an empty directory and for a failed listing, whereas
        // File.listFiles returns an empty array for an empty directory.
        if (files == null || files.length == 0) {
            return null;
        }

        SandboxFile[] sandboxFiles = new SandboxFile[files.length];
        for (int i = 0; i < files.length; i++) {
            // Each entry is rebuilt from this file's internal path, so it is validated and looked
            // up or mounted like any new SandboxFile.
            sandboxFiles[i] = new SandboxFile(internalPath, files[i].getName());
        }
        return sandboxFiles;
    }
}
