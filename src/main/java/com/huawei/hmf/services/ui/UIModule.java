package com.huawei.hmf.services.ui;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * One screen (activity or fragment) of a module, found by name. createProtocol gives the object
 * that the caller fills before the launch; its values reach the screen through its delegate.
 */
public class UIModule {
    static final String EXTRA_PROTOCOL = "com.huawei.hmf.services.ui.protocol";

    private final String moduleName;
    private final String name;
    private final UIModuleSpec spec;
    private HashMap<String, Serializable> values;
    private Object protocol;

    public UIModule(String moduleName, String name, Class<?> target) {
        this.moduleName = moduleName;
        this.name = name;
        this.spec = new UIModuleSpec(target);
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getName() {
        return name;
    }

    public UIModuleSpec getUIModuleSpec() {
        return spec;
    }

    /** The protocol object of this launch, created on first call; null when the target declares none. */
    public synchronized Object createProtocol() {
        if (protocol == null) {
            Class<?> type = spec.getProtocol();
            if (type == null) {
                return null;
            }
            values = new HashMap<>();
            protocol = createProtocol(type, values);
        }
        return protocol;
    }

    HashMap<String, Serializable> getValues() {
        return values;
    }

    /**
     * A protocol object over a map of property values: setX(v) stores v under "x", getX()/isX()
     * read it back (0, false or null when unset). A concrete class is created directly.
     */
    static Object createProtocol(Class<?> type, final HashMap<String, Serializable> values) {
        if (!type.isInterface()) {
            try {
                return type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Can not create protocol " + type.getName(), e);
            }
        }
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                String m = method.getName();
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(m)) {
                        return proxy == args[0];
                    }
                    return "hashCode".equals(m) ? System.identityHashCode(proxy) : "protocol" + values;
                }
                if (m.startsWith("set") && args != null && args.length == 1) {
                    values.put(property(m.substring(3)), (Serializable) args[0]);
                    return null;
                }
                String key = m.startsWith("get") ? property(m.substring(3))
                        : m.startsWith("is") ? property(m.substring(2)) : property(m);
                Object value = values.get(key);
                Class<?> ret = method.getReturnType();
                if (value == null && ret.isPrimitive()) {
                    return ret == boolean.class ? Boolean.FALSE : ret == void.class ? null
                            : ret == long.class ? (Object) 0L : ret == float.class ? (Object) 0f : ret == double.class ? (Object) 0d
                            : ret == char.class ? (Object) (char) 0 : ret == byte.class ? (Object) (byte) 0
                            : ret == short.class ? (Object) (short) 0 : (Object) 0;
                }
                return value;
            }
        };
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
    }

    private static String property(String s) {
        return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }
}
