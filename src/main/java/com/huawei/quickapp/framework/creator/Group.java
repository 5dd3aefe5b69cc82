/*
 * Holds a named list of units plus a flag that tells Creator whether to run them through the UI
 * thread or on their own worker. Groups are built only through the two factory methods, and
 * equality ignores the units.
 */
package com.huawei.quickapp.framework.creator;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Group
 */
public class Group {
    private String name;
    private boolean isUiThread;

    private List<Unit<?>> units;

    private Group(String name, boolean isUiThread) {
        // A synchronized list, so units can be added or removed from several threads; Creator
        // copies it before sorting.
        this.units = Collections.synchronizedList(new LinkedList<>());
        this.name = name;
        this.isUiThread = isUiThread;
    }

    public static Group ofMainGroup(String name) {
        return new Group(name, true);
    }

    public static Group ofWorkGroup(String name) {
        return new Group(name, false);
    }

    public void add(Unit<?> unit) {
        this.units.add(unit);
    }

    public void add(Collection<Unit<?>> units) {
        this.units.addAll(units);
    }

    public void remove(Unit<?> unit) {
        this.units.remove(unit);
    }

    public void remove(Collection<Unit<?>> units) {
        this.units.removeAll(units);
    }

    /**
     * Two groups are equal when their name and UI flag match, whatever units they hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Group group = (Group) o;
        return this.isUiThread == group.isUiThread
                && Objects.equals(this.name, group.name);
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the live list, so changes made by the caller alter the group.
     */
    public List<Unit<?>> getUnits() {
        return this.units;
    }

    public boolean isUiThread() {
        return this.isUiThread;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, this.isUiThread);
    }

    @Override
    public String toString() {
        return "Group{" +
                "name='" + name + '\'' +
                ", isUiThread=" + isUiThread +
                '}';
    }
}
