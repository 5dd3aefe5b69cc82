package com.huawei.ascf.common.utils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集合类工具
 */
public class CollectionUtil {
    /**
     * 判断集合是否为空
     *
     * @param collection 集合
     * @return 是否为空
     */
    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 获取集合长度
     *
     * @param collection 集合
     * @return 集合长度
     */
    public static int size(@Nullable Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 不会出现数组越界，数组越界返回空
     *
     * @param list  集合
     * @param index 索引
     * @param <T>   元素类型
     * @return index位置的元素/空
     */
    @Nullable
    public static <T> T getOrNull(@Nullable List<T> list, int index) {
        // A null list has size 0, so every index returns null. Null is also returned for a null
        // element stored at a valid index.
        if (index >= 0 && index < size(list)) {
            return list.get(index);
        }

        return null;
    }

    /**
     * 集合内容是否相同
     *
     * @param list1 集合1
     * @param list2 集合2
     * @param <T>   元素类型
     * @return 是否相同
     */
    public static <T> boolean listsEqual(@Nullable List<T> list1, @Nullable List<T> list2) {
        //noinspection ConstantConditions
        if (list1 == list2 || (isEmpty(list1) && isEmpty(list2))) {
            return true;
        }
        if (list1 == null || list2 == null || list1.size() != list2.size()) {
            return false;
        }

        // Elements are compared by position using list1's equals, so list1 must not contain null
        // elements.
        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 双参数转换
     *
     * @param list     输入列表
     * @param function  转换函数
     * @param <T>      输入列表元素类型
     * @param <R>      输出列表元素类型
     * @return 输出列表
     */
    public static <T, R> List<R> mapWithIndex(List<T> list,
                                              PairFunction<T, Integer, R> function) {
        // Always returns a new list. A null list yields an empty one, and function is never called
        // in that case. Otherwise function gets each element with its index, in order.
        List<R> outputList = new ArrayList<>();
        int len = list != null ? list.size() : 0;
        for (int i = 0; i < len; ++i) {
            outputList.add(function.apply(list.get(i), i));
        }
        return outputList;
    }
}
