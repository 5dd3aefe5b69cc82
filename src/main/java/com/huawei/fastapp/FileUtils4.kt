package com.huawei.fastapp

import java.io.File
import java.io.Serializable
import java.util.Arrays
import java.util.Collections
import java.util.Comparator

/**
 * FileUtils4
 */
object FileUtils4 {
    /**
     * Directories come before files, then names compare ignoring case; e.g. directory "b" precedes
     * file "A", and "a.txt" precedes "B.txt".
     */
    class FileComparator : Comparator<File>, Serializable {
        override fun compare(o1: File, o2: File): Int {
            if (o1 === o2) {
                return 0
            }
            if (o1.isDirectory && o2.isFile) {
                return -1
            }
            return if (o1.isFile && o2.isDirectory) 1 else o1.name.compareTo(o2.name, ignoreCase = true)
        }

        companion object {
            private const val serialVersionUID = 2068137440158313127L
        }
    }

    /**
     * Lists all the files in a directory with {@code FileComparator}.
     *
     * @param path The directory path.
     * @return A list of files.
     */
    fun listSortedFiles(path: String?): List<File?> {
        val files: MutableList<File?> = ArrayList()
        // A null path throws NullPointerException here; listFiles gives null for a non-directory,
        // which yields an empty list.
        val fileList = File(path).listFiles()
        if (fileList != null) {
            val fileL = Arrays.asList(*fileList)
            files.addAll(fileL)
        }
        Collections.sort(files, FileComparator())
        return files
    }

    /**
     * List all visible files in a directory
     *
     * @param path The directory path.
     * @return A list of visible files.
     */
    fun listVisibleFiles(path: String?): List<File?> {
        // The cast holds because listSortedFiles returns an ArrayList; hidden entries are removed
        // in place.
        val files: MutableList<File?> = listSortedFiles(path) as MutableList<File?>
        val iterator = files.iterator()
        while (iterator.hasNext()) {
            val file = iterator.next()
            if (file != null && file.isHidden) {
                iterator.remove()
            }
        }
        return files
    }

    /**
     * Judge whether the file passed is exist or not.
     *
     * @param file File to check exist
     * @return true if the file is not null and is exist.
     */
    fun isExistingFile(file: File?): Boolean {
        // Directories give false; only an existing regular file passes.
        return if (file != null && file.exists() && file.isFile) {
            true
        } else false
    }
}
