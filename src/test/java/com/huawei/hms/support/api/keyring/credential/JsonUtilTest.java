/*
 * Guards the parser against malformed input: an object with its value missing after the colon must
 * give null, and the timeout fails a hang.
 */
package com.huawei.hms.support.api.keyring.credential;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {
    @Test(timeout = 20000)
    public void anObjectMissingAValueGivesNullInsteadOfHanging() {
        assertNull(JsonUtil.fromJson("{\"id\":}", PrivilegedCredential.class));
    }
}
