package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * 按id查找的容器接口。
 */
@RequiresApi(21)
public interface SparseLookup {

    /**
     * 此lookup是否包含{@code id}
     *
     * @param id 查找的id
     * @return 此lookup包含{@code id}，则返回true
     */
    boolean contains(int id);

    /**
     * 如果{@code id}在此lookup中，则获取value
     *
     * @param id 查找的id
     * @return 如果存在{@code id}，则返回value，否则返回null
     */
    @Nullable
    RetainedItem get(int id);

    /**
     * 一个空的lookup
     */
    SparseLookup EMPTY = new SparseLookup() {
        // EMPTY answers false and null for every id, so callers can use it in place of a null
        // lookup.
        @Override
        public boolean contains(int id) {
            return false;
        }

        @Override
        @Nullable
        public RetainedItem get(int id) {
            return null;
        }
    };
}
