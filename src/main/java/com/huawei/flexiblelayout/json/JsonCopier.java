/*
 * Builds a new JSONObject from the entries of a source object, optionally dropping keys through a
 * Filter and descending into nested objects. copy walks the source's names and asks the filter
 * about each one. It then puts the value as it is or, for a nested JSONObject when recursive is
 * on, a recursive copy made with the same settings. Builder2 sets the filter and the recursion
 * flag on a single JsonCopier instance, which build hands back.
 */
package com.huawei.flexiblelayout.json;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCopier {
    /**
     * By default nothing is filtered and nested objects are copied.
     */
    private Filter filter = new NoFilter();
    private boolean recursive = true;

    public interface JsonTarget {
        @NonNull
        JSONObject get();

        void put(@NonNull String key, Object value);
    }


    public static class JsonObjectTarget implements JsonTarget {
        private final JSONObject json;

        public JsonObjectTarget(@NonNull JSONObject json) {
            this.json = json;
        }

        @Override
        @NonNull
        public JSONObject get() {
            return json;
        }

        @Override
        public void put(@NonNull String key, Object value) {
            try {
                // A JSONException from put, such as for a non-finite number, is swallowed, so that
                // key is simply missing from the copy.
                json.put(key, value);
            } catch (JSONException ignore) {
            }
        }

    }

    public interface Filter {
        /**
         * Returning true drops the key from the copy; the filter also receives the target, so it
         * can put its own entries there.
         */
        boolean accept(@NonNull JsonTarget target, @NonNull String key, Object value, @NonNull JSONObject source);
    }

    public static class NoFilter implements Filter {
        @Override
        public boolean accept(@NonNull JsonTarget target, @NonNull String key, Object value, @NonNull JSONObject source) {
            // Never drops a key.
            return false;
        }
    }


    @NonNull
    public JSONObject copy(@NonNull JSONObject json) {
        JsonTarget target = new JsonObjectTarget(new JSONObject());
        JSONArray jsonNames = json.names();
        // names() returns null for an object with no entries, which gives an empty copy.
        if (jsonNames == null)
            return target.get();
        for (int i = 0; i < jsonNames.length(); i++) {
            String key = jsonNames.optString(i);
            Object value = json.opt(key);
            if (filter.accept(target, key, value, json))
                continue;

            // JSONArray values, and any objects inside them, are put as they are rather than
            // copied here.
            if (!recursive || !(value instanceof JSONObject)) {
                target.put(key, value);
            } else {
                // The nested call uses the same filter and flag, and passes the nested object to
                // the filter as its source.
                target.put(key, copy((JSONObject) value));
            }
        }

        return target.get();
    }

    public static class Builder2 {
        /**
         * Every setter writes into this one instance and build returns it, so a setter called
         * after build changes the copier already handed out.
         */
        private final JsonCopier result = new JsonCopier();

        public Builder2 filter(Filter filter) {
            result.filter = filter;
            return this;
        }

        public Builder2 recursive(boolean recursive) {
            result.recursive = recursive;
            return this;
        }

        public JsonCopier build() {
            return result;
        }
    }

    public static Builder2 builder() {
        return new Builder2();
    }

}
