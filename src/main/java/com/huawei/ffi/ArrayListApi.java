package com.huawei.ffi;

import com.huawei.hmf.annotation.ApiDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayList exposed as an API under the alias "ArrayList" with the List interface.
 */
@ApiDefine(alias = "ArrayList", uri = List.class)
public class ArrayListApi extends ArrayList implements List {
}
