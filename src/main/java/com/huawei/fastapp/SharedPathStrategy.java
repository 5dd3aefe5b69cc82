package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SharedPathStrategy implements UriFileMapper {

    public final String authority;

    public final HashMap<String, File> roots = new HashMap<>();

    public SharedPathStrategy(String authority) {
        this.authority = authority;
    }

    public void addRoot(String shareName, File root) {
        if (TextUtils.isEmpty(shareName)) {
            throw new IllegalArgumentException("share Name must not be empty");
        }
        // Canonical form removes .. segments and symbolic links, which the prefix checks in both
        // mapping methods rely on.
        try {
            // Resolve the canonical path of the provided root.
            root = root.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for root");
        }
        // Adding a share name that is already present replaces its earlier root.
        roots.put(shareName, root);
    }

    @Override
    public File getFileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        // Finds the slash that ends the share name, searching from index 1 to skip the leading
        // one. For example, "/images/a/b.png" gives splitIndex 7, share "images" and path
        // "a/b.png".
        final int splitIndex = path.indexOf('/', 1);
        // A path with no second slash gives -1 and is rejected; "/images/" passes with an empty
        // rest, which is then resolved against the root.
        if (splitIndex < 1 || path.length() < splitIndex + 1) {
            throw new IllegalArgumentException("share: uriPath substring out of index");
        }
        final String shareName = Uri.decode(path.substring(1, splitIndex));
        // Decoding happens after the split, so an encoded %2F inside the share name does not split
        // it.
        path = Uri.decode(path.substring(splitIndex + 1));
        final File root = roots.get(shareName);
        if (root == null) {
            throw new IllegalArgumentException("share: Unable to find configured root for");
        }
        File file = new File(root, path);
        // Canonicalizing resolves .. segments and links in the decoded path before the containment
        // check, so a path like "../other" that lands outside the root is refused.
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("share: Failed to resolve canonical path for");
        }

        // The resolved file must be the root itself or lie inside a root directory, not a sibling sharing its prefix.
        final String rootPath = root.getPath();
        final String filePath = file.getPath();
        if (!filePath.equals(rootPath)
                && !filePath.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + '/')) {
            throw new SecurityException("share: Resolved path jumped beyond configured root");
        }

        return file;
    }

    @Override
    public Uri getUriForFile(File file) {
        String path = null;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for wallet");
        }
        String shareName = null;
        Map.Entry<String, File> mostSpecific = null;
        // Scans every root for one that equals or contains the file and keeps the longest root
        // path. For example, roots /data and /data/files both contain /data/files/x, and
        // /data/files wins. On equal lengths, the first entry in HashMap order is kept.
        for (Map.Entry<String, File> root : roots.entrySet()) {
            final String rootPath = root.getValue().getPath();
            if ((path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + '/'))
                    && (mostSpecific == null || rootPath.length() > mostSpecific.getValue().getPath().length())) {
                shareName = root.getKey();
                mostSpecific = root;
            }
        }

        if (mostSpecific == null) {
            throw new IllegalArgumentException("share: Failed to find configured root that contains");
        }
        final String rootPath = mostSpecific.getValue().getPath();
        // Strips the root and its separator. Root "/data/files" with file "/data/files/a b" leaves
        // "a b", which becomes "a%20b" below, and slashes are kept. The root itself leaves "".
        if (rootPath.endsWith("/") || path.equals(rootPath)) {
            path = path.substring(rootPath.length());
        } else {
            path = path.substring(rootPath.length() + 1);
        }

        // The share name is fully encoded, while the rest keeps its slashes so each directory
        // stays its own path segment.
        path = Uri.encode(shareName) + '/' + Uri.encode(path, "/");
        // The result maps back through getFileForUri, which splits at the first raw slash and
        // decodes both parts.
        return new Uri.Builder().scheme("content").authority(authority).encodedPath(path).build();
    }
}
