package com.huawei.quickgame.quickmodule.api.module.share;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class WalletPathStrategy implements PathStrategy {
    private final String mWalletAuthority;

    /**
     * Keyed by share name; adding a root under an existing name replaces the earlier root.
     */
    private final HashMap<String, File> mWalletRoots = new HashMap<>();

    /**
     * Constructor of WalletPathStrategy
     *
     * @param authority
     */
    public WalletPathStrategy(String authority) {
        mWalletAuthority = authority;
    }

    /**
     * Add a mapping between a shareName and a canonical path.
     *
     * @param name share name
     * @param root file
     */
    public void addRoot(String name, File root) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("share Name must not be empty");
        }
        try {
            // Stored in canonical form so that the prefix comparisons in both conversions work on
            // canonical paths.
            root = root.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for root");
        }
        mWalletRoots.put(name, root);
    }

    @Override
    public File getFileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        // Example: "/images/a%20b.png" gives splitIndex 7, shareName "images" and path "a b.png";
        // "/images" with no second slash gives -1 and throws.
        final int splitIndex = path.indexOf('/', 1);
        if (splitIndex < 1 || path.length() < splitIndex + 1) {
            throw new IllegalArgumentException("share: uriPath substring out of index");
        }
        final String shareName = Uri.decode(path.substring(1, splitIndex));
        path = Uri.decode(path.substring(splitIndex + 1));

        final File root = mWalletRoots.get(shareName);
        if (root == null) {
            throw new IllegalArgumentException("share: Unable to find configured root for");
        }
        File file = new File(root, path);
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("share: Failed to resolve canonical path for");
        }
        // Canonicalizing resolves ".." segments. A result outside the root, including a sibling
        // whose name starts with the root's, throws SecurityException instead of being returned.
        final String rootPath = root.getPath();
        if (!file.getPath().equals(rootPath)
                && !file.getPath().startsWith(rootPath.endsWith("/") ? rootPath : rootPath + '/')) {
            throw new SecurityException("share: Resolved path jumped beyond configured root");
        }

        return file;
    }

    @Override
    public Uri getUriForFile(File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for wallet");
        }

        // pick the longest configured root that contains the file
        Map.Entry<String, File> rootEntry = null;
        for (Map.Entry<String, File> root : mWalletRoots.entrySet()) {
            final String rootPath = root.getValue().getPath();
            // The boundary test lets root "/data/files" match "/data/files/x" but not
            // "/data/files2/x"; when roots are nested, the longer one wins.
            if (path.startsWith(rootPath) && (path.length() == rootPath.length() || rootPath.endsWith("/")
                    || path.charAt(rootPath.length()) == '/') && (rootEntry == null
                    || rootPath.length() > rootEntry.getValue().getPath().length())) {
                rootEntry = root;
            }
        }

        if (rootEntry == null) {
            throw new IllegalArgumentException("share: Failed to find configured root that contains");
        }

        final String rootPath = rootEntry.getValue().getPath();
        // Example: root "/data/files" and file "/data/files/x/y.png" leave "x/y.png"; a file equal
        // to the root leaves "".
        if (rootPath.endsWith("/") || path.equals(rootPath)) {
            path = path.substring(rootPath.length());
        } else {
            path = path.substring(rootPath.length() + 1);
        }

        // The share name is fully encoded and the path keeps its slashes, for example
        // "images/x/y.png".
        path = Uri.encode(rootEntry.getKey()) + '/' + Uri.encode(path, "/");
        return new Uri.Builder().scheme("content").authority(mWalletAuthority).encodedPath(path).build();
    }
}
