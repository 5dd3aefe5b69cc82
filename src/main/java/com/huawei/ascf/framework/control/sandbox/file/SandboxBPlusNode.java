package com.huawei.ascf.framework.control.sandbox.file;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * B+ tree node, the tree node is not safe, so when you use this, you will need to implement your own lock mechanism.
 */
public class SandboxBPlusNode {
    /**
     * Node Type.
     */
    public enum NodeType {
        FILE,
        DIRECTORY
    }

    private final String name;
    private long size; // 文件大小或目录总大小
    private final NodeType nodeType; // 节点的类型 文件或者文件夹
    private final Set<SandboxBPlusNode> children; // 子节点
    private SandboxBPlusNode parent; // 父节点

    /**
     * Constructor, initializes a B+ tree node
     *
     * @param name The name of this node.
     * @param nodeType  Type of the node
     */
    public SandboxBPlusNode(String name, NodeType nodeType) {
        this.name = name;
        this.nodeType = nodeType;
        this.size = 0;
        // Only directories get a child set; file nodes keep null, so callers must check the type
        // before using getChildren. The copy-on-write set lets a lookup iterate children while
        // another thread adds to them.
        this.children = nodeType == NodeType.DIRECTORY ? new CopyOnWriteArraySet<SandboxBPlusNode>() : null;
    }

    public void setSize(long size) {
        // Sets only this node; unlike addSize, ancestors are not adjusted.
        this.size = size;
    }

    /**
     * Adds the specified size to this node and all of its ancestor directories.
     *
     * @param size The size to add to this node and its ancestor directories.
     */
    public void addSize(long size) {
        // Applies the delta to this node and every ancestor, so a directory's size stays the sum
        // of the files below it. A negative value shrinks the chain: -100 on a file under a/b
        // lowers the file, b and a by 100 each.
        this.size += size;
        SandboxBPlusNode parent = this.parent;
        while (parent != null) {
            parent.size += size;
            parent = parent.parent; // 更新父节点大小
        }
    }

    /**
     * Gets the name of this node.
     *
     * @return The name of this node.
     */
    public String getName() { return this.name; }

    /**
     * Get the root node where this node is located.
     *
     * @return The root node where this node is located.
     */
    public SandboxBPlusNode getRoot() {
        // Walks parent links until one is null. For a chain a/b/c, calling this on c returns a. A
        // node without a parent is its own root.
        SandboxBPlusNode parent = this.parent;
        SandboxBPlusNode child = null;

        while (parent != null) {
            child = parent;
            parent = parent.parent;
            if (parent == null) {
                break;
            }
        }

        return child == null ? this : child;
    }

    /**
     * If it is a file node, return the file size; if it is a directory node, return the total size of all files under the node
     *
     * @return File size
     */
    public long getSize() {
        return this.size;
    }

    /**
     * Gets the type of this node.
     *
     * @return The type of this node.
     */
    public NodeType getNodeType() {
        return this.nodeType;
    }

    /**
     * Set the parent node of this node
     *
     * @param parent The parent node of this node.
     */
    public void setParent(SandboxBPlusNode parent) {
        this.parent = parent;
    }

    /**
     * Return the set of all child nodes belonging to this node
     *
     * @return A collection of all child nodes belonging to this node.
     */
    public Set<SandboxBPlusNode> getChildren() {
        return this.children;
    }

    /**
     * Returns the parent node of this node.
     *
     * @return The parent node of this node.
     */
    public SandboxBPlusNode getParent() {
        return this.parent;
    }
}
