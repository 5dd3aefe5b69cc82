package com.huawei.ffi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ffi.api.JavaCall;
import com.huawei.hmf.md.bootstrap.ffiModuleBootstrap;
import com.huawei.hmf.repository.ComponentRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The ffi module as the program's bootstrap list registers it: its JavaCall builds objects by class name with the
 * public constructor that best fits the arguments (numbers fit numeric parameters), and answers null for a class or
 * constructor that isn't there.
 */
@RunWith(RobolectricTestRunner.class)
public class FfiModuleTest {
    @Test
    public void javaCallCreatesByNameWithTheBestFittingConstructor() {
        ffiModuleBootstrap.register(ComponentRepository.getRepository());
        JavaCall javaCall = ComponentRepository.getRepository().lookup(ffiModuleBootstrap.name()).create(JavaCall.class);

        assertEquals("abc", javaCall.create("java.lang.StringBuilder", "abc").toString());
        Object list = javaCall.create("java.util.ArrayList", 7);
        assertTrue(list instanceof ArrayList && ((ArrayList<?>) list).isEmpty());
        assertEquals(Integer.valueOf(42), javaCall.create("java.lang.Integer", 42));
        assertNull(javaCall.create("java.lang.StringBuilder", "a", "b"));
        assertNull(javaCall.create("com.example.NoSuchClass"));
        assertNull(javaCall.load("com.example.NoSuchClass"));
    }
}
