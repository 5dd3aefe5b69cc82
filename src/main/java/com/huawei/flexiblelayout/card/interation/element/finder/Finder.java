/*
 * Interface for locating elements related to a given Element: find returns one match or null, and
 * findAll returns a non-null list.
 */
package com.huawei.flexiblelayout.card.interation.element.finder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.card.interation.Element;

import java.util.List;

/**
 * Finder通过elements包含的信息获取到其他相关联的元素。
 */
public interface Finder {
    @Nullable
    <T> Element<T> find(@NonNull Element<T> element);

    @NonNull
    <T> List<Element<T>> findAll(@NonNull Element<T> element);
}
