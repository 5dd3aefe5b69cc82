// Stand-in for the map kit's (obfuscated) custom layer registry: layer ids and names in use.
package com.huawei.hms.maps.provider.util;

import java.util.LinkedHashSet;
import java.util.Set;

public class bae {
    private final Set<String> ids = new LinkedHashSet<>();
    private final Set<String> names = new LinkedHashSet<>();

    public void a(String id, String name) { ids.add(id); names.add(name); }
    public void f(String id) { ids.remove(id); }
    public void b(String name) { names.remove(name); }
    public boolean c(String id) { return ids.contains(id); }
}
