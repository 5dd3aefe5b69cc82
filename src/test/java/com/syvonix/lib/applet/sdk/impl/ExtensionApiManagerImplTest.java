/*
 * Checks that ExtensionApiManagerImpl keys registered APIs by the names each one's apis() returns
 * and keeps them in registration order. It also checks that unregistering goes by name, not by
 * object.
 */
package com.syvonix.lib.applet.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.interfaces.IApi;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class ExtensionApiManagerImplTest {

    /**
     * A BaseApi with no Context and an empty invoke, so the manager sees nothing of it but the
     * names it reports.
     */
    private static IApi api(String... names) {
        return new BaseApi((Context) null) {
            @Override
            public String[] apis() {
                return names;
            }

            @Override
            public void invoke(String event, JSONObject param, ICallback callback) {
            }
        };
    }

    @Test
    public void laterRegistrationOwnsTheNameAndMovesItLast() {
        ExtensionApiManagerImpl manager = new ExtensionApiManagerImpl();
        IApi first = api("a", "b", " ");
        IApi second = api("a");
        manager.registerApis(Arrays.asList(first, second));

        Map<String, IApi> apis = manager.getRegisteredApis();
        // The blank name is dropped. a, listed again by second, now belongs to second and moves
        // after b.
        assertEquals(Arrays.asList("b", "a"), new ArrayList<>(apis.keySet()));
        assertSame(second, apis.get("a"));
        assertSame(first, apis.get("b"));
    }

    @Test
    public void unregisteringRemovesTheNamesWhoeverOwnsThem() {
        ExtensionApiManagerImpl manager = new ExtensionApiManagerImpl();
        manager.registerApi(api("a", "b"));
        // A fresh object that lists only a still removes the a that the first API registered.
        manager.unregisterApi(api("a"));
        assertEquals(Arrays.asList("b"), new ArrayList<>(manager.getRegisteredApis().keySet()));

        manager.unregisterApis(Arrays.asList(api("b")));
        assertTrue(manager.getRegisteredApis().isEmpty());
    }
}
