package com.huawei.fastapp;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import org.apache.commons.io.filefilter.AbstractFileFilter;
import org.apache.commons.io.filefilter.AndFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.NotFileFilter;
import org.apache.commons.io.filefilter.OrFileFilter;

/**
 * Helpers for applying and combining {@link IOFileFilter} instances.
 */
public final class PathFilters {

    /**
     * Maps the result of the given filter on the given path to a {@link FileVisitResult}.
     *
     * @param fileFilter the filter to check.
     * @param path the file or directory.
     * @param attrs The file attributes.
     * @return {@link FileVisitResult#CONTINUE} if the file is accepted by the referenced {@code fileFilter}, otherwise
     *         {@link FileVisitResult#TERMINATE}.
     */
    public static FileVisitResult visitFileResult(IOFileFilter fileFilter, Path path, BasicFileAttributes attrs) {
        // A null path maps to TERMINATE without calling the filter. attrs is not used; the check
        // runs on path.toFile().
        return AbstractFileFilter.toDefaultFileVisitResult(path != null && fileFilter.accept(path.toFile()));
    }

    /**
     * Returns a new {@link IOFileFilter} {@code AND}ing the results from the given two file filters.
     *
     * @param filter1 The first file filter.
     * @param filter2 The second file filter.
     * @return A new {@link AndFileFilter} {@code AND}ing the results from the given two file filters.
     */
    public static IOFileFilter combineAnd(final IOFileFilter filter1, final IOFileFilter filter2) {
        return new AndFileFilter(filter1, filter2);
    }

    /**
     * Applies the filter to the given path.
     *
     * @param fileFilter The file filter.
     * @param path The file to check.
     * @return The filter result.
     */
    public static boolean acceptPath(final IOFileFilter fileFilter, final Path path) {
        // attrs is passed as null, so the filter must accept that. Any result other than
        // TERMINATE, including SKIP_SUBTREE or SKIP_SIBLINGS, counts as accepted.
        return fileFilter.accept(path, null) != FileVisitResult.TERMINATE;
    }

    /**
     * Gets a file filter that inverts the result of calling the given file filter.
     *
     * @param fileFilter The file filter to call.
     * @return A new {@link NotFileFilter} <code>NOT</code>ing the results from the given file filter.
     * @see NotFileFilter#NotFileFilter(IOFileFilter)
     */
    public static IOFileFilter negate(final IOFileFilter fileFilter) {
        return new NotFileFilter(fileFilter);
    }

    /**
     * Gets an {@link OrFileFilter} combining two file filters.
     *
     * @param filter1 The first file filter.
     * @param filter2 The second file filter.
     * @return A new {@link OrFileFilter} {@code OR}ing the results from the given two file filters.
     */
    public static IOFileFilter combineOr(final IOFileFilter filter1, final IOFileFilter filter2) {
        return new OrFileFilter(filter1, filter2);
    }

}
