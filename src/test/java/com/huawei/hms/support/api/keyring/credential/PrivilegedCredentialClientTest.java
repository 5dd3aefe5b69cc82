/*
 * Drives getCredential on the privileged credential client through one callback that records 0 for
 * a success and the error code for a failure. A well-formed quick app request passes the client's
 * own checks and fails with code 1, as the core services are absent here. An Android app identity
 * in first place, a two-byte certificate hash and a null second identity are each rejected with
 * their own code.
 */
package com.huawei.hms.support.api.keyring.credential;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivilegedCredentialClientTest {
    /**
     * Thirty-two "AB" pairs joined by colons: 32 bytes in hex, 95 characters long.
     */
    private static final String CERT_HASH = String.join(":", java.util.Collections.nCopies(32, "AB"));

    private final List<Long> codes = new ArrayList<>();

    private final CredentialCallback<PrivilegedCredential> callback = new CredentialCallback<PrivilegedCredential>() {
        @Override
        public void onSuccess(PrivilegedCredential result) {
            codes.add(0L);
        }

        @Override
        public void onFailure(long errorCode, CharSequence description) {
            codes.add(errorCode);
        }
    };

    private PrivilegedCredentialClient client() {
        return PrivilegedCredentialManager.getPrivilegedCredentialClient(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getCredentialReachesTheServiceAndFailsWithHmsCoreMissing() {
        QuickAppIdentity app = new QuickAppIdentity("demo", "com.example.demo", CERT_HASH);
        client().getCredential(app, app, CredentialType.PASSWORD, "alice", callback);
        // Idling the main looper lets any callback queued on it arrive before codes is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, codes.size());
        assertEquals(1L, (long) codes.get(0));
    }

    @Test
    public void androidInvokersAndMalformedCertHashesAreRejectedBeforeTheService() {
        client().getCredential(new AndroidAppIdentity("a", "com.example.a", CERT_HASH),
            new WebAppIdentity("w", "example.com"), CredentialType.PASSWORD, "alice", callback);
        client().getCredential(new QuickAppIdentity("q", "com.example.q", "AB:CD"),
            new WebAppIdentity("w", "example.com"), CredentialType.PASSWORD, "alice", callback);
        client().getCredential(new WebAppIdentity("w", "example.com"), null, CredentialType.PASSWORD, "alice",
            callback);
        shadowOf(Looper.getMainLooper()).idle();

        // Three calls give three failures in call order: index 0 for the Android invoker, 1 for
        // the hash "AB:CD" and 2 for the null second identity.
        assertEquals(3, codes.size());
        assertEquals(CredentialErrorCode.INVOKER_ERROR.getCode(), (long) codes.get(0));
        assertEquals(CredentialErrorCode.PARAM_ERROR.getCode(), (long) codes.get(1));
        assertEquals(CredentialErrorCode.PARAM_ERROR.getCode(), (long) codes.get(2));
    }
}
