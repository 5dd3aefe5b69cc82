// Stand-in for the swan SDK's one-value callback (outside code).
package com.baidu.swan.apps.util.typedbox;

public interface TypedCallback<T> {
    void onCallback(T value);
}
