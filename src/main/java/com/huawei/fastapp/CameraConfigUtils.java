package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

import java.util.Set;

/**
 * Camera configuration tool
 *
 */
public final class CameraConfigUtils {
    /**
     * Checks options.
     *
     * @param be The object to which the option is queried.
     * @param id identity of the option.
     * @return Bool
     */
    public static boolean containsOption(ReadableConfig be, @NonNull Config.Option id) {
        // Every method here fetches the config from be on each call and delegates to it, with no
        // caching of its own.
        return be.getConfig().containsOption(id);
    }

    /**
     * Looks up options by the given id with the given matcher.
     *
     * @param be Object whose config is searched
     * @param tokenId id to search for.
     * @param option matcher that receives the found options.
     */
    public static void insertOption(ReadableConfig be, @NonNull String tokenId, @NonNull Config.OptionMatcher option) {
        // Nothing is inserted despite the name. Options whose id matches tokenId are handed one by
        // one to the matcher, which can end the search by returning false.
        be.getConfig().findOptions(tokenId, option);
    }

    /**
     * Access to a particular option with a priority
     *
     * @param be Option to be visited object.
     * @param id identity of the option.
     * @return priority The priority of the option.
     */
    @NonNull
    public static Config.OptionPriority getOptionPriority(ReadableConfig be, @NonNull Config.Option id) {
        // The priority at which the option's current value was set.
        return be.getConfig().getOptionPriority(id);
    }

    /**
     * Get the set of priorities of an option
     *
     * @param be Options to be visited by object.
     * @param id identity of the option.
     * @return the priorities set for the option.
     */
    @NonNull
    public static Set getPriorityValues(ReadableConfig be, @NonNull Config.Option id) {
        // An option can hold values at several priorities; this lists the ones that are set.
        return be.getConfig().getPriorities(id);
    }

    /**
     * Access to a collection of all the option keys of the config.
     *
     * @param be Options to be visited by object.
     * @return collection of option keys.
     */
    @NonNull
    public static Set getAllOptionKeys(ReadableConfig be) {
        // Returns every option key present in the config.
        return be.getConfig().listOptions();
    }

    /**
     * Access option of specific property value.
     *
     * @param be Options to be visited by object.
     * @param id retrieve the configuration options.
     * @return The property value of the
     */
    @Nullable
    public static Object retrieveOption(ReadableConfig be, @NonNull Config.Option id) {
        // In CameraX this throws IllegalArgumentException when the option is absent;
        // getOptionWithDefault avoids that.
        return be.getConfig().retrieveOption(id);
    }

    /**
     * Access to a configuration option value, or to return default value, if the value or the attribute does
     * not exist.
     *
     * @param be Options to be visited by object.
     * @param id retrieve the configuration options.
     * @param valueIfMissing failed is returned value.
     * @return The property value of the
     */
    @Nullable
    public static Object getOptionWithDefault(ReadableConfig be, @NonNull Config.Option id,
                                       @Nullable Object valueIfMissing) {
        // Returns valueIfMissing instead of throwing when the option is absent.
        return be.getConfig().retrieveOption(id, valueIfMissing);
    }

    /**
     * Retrieves the value of the option set with the given priority.
     *
     * @param be Options to be visited by object.
     * @param id retrieve the configuration options.
     * @param priority configuration options.
     * @return And priority value set specified options.
     */
    @Nullable
    public static Object retrieveOptionWithPriority(ReadableConfig be, @NonNull Config.Option id,
                                             @NonNull Config.OptionPriority priority) {
        // Reads only the value stored at exactly this priority; getPriorityValues shows which
        // priorities hold a value.
        return be.getConfig().retrieveOptionWithPriority(id, priority);
    }

}
