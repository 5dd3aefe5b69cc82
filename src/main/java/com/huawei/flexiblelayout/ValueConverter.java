/*
 * Package-private generic interface that turns an arbitrary value into a T.
 */
package com.huawei.flexiblelayout;

interface ValueConverter<T> {
    T convert(Object value);
}
