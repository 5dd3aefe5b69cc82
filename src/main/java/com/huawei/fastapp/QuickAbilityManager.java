/*
 * Keeps a static registry from ability names to FastModule classes and turns it into objects for
 * one SDK instance. registerBuiltInAbilities adds four built-in names. createAbilityProxies builds
 * each registered class for the instance and wraps it in a dynamic proxy backed by
 * AbilityInvocationHandler. Only names registered before that call are built. createDefaultObjects
 * separately returns five named helper objects.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.quickcard.ability.impl.FetchAbilityImpl;
import com.huawei.fastapp.quickcard.ability.impl.LogAbilityImpl;
import com.huawei.fastapp.quickcard.ability.impl.PackageAbilityImpl;
import com.huawei.fastapp.quickcard.ability.impl.PromptAbilityImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * QuickCard Ability 管理器
 * 负责注册、创建和管理可用的 Abilities
 */
public class QuickAbilityManager {

    public static final String TAG = "QuickAbilityManager";

    /**
     * Shared by every caller and not synchronized; registering a name that already exists replaces
     * its class.
     */
    public static final Map<String, Class<? extends FastModule>> abilityClasses = new HashMap<>();

    public static void registerAllAbilities() {
        registerBuiltInAbilities();
    }

    public static void registerBuiltInAbilities() {
        registerAbility("log", LogAbilityImpl.class);
        registerAbility("fetch", FetchAbilityImpl.class);
        registerAbility("package", PackageAbilityImpl.class);
        registerAbility("prompt", PromptAbilityImpl.class);
    }

    public static void registerAbility(String abilityName, Class<? extends FastModule> abilityClass) {
        abilityClasses.put(abilityName, abilityClass);
    }

    public static Map<String, Object> createAbilityProxies(FastSDKInstance sdkInstance) {
        // Names whose class cannot be built are left out, so the result may hold fewer entries
        // than the registry.
        Map<String, Object> proxies = new HashMap<>(abilityClasses.size());

        for (Map.Entry<String, Class<? extends FastModule>> entry : abilityClasses.entrySet()) {
            String name = entry.getKey();
            Class<? extends FastModule> clazz = entry.getValue();

            Object proxy = createAbilityProxy(clazz, sdkInstance);
            if (proxy != null) {
                proxies.put(name, proxy);
            }
        }

        return proxies;
    }

    public static Object createAbilityProxy(Class<? extends FastModule> abilityClass, FastSDKInstance sdkInstance) {
        try {
            // Each ability class needs a public constructor that takes exactly one
            // FastSDKInstance; without one, NoSuchMethodException makes this method return null.
            Constructor<? extends FastModule> constructor = abilityClass.getConstructor(FastSDKInstance.class);

            FastModule ability = constructor.newInstance(sdkInstance);

            InvocationHandler handler = new AbilityInvocationHandler(ability);

            // The proxy implements only the interfaces declared directly on the class, not
            // inherited ones, so callers reach the ability through those interface types.
            return Proxy.newProxyInstance(abilityClass.getClassLoader(), abilityClass.getInterfaces(), handler);

        } catch (NoSuchMethodException e) {
            return null;

        } catch (IllegalAccessException e) {
            return null;

        } catch (InstantiationException e) {
            return null;

        } catch (InvocationTargetException e) {
            // An exception thrown by the constructor itself arrives wrapped as
            // InvocationTargetException, and it also yields null.
            return null;
        }
    }

    public static Map<String, Object> createDefaultObjects() {
        // Each call creates new helper objects, so two callers never share them.
        Map<String, Object> objects = new HashMap<>();

        objects.put("JSON", new JsonAbility());
        objects.put("$countDownTimer", new QuickCardCountDownTimer());
        objects.put("$elementUtils", new QuickCardElementProvider());
        objects.put("$cardMethods", new QuickCardMethodUtils());
        objects.put("refreshDataUtils", new RefreshDataBridge());

        return objects;
    }
}
