/*
 * Process-wide registry mapping unit names to units, used by UnitFactory to reuse units and by
 * UnitBuilder to resolve dependency names.
 */
package com.huawei.quickapp.framework.creator;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UnitManager {
    private static volatile UnitManager instance;
    private static final Object LOCK = new Object();

    /**
     * Static, so all callers share one ConcurrentHashMap; adding a unit under an existing name
     * overwrites the stored one.
     */
    private static Map<String, Unit<?>> units = new ConcurrentHashMap<>();

    private UnitManager() {
    }

    @NonNull
    public static UnitManager getInstance() {
        if (UnitManager.instance == null) {
            synchronized (UnitManager.LOCK) {
                if (UnitManager.instance == null) {
                    UnitManager.instance = new UnitManager();
                }
            }
        }

        return UnitManager.instance;
    }

    public void add(@NonNull Unit<?> unit) {
        // Units with an empty name are not registered, so they cannot be looked up or named as
        // dependencies.
        if (TextUtils.isEmpty(unit.getName())) {
            return;
        }
        units.put(unit.getName(), unit);
    }

    public void clear() {
        units.clear();
    }

    public boolean exist(@NonNull String name) {
        return units.get(name) != null;
    }

    public Unit<?> get(@NonNull String name) {
        return units.get(name);
    }

    public void remove(@NonNull String name) {
        units.remove(name);
    }

    public void remove(@NonNull Unit unit) {
        if (TextUtils.isEmpty(unit.getName())) {
            return;
        }

        units.remove(unit.getName());
    }

    /**
     * Same as add: put overwrites any unit stored under that name.
     */
    public void replace(@NonNull Unit<?> unit) {
        this.add(unit);
    }
}
