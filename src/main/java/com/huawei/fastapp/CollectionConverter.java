/*
 * Builds a new list by passing each element of a list through a caller-supplied converter and
 * drops every element whose conversion returns null. The indexed variant also hands the converter
 * the position the result would take in the output list.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

public class CollectionConverter {

    public interface Converter<S, D> {
        D convert(S value);
    }


    public interface IndexedConverter<S, D> {
        D convertAt(S value, int index);
    }


    public static <D, S> List<D> convertList(List<S> values, Converter<S, D> converter) {
        // When CollectionUtils.isEmpty reports the list as empty, or the converter is null, the
        // result is null rather than an empty list.
        if (CollectionUtils.isEmpty(values) || converter == null) {
            return null;
        }
        List<D> destList = new ArrayList<D>(values.size());
        for (S value : values) {
            D destValue = converter.convert(value);
            if (destValue != null) {
                destList.add(destValue);
            }
        }

        return destList;
    }


    public static <D, S> List<D> convertListIndexed(List<S> values, IndexedConverter<S, D> converter) {
        if (CollectionUtils.isEmpty(values) || converter == null) {
            return null;
        }
        List<D> destList = new ArrayList<D>(values.size());
        for (S value : values) {
            // The index is the count of results kept so far, not the source position. For inputs
            // [a, b, c] where b converts to null, a gets 0, b gets 1, and c also gets 1.
            D destValue = converter.convertAt(value, destList.size());
            if (destValue != null) {
                destList.add(destValue);
            }
        }

        return destList;
    }
}
