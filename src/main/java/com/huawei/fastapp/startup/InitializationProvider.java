/*
 * Uses ContentProvider creation as a startup hook: Android creates declared providers while the
 * process starts, and each numbered subclass's onCreate hands its own class to both AppInitializer
 * and FastAppInitializer so they can discover the initializers tied to that provider. The provider
 * exposes no data, and every data method throws IllegalStateException. The subclasses differ only
 * in the class they pass, which gives each of them a distinct discovery key.
 */
package com.huawei.fastapp.startup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.huawei.fastapp.AppInitializer;
import com.huawei.fastapp.FastAppInitializer;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 快应用初始化入口
 */
@RestrictTo({RestrictTo.Scope.LIBRARY})
public class InitializationProvider extends ContentProvider {
    public static final String TAG = "InitializationProvider";

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Any client call reaching this provider fails, since it serves no MIME types, rows or
        // changes.
        throw new IllegalStateException("Not allowed.");
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public boolean onCreate() {
        // The base class does no initialization; only the subclasses call buildAppInitializer.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(
        @NonNull Uri uri,
        @Nullable String[] projection,
        @Nullable String selection,
        @Nullable String[] selectionArgs,
        @Nullable String sortOrder) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public int update(
        @NonNull Uri uri,
        @Nullable ContentValues values,
        @Nullable String selection,
        @Nullable String[] selectionArgs) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public int delete(
        @NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new IllegalStateException("Not allowed.");
    }

    // Runs discovery in AppInitializer first and then in FastAppInitializer with the same class;
    // if getContext returns null, nothing is discovered and only an error is logged.
    public void buildAppInitializer(Class<? extends InitializationProvider> clazz) {
        Context context = getContext();
        if (context != null) {
            AppInitializer.getInstance(context).discoverInitializers(clazz);
            FastAppInitializer.getInstance(context).discoverInitializers(clazz);
        } else {
            FastLogUtils.eF(TAG, "Cannot initializer.");
        }
    }

    /**
     * InitializationProvider0.
     */
    public static final class InitializationProvider0 extends InitializationProvider {
        @Override
        public boolean onCreate() {
            // Passes its own class rather than the base class, so discovery is keyed to this
            // provider; each subclass below repeats the pattern with its own class.
            super.buildAppInitializer(InitializationProvider0.class);
            return true;
        }
    }

    /**
     * InitializationProvider1.
     */
    public static final class InitializationProvider1 extends InitializationProvider {
        @Override
        public boolean onCreate() {
            super.buildAppInitializer(InitializationProvider1.class);
            return true;
        }
    }

    /**
     * InitializationProvider2.
     */
    public static final class InitializationProvider2 extends InitializationProvider {
        @Override
        public boolean onCreate() {
            super.buildAppInitializer(InitializationProvider2.class);
            return true;
        }
    }

    /**
     * InitializationProvider3.
     */
    public static final class InitializationProvider3 extends InitializationProvider {
        @Override
        public boolean onCreate() {
            super.buildAppInitializer(InitializationProvider3.class);
            return true;
        }
    }

    /**
     * InitializationProvider4.
     */
    public static final class InitializationProvider4 extends InitializationProvider {
        @Override
        public boolean onCreate() {
            super.buildAppInitializer(InitializationProvider4.class);
            return true;
        }
    }

    /**
     * InitializationProvider5.
     */
    public static final class InitializationProvider5 extends InitializationProvider {
        @Override
        public boolean onCreate() {
            super.buildAppInitializer(InitializationProvider5.class);
            return true;
        }
    }
}
