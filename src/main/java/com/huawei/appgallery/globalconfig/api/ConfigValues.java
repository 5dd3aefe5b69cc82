package com.huawei.appgallery.globalconfig.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The class is used to provide values of global config.<br>
 * These values matched request condition. See {@link RequestSpec}.
 *
 */
public interface ConfigValues
{
	/**
	 * Returns an entry even when the key is missing; that entry then carries defaultValue, which
	 * may itself be null.
	 */
	@NonNull
	<T> Entry<T> getConfig(@NonNull String key, @NonNull Class<T> classOfT, @Nullable T defaultValue);

	/**
	 * The class is used to represent a value of global config.
	 *
	 */
	interface Entry<T>
	{
		T getValue();
	}
}
