/*
 * Splits URI strings into component offsets and resolves a reference string against a base string
 * by splicing text. getUriComponentIndexes finds the scheme colon, path, query and fragment
 * boundaries. resolveUrl uses those offsets for the base and the reference to decide how much of
 * the base to keep, appends the reference, and hands the new path range to removeDotSegments,
 * which edits the StringBuilder in place. resolveUri parses the result into an android Uri, and
 * removeQueryParameter rebuilds a Uri without one parameter. No state is kept between calls.
 */
package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public final class UriResolveUtil {
    /**
     * Positions in the array returned by getUriComponentIndexes; that method stores the path start
     * in slot 1 (INDEX_AUTHORITY) and the query start in slot 2 (INDEX_PATH), and resolveUrl reads
     * them that way.
     */
    public static final int INDEX_AUTHORITY = 1;
    public static final int INDEX_COUNT = 4;
    public static final int INDEX_END = 3;
    public static final int INDEX_PATH = 2;
    public static final int INDEX_SCHEME = 0;

    // Returns the scheme colon, path start, query start and end (fragment start) of the given URI string.
    public static int[] getUriComponentIndexes(String uriString) {
        int[] indexes = new int[4];
        if (TextUtils.isEmpty(uriString)) {
            indexes[0] = -1;
        } else {
            int length = uriString.length();
            // Each later boundary is capped by the one before it, so a '?' inside the fragment or
            // a '/' inside the query is ignored.
            int fragmentIndex = uriString.indexOf('#');
            if (fragmentIndex != -1) {
                length = fragmentIndex;
            }
            int queryIndex = uriString.indexOf('?');
            if (queryIndex == -1 || queryIndex > length) {
                queryIndex = length;
            }
            int slashIndex = uriString.indexOf('/');
            if (slashIndex == -1 || slashIndex > queryIndex) {
                slashIndex = queryIndex;
            }
            // A colon after the first slash, as in "a/b:c", is not treated as a scheme, so slot 0
            // becomes -1.
            int schemeIndex = uriString.indexOf(':');
            if (schemeIndex > slashIndex) {
                schemeIndex = -1;
            }
            // With no scheme (-1), this tests positions 0 and 1, so "//h/p" counts as having an
            // authority and yields {-1, 3, 5, 5}; without an authority, the path starts right
            // after the colon, or at 0.
            boolean hasAuthority = schemeIndex + 2 < queryIndex && uriString.charAt(schemeIndex + 1) == '/' && uriString.charAt(schemeIndex + 2) == '/';
            int pathIndex = hasAuthority ? uriString.indexOf('/', schemeIndex + 3) : schemeIndex + 1;
            pathIndex = (pathIndex == -1 || pathIndex > queryIndex) ? queryIndex : pathIndex;
            indexes[0] = schemeIndex;
            indexes[1] = pathIndex;
            indexes[2] = queryIndex;
            indexes[3] = length;
        }
        return indexes;
    }

    /**
     * Both null and empty strings report no scheme.
     */
    public static boolean hasScheme(@Nullable String uriString) {
        return uriString != null && getUriComponentIndexes(uriString)[0] != -1;
    }

    // Removes "." and ".." segments from the path between offset and limit.
    public static String removeDotSegments(StringBuilder builder, int offset, int limit) {
        // The builder is edited in place, and the whole builder content is returned, not just the
        // path; limit shrinks as text is deleted. Example: "/a/./b/../c" over the range 0 to 11
        // becomes "/a/c".
        if (offset >= limit) {
            return builder.toString();
        }
        // A leading slash is stepped over so that it is never deleted.
        if (builder.charAt(offset) == '/') {
            offset++;
        }
        int i = offset;
        int segmentStart = i;
        while (i <= limit) {
            int nextSegmentStart;
            if (i == limit) {
                nextSegmentStart = i;
            } else {
                if (builder.charAt(i) != '/') {
                    i++;
                    continue;
                }
                nextSegmentStart = i + 1;
            }
            // A "." segment is deleted together with its trailing slash, and scanning resumes at
            // the same segment start.
            if (i == segmentStart + 1 && builder.charAt(segmentStart) == '.') {
                builder.delete(segmentStart, nextSegmentStart);
                limit -= nextSegmentStart - segmentStart;
            } else {
                if (i == segmentStart + 2 && builder.charAt(segmentStart) == '.' && builder.charAt(segmentStart + 1) == '.') {
                    // For "..", the previous segment is deleted back to the slash before it, but
                    // never before offset, so "/../a" becomes "/a".
                    int prefixEnd = builder.lastIndexOf("/", segmentStart - 2) + 1;
                    int removeFrom = prefixEnd > offset ? prefixEnd : offset;
                    builder.delete(removeFrom, nextSegmentStart);
                    limit -= nextSegmentStart - removeFrom;
                    i = prefixEnd;
                } else {
                    i++;
                }
                segmentStart = i;
            }
            i = segmentStart;
        }
        return builder.toString();
    }

    /**
     * Rebuilds the query, dropping every occurrence of queryName and keeping repeated values of
     * other names. getQueryParameters decodes values and appendQueryParameter re-encodes them, so
     * the escaping of the other parameters can differ from the input.
     */
    public static Uri removeQueryParameter(Uri uri, String queryName) {
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals(queryName)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build();
    }

    /**
     * Null inputs count as empty strings; an empty reference returns the base without its
     * fragment.
     */
    public static String resolveUrl(@Nullable String baseUri, @Nullable String referenceUri) {
        StringBuilder sb = new StringBuilder();
        String base = baseUri == null ? "" : baseUri;
        String reference = referenceUri == null ? "" : referenceUri;
        int[] referenceIndexes = getUriComponentIndexes(reference);
        // A reference with its own scheme ignores the base, and only its path is normalised.
        if (referenceIndexes[INDEX_SCHEME] != -1) {
            sb.append(reference);
            removeDotSegments(sb, referenceIndexes[1], referenceIndexes[2]);
            return sb.toString();
        }
        int[] baseIndexes = getUriComponentIndexes(base);
        // The reference is empty or starts with '#', so the whole base before its fragment is
        // kept.
        if (referenceIndexes[3] == 0) {
            return sb.append(base, 0, baseIndexes[3]).append(reference).toString();
        }
        // The reference starts with '?', so the base is kept up to its query.
        if (referenceIndexes[2] == 0) {
            return sb.append(base, 0, baseIndexes[2]).append(reference).toString();
        }
        if (referenceIndexes[1] != 0) {
            int baseLimit = baseIndexes[0] + 1;
            sb.append(base, 0, baseLimit).append(reference);
            return removeDotSegments(sb, referenceIndexes[1] + baseLimit, baseLimit + referenceIndexes[2]);
        } else if (reference.charAt(referenceIndexes[INDEX_AUTHORITY]) == '/') {
            sb.append(base, 0, baseIndexes[INDEX_AUTHORITY]).append(reference);
            int pathStart = baseIndexes[INDEX_AUTHORITY];
            return removeDotSegments(sb, pathStart, pathStart + referenceIndexes[INDEX_PATH]);
        } else {
            int authorityStart = baseIndexes[0] + 2;
            int basePathStart = baseIndexes[INDEX_AUTHORITY];
            if (authorityStart < basePathStart && basePathStart == baseIndexes[INDEX_PATH]) {
                sb.append(base, 0, basePathStart).append('/').append(reference);
                int pathStart = baseIndexes[INDEX_AUTHORITY];
                return removeDotSegments(sb, pathStart, pathStart + referenceIndexes[INDEX_PATH] + 1);
            }
            // Otherwise the base is kept through the last char 47 found before its query, or up to
            // its path start if there is none. Dot removal then starts at the base path start, so
            // "../" can climb into the base path.
            int lastSlashIndex = base.lastIndexOf(47, baseIndexes[INDEX_PATH] - 1);
            if (lastSlashIndex == -1) {
                lastSlashIndex = baseIndexes[INDEX_AUTHORITY];
            } else {
                lastSlashIndex++;
            }
            sb.append(base, 0, lastSlashIndex).append(reference);
            return removeDotSegments(sb, baseIndexes[INDEX_AUTHORITY], lastSlashIndex + referenceIndexes[INDEX_PATH]);
        }
    }

    /**
     * Resolution is done on the strings; Uri.parse only wraps the result.
     */
    public static Uri resolveUri(@Nullable String baseUri, @Nullable String referenceUri) {
        return Uri.parse(resolveUrl(baseUri, referenceUri));
    }
}
