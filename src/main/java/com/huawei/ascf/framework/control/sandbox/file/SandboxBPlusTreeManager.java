package com.huawei.ascf.framework.control.sandbox.file;

import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This manager class is used to manage the mounting, tree structure, and capacity statistics of directories.
 */
public class SandboxBPlusTreeManager {
    private final ReentrantLock lock = new ReentrantLock(); // Prevent similar methods from being executed simultaneously
    private final Set<SandboxBPlusNode> rootNodes = new HashSet<>(); // The set of root nodes mounted on the B+ tree
    private final List<String> rootNames = new ArrayList<>();
    private long totalCapacity; // The total available storage capacity
    private AtomicLong remainingCapacity; // The remaining available capacity, reset on each scan

    /**
     * Scans the root directories with the given names and mounts them onto the B+ tree.
     *
     * @param rootDir The root directory where the scanning is performed.
     */
    public void scanDirectories(String rootDir) {
        lock.lock();

        try {
            // Each scan starts from the full quota, and mountRoot subtracts each root's scanned
            // size. For example, a 200 MiB total with 30 MiB in files and 10 MiB in cache leaves
            // 160 MiB.
            this.remainingCapacity = new AtomicLong(this.totalCapacity); // Reset the remaining available storage capacity
            rootNodes.clear(); // Drop the trees mounted by a previous scan
            rootNames.forEach(rootName -> mountRoot(rootDir, rootName));
        } finally {
            AscfTrace.i("SandboxBPlusTreeManager", "remain capacity: " + this.remainingCapacity.get());
            lock.unlock();
        }
    }

    /**
     * rootDir must end with a separator, because the directory path is built by plain
     * concatenation.
     */
    private void mountRoot(String rootDir, String rootName) {
        SandboxBPlusNode rootNode = new SandboxBPlusNode(rootName, SandboxBPlusNode.NodeType.DIRECTORY); // Construct root node
        rootNodes.add(rootNode); // 将根节点添加到根节点列表
        scanFiles(rootNode, new File(rootDir + rootName)); // Scan the root directory
        remainingCapacity.updateAndGet(left -> left - rootNode.getSize());
        // Directly calculate the remaining available capacity based on the size of the scanned files, without checking whether the file size exceeds the total capacity.
    }

    /**
     * Adds the specified root name to the list of root names.
     *
     * @param rootName The name of the root directory to add.
     */
    public void addRootName(String rootName) {
        rootNames.add(rootName);
    }

    /**
     * Methods needed to set total capacity
     *
     * @param totalCapacity total capacity
     */
    public void setTotalCapacity(long totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    /**
     * Scans the files under the given cur directory list and adds them to the B+ tree.
     *
     * @param cur The current directory to be scanned.
     * @param dir The directory in the file system to be scanned.
     */
    private void scanFiles(SandboxBPlusNode cur, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (File f : files) {
            SandboxBPlusNode newNode = new SandboxBPlusNode(f.getName(), f.isDirectory() ? SandboxBPlusNode.NodeType.DIRECTORY : SandboxBPlusNode.NodeType.FILE); // Create a node

            // Mount the nodes
            newNode.setParent(cur);
            cur.getChildren().add(newNode);

            // If it is a file, update the size and further update the sizes of all parent folders.
            if (f.isFile()) {
                long fileSize = f.length();
                newNode.setSize(fileSize);
                // The new node's size is already set, so addSize goes on cur. This adds fileSize
                // once to cur and to each of its ancestors without counting the file twice.
                cur.addSize(fileSize);
            } else {
                scanFiles(newNode, f); // Recursively scan subdirectories
            }
        }
    }

    /**
     * Updates the usage of the file node and its parent directories.
     *
     * @param node Adds the size to the specified file node and its parent directories.
     * @param usedChangedBytes Used capacity changes in bytes
     */
    public void updateUsage(SandboxBPlusNode node, long usedChangedBytes) {
        // A positive value means bytes were added and a negative value means bytes were freed; the
        // remaining capacity moves the opposite way. The node sizes and the counter change under
        // one lock, and the read-then-set relies on that lock to avoid losing a concurrent update.
        lock.lock();
        if (node == null) {
            lock.unlock();
            return;
        }

        try {
            node.addSize(usedChangedBytes);
            this.remainingCapacity.set(this.remainingCapacity.get() - usedChangedBytes);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Delete the specified node
     *
     * @param node Delete specified nodes
     * @return Whether the deletion is successful
     */
    public boolean removeNode(SandboxBPlusNode node) {
        // Only nodes whose topmost ancestor is one of this manager's roots are handled; any other
        // node returns false. The node's whole size is subtracted from its ancestors and from the
        // quota, and then it is unlinked from its parent.
        if (!isRoot(node)) {
            return false;
        }

        updateUsage(node, -node.getSize());

        if (node.getParent() != null) {
            node.getParent().getChildren().remove(node); // Cancel the mounting of the node
        }

        return true;
    }

    /**
     * Find the B+ tree node corresponding to the file.
     *
     * @param file The file for which to find the B+ tree node.
     * @return The node of the B+ Tree corresponding to the file.
     */
    public SandboxBPlusNode findNode(SandboxFile file) {
        lock.lock();

        try {
            // The first segment is the name of the root directory
            final String internalPath = file.getInternalPath();
            if (TextUtils.isEmpty(internalPath)) {
                return null;
            }

            String relativePath = internalPath.replace("internal://", "");
            String[] parts = relativePath.split(File.separator);

            // split drops trailing empty strings, so this only happens when the remainder consists
            // solely of separators, such as "/".
            if (parts.length == 0) {
                AscfTrace.i("SandboxBPlusTreeManager", "segments length == 0!!!");
                return null;
            }

            SandboxBPlusNode result = null;
            Iterator<SandboxBPlusNode> iterator = this.rootNodes.iterator();
            // The loop does not stop at a match; if several roots share a name, the last one in
            // iteration order is used.
            while (iterator.hasNext()) {
                SandboxBPlusNode cur = iterator.next();
                if (cur.getName().equals(parts[0])) {
                    result = cur;
                }
            }
            if (result == null) {
                return null;
            }

            // Resolve the remaining segments below the root node
            result = resolvePath(result, Arrays.copyOfRange(parts, 1, parts.length));
            return result;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Parses the path string into an B+ tree node starting from the specified start node.
     *
     * @param start The node from which to start parsing the path.
     * @param pathSegments The path split by '/'.
     * @return The node to which the path points.
     */
    public SandboxBPlusNode resolvePath(SandboxBPlusNode start, String[] pathSegments) {
        // An empty segment (for example from a doubled separator) or a step through a file node
        // makes the lookup return null. An empty segment array returns start itself.
        SandboxBPlusNode current = start; // Start node

        for (String segment : pathSegments) {
            if (segment.isEmpty() || current.getNodeType() != SandboxBPlusNode.NodeType.DIRECTORY) {
                return null;
            }

            SandboxBPlusNode child = null;
            Iterator<SandboxBPlusNode> iterator = current.getChildren().iterator();

            // With duplicate child names, the last match in iteration order wins.
            while (iterator.hasNext()) {
                SandboxBPlusNode next = iterator.next();
                if (next.getName().equals(segment)) {
                    child = next;
                }
            }

            if (child == null) {
                return null; // The path does not exist
            }

            current = child;  // Move to the child node.
        }

        return current; // Return the node the path points to.
    }

    /**
     * Check whether the root of the tree this node is located in is one of the managed root nodes.
     *
     * @param node The node to check.
     * @return Whether the root of this node is a managed root node.
     */
    public boolean isRoot(SandboxBPlusNode node) {
        return rootNodes.contains(node.getRoot());
    }

    /**
     * Obtain the remaining available size of the capacity
     *
     * @return remaining capacity value
     */
    public long getRemainingCapacity() {
        // This can be negative when the scanned content already exceeds the total capacity,
        // because the scan does not check against the limit.
        return this.remainingCapacity.get();
    }
}
