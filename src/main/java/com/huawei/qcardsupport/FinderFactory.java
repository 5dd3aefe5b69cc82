package com.huawei.qcardsupport;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.card.interation.element.finder.Finder;
import com.huawei.flexiblelayout.card.interation.element.finder.IdFinder;
import com.huawei.flexiblelayout.card.interation.element.finder.XPathFinder;
import com.huawei.flexiblelayout.log.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Qucard finder factory.
 *
 */
public class FinderFactory {
    private static final String TAG = "FinderFactory";

    private static final Pattern URI_PATTERN = Pattern.compile("^((\\w+)://)?(.+)?$");

    private static final String DEFAULT_SCHEME = "xpath";

    private static final String ID_SCHEME = "id";

    /**
     * Creates a finder for an uri of the form [scheme://]target; the scheme defaults to xpath.
     */
    @NonNull
    public static Finder create(@NonNull String uri, @Nullable String attrName) {
        if (TextUtils.isEmpty(uri)) {
            Log.e(TAG, "empty uri");
            return new EmptyFinder();
        }

        Matcher matcher = URI_PATTERN.matcher(uri);
        String scheme = null;
        String target = null;
        // The anchored pattern matches at most once. A uri containing a line break does not match,
        // leaving target null.
        while (matcher.find()) {
            scheme = matcher.group(2); // group(2) means scheme
            target = matcher.group(3); // group(3) means target
        }
        if (scheme == null) {
            scheme = DEFAULT_SCHEME;
        }
        if (TextUtils.isEmpty(target)) {
            Log.e(TAG, "invalid uri: " + uri);
            return new EmptyFinder();
        }

        if (DEFAULT_SCHEME.equalsIgnoreCase(scheme)) {
            return new XPathFinder(target);
        } else if (ID_SCHEME.equalsIgnoreCase(scheme)) {
            return new IdFinder(target, attrName);
        } else {
            Log.e(TAG, "unsupported uri: " + uri);
            return new EmptyFinder();
        }
    }
}
