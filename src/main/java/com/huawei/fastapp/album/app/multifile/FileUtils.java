/*
 * Lists a directory's entries sorted with directories first and names compared without case,
 * optionally dropping hidden entries; listVisibleFiles builds on listSortedFiles and its
 * comparator.
 */
package com.huawei.fastapp.album.app.multifile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FileUtils {
    public static boolean isValidFile(File file) {
        return file != null && file.exists() && file.isFile();
    }

    public static List<File> listSortedFiles(String path) {
        List<File> files = new ArrayList<>();
        File target = new File(path);
        // listFiles gives null for a non-directory or unreadable path, and the result is then
        // simply an empty list.
        File[] fileArr = target.listFiles();
        if (fileArr != null) {
            files.addAll(Arrays.asList(fileArr));
        }
        Collections.sort(files, new FileComparator());
        return files;
    }

    public static List<File> listVisibleFiles(String path) {
        List<File> result = listSortedFiles(path);
        Iterator<File> iterator = result.iterator();
        while (iterator.hasNext()) {
            File file = iterator.next();
            if (file != null && file.isHidden()) {
                // Removing through the iterator avoids a ConcurrentModificationException from
                // changing the list mid-loop.
                iterator.remove();
            }
        }
        return result;
    }

    // Directories first, then files, each by name ignoring case
    private static class FileComparator implements Comparator {
        @Override
        public int compare(Object f1, Object f2) {
            return compareFiles((File) f1, (File) f2);
        }

        public int compareFiles(File f1, File f2) {
            if (f1 == f2) {
                return 0;
            }

            // Example: directory "b" against file "A.txt" gives -1, so folders lead whatever their
            // names; "a.txt" against "B.txt" reaches the name compare and is negative.
            if (f1.isDirectory() && f2.isFile()) {
                return -1;
            } else if (f1.isFile() && f2.isDirectory()) {
                return 1;
            } else {
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        }
    }
}
