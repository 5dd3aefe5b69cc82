/*
 * Checks the wallet signature test on the pay service client against the package manager's
 * records: an absent wallet package fails, a wallet package signed with other bytes fails, and the
 * app's own package fails too.
 */
package com.huawei.petalpaysdk;

import static org.junit.Assert.assertFalse;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PayServiceClientTest {
    @Test
    public void walletServiceIsTrustedOnlyFromTheWalletWithItsOwnSignature() {
        PayServiceClient client = PayServiceClient.getInstance();
        // The singleton's context is set directly so that the signature check reads this test's
        // package manager.
        client.context = RuntimeEnvironment.getApplication();

        // not installed: no signature to match
        assertFalse(PayServiceClient.isValidWalletSignature(client, "com.huawei.wallet"));

        // installed, but signed by someone else
        PackageInfo info = new PackageInfo();
        info.packageName = "com.huawei.wallet";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.huawei.wallet";
        // A two-byte signature, which the check rejects even though the wallet package now exists.
        info.signatures = new Signature[] {new Signature("0102")};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        assertFalse(PayServiceClient.isValidWalletSignature(client, "com.huawei.wallet"));

        // another package never passes
        assertFalse(PayServiceClient.isValidWalletSignature(client, RuntimeEnvironment.getApplication().getPackageName()));
    }
}
