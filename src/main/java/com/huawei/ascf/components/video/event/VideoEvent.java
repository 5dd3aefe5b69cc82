/*
 * Defines the common shape of every video event: a name string plus a typed payload. Events
 * without data are enum constants, and events with data extend DataEvent, which stores both values
 * at construction.
 */
package com.huawei.ascf.components.video.event;

import androidx.annotation.NonNull;

public interface VideoEvent<T> {

    /**
     * 事件名
     */
    String getName();

    T getData();

    /**
     * Payload-free events; each constant carries its own event name, and getData always returns
     * null.
     */
    enum SimpleEvent implements VideoEvent<Void> {
        PLAY("play"),
        PAUSE("pause"),
        WAITING("waiting");

        private final String name;

        SimpleEvent(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Void getData() {
            return null;
        }
    }

    /**
     * Base for events with a payload; name and data are fixed at construction, and the NonNull
     * contract puts the burden of passing a non-null payload on subclasses.
     */
    abstract class DataEvent<T> implements VideoEvent<T> {

        private final String name;
        private final T data;

        public DataEvent(String name, @NonNull T data) {
            this.name = name;
            this.data = data;
        }

        @NonNull
        @Override
        public T getData() {
            return data;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
