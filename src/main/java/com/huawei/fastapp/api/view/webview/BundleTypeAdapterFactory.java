/*
 * Lets Gson turn an Android Bundle into a JSON object and back. On write, each key becomes a JSON
 * name and its value is serialized by the same Gson using the value's runtime class, so a nested
 * Bundle is looked up through the same Gson again. On read, readValue maps each JSON token to a
 * Java value, and readObject collects an object's members as ordered key/value pairs. toBundle
 * then puts those pairs into a new Bundle with typed put calls, turning nested objects into nested
 * Bundles.
 */
package com.huawei.fastapp.api.view.webview;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BundleTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> typeToken) {
        // Returning null tells Gson this factory does not handle the type, so Gson tries its other
        // factories; Bundle subclasses are accepted as well.
        if (!Bundle.class.isAssignableFrom(typeToken.getRawType())) {
            return null;
        }

        return (TypeAdapter<T>) new TypeAdapter<Bundle>() {
            @Override
            public void write(JsonWriter out, Bundle bundle) throws IOException {
                if (bundle == null) {
                    out.nullValue();
                    return;
                }

                out.beginObject();
                for (String key : bundle.keySet()) {
                    out.name(key);
                    Object value = bundle.get(key);
                    if (value != null) {
                        // Passing the runtime class rather than Object makes Gson pick the adapter
                        // for the concrete type, so an Integer is written as a number and a nested
                        // Bundle as an object.
                        gson.toJson(value, value.getClass(), out);
                    } else {
                        out.nullValue();
                    }
                }
                out.endObject();
            }

            @Override
            public Bundle read(JsonReader in) throws IOException {
                // Only a JSON null or an object is accepted at the top level; an array or a bare
                // value fails, with the reader's current path in the message.
                switch (in.peek()) {
                    case NULL:
                        in.nextNull();
                        return null;
                    case BEGIN_OBJECT:
                        return toBundle(readObject(in));
                    default:
                        throw new IOException("jsonReader json is invalid\uff0cjson\uff1a" + in.getPath());
                }
            }

            // Looks at the next token before consuming anything: objects become pair lists, arrays
            // become plain lists and numbers go through readNumber. Any other token, such as a
            // name or an end token, is an IOException.
            public final Object readValue(JsonReader in) throws IOException {
                switch (in.peek()) {
                    case NULL:
                        in.nextNull();
                        return null;
                    case BEGIN_OBJECT:
                        return readObject(in);
                    case BEGIN_ARRAY:
                        return readList(in);
                    case STRING:
                        return in.nextString();
                    case NUMBER:
                        return readNumber(in);
                    case BOOLEAN:
                        return in.nextBoolean();
                    default:
                        throw new IOException("value is other type");
                }
            }

            public final Object readNumber(JsonReader in) throws IOException {
                double num = in.nextDouble();
                // A value with no fractional part is narrowed: 3.0 becomes Integer 3, 5000000000
                // becomes Long because it exceeds Integer.MAX_VALUE, and 2.5 stays a Double.
                if (num - Math.ceil(num) == 0) {
                    long longNum = (long) num;
                    if (longNum >= Integer.MIN_VALUE && longNum <= Integer.MAX_VALUE) {
                        return (int) longNum;
                    } else {
                        return longNum;
                    }
                }
                return num;
            }

            // Reads elements recursively until the closing bracket; the list holds raw values, not
            // pairs, which is how toBundle tells arrays from objects.
            public final List readList(JsonReader in) throws IOException {
                List<Object> list = new ArrayList<Object>();
                in.beginArray();
                while (in.peek() != JsonToken.END_ARRAY) {
                    list.add(readValue(in));
                }
                in.endArray();
                return list;
            }

            // Members are kept as pairs in document order, so duplicate names survive here; in
            // toBundle a later duplicate overwrites the earlier one under the same key.
            public final List<Pair<String, Object>> readObject(JsonReader in) throws IOException {
                List<Pair<String, Object>> list = new ArrayList<Pair<String, Object>>();
                in.beginObject();
                while (in.peek() != JsonToken.END_OBJECT) {
                    switch (in.peek()) {
                        case NAME:
                            String key = in.nextName();
                            Object value = readValue(in);
                            Pair<String, Object> pair = new Pair<>(key, value);
                            list.add(pair);
                            break;
                        case END_OBJECT:
                            continue;
                        default:
                            throw new IOException("json is invalid");
                    }
                }
                in.endObject();
                return list;
            }

            public final Bundle toBundle(List<Pair<String, Object>> list) throws IOException {
                Bundle bundle = new Bundle();
                for (Pair<String, Object> item : list) {
                    String key = item.first;
                    Object value = item.second;
                    // A value matched by none of these branches, such as a Boolean or a JSON null,
                    // makes the whole conversion fail with IOException.
                    if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (int) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (long) value);
                    } else if (value instanceof Parcelable) {
                        bundle.putParcelable(key, (Parcelable) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (double) value);
                    } else if (value instanceof List) {
                        // A List here comes either from readObject, with only Pairs, or from
                        // readList; only the former passes. So {"a":[1]} throws, while {"a":[]}
                        // passes the check and yields an empty nested Bundle.
                        for (Object element : (List<?>) value) {
                            if (!(element instanceof Pair)) {
                                throw new IOException("value is invalid, key:" + key + "--value:" + value);
                            }
                        }
                        // The nested object is converted recursively and stored with
                        // putParcelable, which works because Bundle implements Parcelable.
                        bundle.putParcelable(key, toBundle((List<Pair<String, Object>>) value));
                    } else {
                        throw new IOException("value is invalid, key:" + key + "--value:" + value);
                    }
                }
                return bundle;
            }
        };
    }
}
