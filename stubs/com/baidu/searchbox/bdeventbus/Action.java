// Stand-in for Baidu's event bus (outside code): the handler a subscriber registers for one event type.
package com.baidu.searchbox.bdeventbus;

public interface Action<T> {
    void call(T event);
}
