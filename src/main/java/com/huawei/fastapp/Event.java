package com.huawei.fastapp;

/**
 * An event that {@link EventDispatcher} hands to the registered {@link EventHandler}.
 */
public class Event {
    private final String name;

    public Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
