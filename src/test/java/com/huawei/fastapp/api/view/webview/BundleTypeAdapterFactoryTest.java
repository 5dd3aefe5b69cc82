package com.huawei.fastapp.api.view.webview;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bundles as JSON: an object reads back as a Bundle; a value it cannot hold fails the read as bad JSON. */
@RunWith(RobolectricTestRunner.class)
public class BundleTypeAdapterFactoryTest {
    @Test(expected = JsonSyntaxException.class)
    public void anArrayValueFailsTheReadAsBadJson() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new BundleTypeAdapterFactory()).create();
        gson.fromJson("{\"name\": \"a\", \"tags\": [1, 2]}", Bundle.class);
    }
}
