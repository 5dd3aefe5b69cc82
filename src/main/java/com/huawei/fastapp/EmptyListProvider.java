/*
 * NamesProvider whose getNames returns a new, modifiable, empty ArrayList on every call.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容为空的names provider
 *
 */
public class EmptyListProvider implements NamesProvider {
    /**
     * 返回空列表
     *
     * @return 空列表
     */
    @Override
    public List<String> getNames() {
        return new ArrayList<>();
    }
}
