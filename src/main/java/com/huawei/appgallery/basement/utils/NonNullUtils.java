/*
 * Null-replacement helpers: each returns its argument unchanged when it is non-null, and otherwise
 * an empty string, array, list or set. A non-null argument comes back as the same instance, not a
 * copy.
 */
package com.huawei.appgallery.basement.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NonNullUtils {
	@NonNull
	public static String toNonNull(@Nullable String value) {
		return value != null ? value : "";
	}

	@NonNull
	public static CharSequence toNonNull(@Nullable CharSequence value) {
		return value != null ? value : "";
	}

	@NonNull
	public static String[] toNonNull(@Nullable String[] value) {
		return value != null ? value : new String[0];
	}

	@NonNull
	public static <T> List<T> toNonNull(@Nullable List<T> value) {
		// Each null argument gets a new mutable ArrayList, so callers may add to it, but those
		// additions reach nothing else.
		return value != null ? value : new ArrayList<T>();
	}

	@NonNull
	public static <T> Set<T> toNonNull(@Nullable Set<T> value) {
		return value != null ? value : new HashSet<T>();
	}
}
