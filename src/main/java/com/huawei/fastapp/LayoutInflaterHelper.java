/*
 * Inflates layouts after temporarily pointing the shared LayoutInflater's private context field at
 * the given context, and restores the old value afterwards. It also unwraps one compat wrapper
 * layer from a context.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class LayoutInflaterHelper {

    public static View inflateWithContext(final Context context, final int resource, ViewGroup root) {
        View view = null;
        try {
            final Field contextField = LayoutInflater.class.getDeclaredField("mContext");
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    // Required because mContext is private to LayoutInflater.
                    contextField.setAccessible(true);
                    return null;
                }
            });
            // Relies on LayoutInflater.from returning the same instance for this context, so the
            // value saved here is restored on that same object.
            Object substitutedContext = contextField.get(LayoutInflater.from(context));
            contextField.set(LayoutInflater.from(context), context);
            try {
                view = View.inflate(context, resource, root);
            } finally {
                // Restored in finally, so an exception during inflation cannot leave the inflater
                // bound to this context.
                contextField.set(LayoutInflater.from(context), substitutedContext);
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
            // ignore
        }
        // Null when the field is missing or not accessible; inflation is then skipped entirely.
        return view;
    }

    public static View inflateWithAttach(final Context context, final int resource, ViewGroup root, boolean attachToRoot) {
        View view = null;
        try {
            final Field contextField = LayoutInflater.class.getDeclaredField("mContext");
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    contextField.setAccessible(true);
                    return null;
                }
            });
            Object substitutedContext = contextField.get(LayoutInflater.from(context));
            contextField.set(LayoutInflater.from(context), context);
            try {
                // View.inflate attaches whenever root is non-null; here the caller chooses
                // attachment through attachToRoot.
                view = LayoutInflater.from(context).inflate(resource, root, attachToRoot);
            } finally {
                contextField.set(LayoutInflater.from(context), substitutedContext);
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
            // ignore
        }
        return view;
    }

    public static Context unwrapContext(Context context) {
        // Unwraps a single level only, and keeps the wrapper when its base context is null.
        if (context instanceof ContextWrapperCompat) {
            Context baseContext = ((ContextWrapperCompat) context).getBaseContext();
            if (baseContext != null) {
                context = baseContext;
            }
        }
        return context;
    }
}
