/*
 * Checks FilePermissionManager through its ReadStorageCallback interface. A granted file path
 * holds only for the same package and the same path. Read and permission requests made without a
 * package are answered false before the call returns.
 */
package com.huawei.fastapp.api.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilePermissionManagerTest {
    @Test
    public void grantsHoldForTheirPackageAndPathOnly() {
        ReadStorageCallback grants = new FilePermissionManager();
        assertFalse(grants.hasReadPermission("com.example.a", "/mass/big.bin"));

        // The grant is keyed by package and path together. The two hasPermission checks below each
        // change one of them and must fail.
        grants.onFilePathGranted("com.example.a", "/mass/big.bin");

        assertTrue(grants.hasReadPermission("com.example.a", "/mass/big.bin"));
        assertTrue(grants.checkPermission("com.example.a", "/mass/big.bin"));
        assertFalse(grants.hasPermission("com.example.b", "/mass/big.bin"));
        assertFalse(grants.hasPermission("com.example.a", "/mass/other.bin"));
    }

    @Test
    public void requestsWithoutAHostedAppAreRefused() {
        ReadStorageCallback grants = new FilePermissionManager();
        List<Boolean> answers = new ArrayList<>();

        // Both requests pass a null package. Both answers are already in the list when the calls
        // return, so refusal happens synchronously.
        grants.requestReadPermission(null, "/mass/big.bin", answers::add);
        grants.requestPermission(null, new ArrayList<>(), answers::add);

        assertEquals(2, answers.size());
        assertFalse(answers.get(0));
        assertFalse(answers.get(1));
    }
}
