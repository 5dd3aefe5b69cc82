/*
 * Describes platform features that count as supported if the device meets a minimum Android SDK
 * level or if the feature's key appears in a list of names from FeatureConfig2. Each subclass
 * fixes the SDK threshold in checkSdk, and isSupported combines that check with the list lookup.
 * Every constructed instance adds itself to the static INSTANCES set, which getAll exposes as a
 * read-only view.
 */
package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class FeatureLevel implements PlatformFeature {
    /**
     * Filled only by the constructor. FeatureLevel does not override equals, so two instances with
     * the same name and key are both kept.
     */
    public static final Set<FeatureLevel> INSTANCES = new HashSet<>();
    @NonNull
    public final String name;
    @NonNull
    public final String key;

    public FeatureLevel(@NonNull String name, @NonNull String key) {
        this.name = name;
        this.key = key;
        // Registration happens while the object is still being constructed, so the set holds every
        // instance created, including throwaway ones.
        INSTANCES.add(this);
    }


    @VisibleForTesting
    @NonNull
    public static Set<String> getSupportedNames() {
        return SupportedNames.SUPPORTED_NAMES;
    }


    @NonNull
    public static Set<FeatureLevel> getAll() {
        // The result is an unmodifiable view and not a copy, so features constructed later still
        // show up in it.
        return Collections.unmodifiableSet(INSTANCES);
    }


    @Override
    @NonNull
    public String getName() {
        return this.name;
    }


    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean isListed() {
        // FeatureLists decides whether the key appears among the names loaded by SupportedNames.
        return FeatureLists.contains(SupportedNames.SUPPORTED_NAMES, this.key);
    }


    @Override
    public boolean isSupported() {
        // The SDK check runs first, so the list is consulted only on devices below the subclass
        // threshold. For example, a Sdk29Feature on API 28 is supported only if its key is listed.
        return checkSdk() || isListed();
    }


    public abstract boolean checkSdk();


    /**
     * The JVM initializes this nested class the first time it is used, so FeatureConfig2 is read
     * on the first list lookup and not when FeatureLevel itself loads.
     */
    public static class SupportedNames {
        public static final Set<String> SUPPORTED_NAMES = new HashSet<>(Arrays.asList(FeatureConfig2.getInstance().getFeatureNames()));
    }


    public static class Sdk33Feature extends FeatureLevel {


        public Sdk33Feature(@NonNull String name, @NonNull String key) {
            super(name, key);
        }


        @Override
        public final boolean checkSdk() {
            // True on API 33 and later.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        }
    }


    public static class Sdk29Feature extends FeatureLevel {


        public Sdk29Feature(@NonNull String name, @NonNull String key) {
            super(name, key);
        }


        @Override
        public final boolean checkSdk() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        }
    }


    public static class Sdk28Feature extends FeatureLevel {


        public Sdk28Feature(@NonNull String name, @NonNull String key) {
            super(name, key);
        }


        @Override
        public final boolean checkSdk() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        }
    }


    public static class Sdk27Feature extends FeatureLevel {


        public Sdk27Feature(@NonNull String name, @NonNull String key) {
            super(name, key);
        }


        @Override
        public final boolean checkSdk() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
        }
    }


    public static class Sdk26Feature extends FeatureLevel {


        public Sdk26Feature(@NonNull String name, @NonNull String key) {
            super(name, key);
        }


        @Override
        public final boolean checkSdk() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        }
    }


    public static class Sdk24Feature extends FeatureLevel {


        public Sdk24Feature(@NonNull String name, @NonNull String key) {
            super(name, key);
        }


        @Override
        public final boolean checkSdk() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        }
    }


    public static class Sdk23Feature extends FeatureLevel {


        public Sdk23Feature(@NonNull String name, @NonNull String key) {
            super(name, key);
        }


        @Override
        public final boolean checkSdk() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }
    }


    /**
     * checkSdk is always false here, so these features count as supported only through the listed
     * key names.
     */
    public static class UnsupportedFeature extends FeatureLevel {


        public UnsupportedFeature(@NonNull String name, @NonNull String key) {
            super(name, key);
        }


        @Override
        public final boolean checkSdk() {
            return false;
        }
    }
}
