/*
 * Registers named modules into the shared component repository by reflection. The builder gathers
 * names into a HashSet, so duplicates collapse and registration order need not match the order of
 * addModule calls. register turns each name into a class name, instantiates that class with its
 * no-argument constructor and invokes its register(Repository) method.
 */
package com.huawei.fastapp;

import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.repository.Repository;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class ModuleLoader2 {

    public static final String PACKAGE_PREFIX = "com.huawei.hmf.md.bundle.";
    public static final String MODULE_CLASS_SUFFIX = "ModuleRegistry";

    public final Set<String> modules;

    public ModuleLoader2(Set<String> sets) {
        modules = sets;
    }

    public static ModuleLoaderBuilder builder() {
        return new ModuleLoaderBuilder();
    }

    public void register() {
        Repository repo = ComponentRepository.getRepository();
        for (String name : modules) {
            try {
                // For the name "foo" the class loaded is PACKAGE_PREFIX + "fooModuleRegistry".
                Object instance = Class.forName(PACKAGE_PREFIX + name + MODULE_CLASS_SUFFIX).newInstance();
                Class<?> clazz = instance.getClass();
                Method method = clazz.getMethod("register", Repository.class);
                // The receiver is null, so the register method has to be static; any failure, such
                // as a missing class, is swallowed and the next name is tried.
                method.invoke(null, repo);
            } catch (Exception e){
                // ignore exception
            }
        }
    }

    public static class ModuleLoaderBuilder {
        public Set<String> modules;

        public ModuleLoaderBuilder() {
            modules = new HashSet<>();
        }

        public ModuleLoaderBuilder addModule(String name) {
            modules.add(name);
            return this;
        }

        public ModuleLoader2 build(){
            // The loader gets the builder's set itself, not a copy, so later addModule calls also
            // change the built loader.
            return new ModuleLoader2(modules);
        }
    }

}
