/*
 * Checks CmsUtils.verifySignDataWithUnsignedDataDigest against a fixed Base64 SignedData and the
 * content it was made over: the pair as given verifies, and flipping one bit of either the content
 * or the signed data makes verification fail, whether by returning false or by throwing.
 */
package com.huawei.ascf.common.hapsigntool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ascf.common.hapsigntool.codesigning.utils.CmsUtils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The detached CMS check that package signing data goes through: an EC-signed SignedData with signed
 * attributes over the text "digestbytes123".
 */
public class CmsUtilsTest {
    /**
     * Base64 of the DER-encoded SignedData; each use decodes a fresh byte array, so one test's
     * edits can't reach another.
     */
    private static final String SIGNED = "MIIDIQYJKoZIhvcNAQcCoIIDEjCCAw4CAQExDTALBglghkgBZQMEAgEwCwYJKoZIhvcNAQcBoIIBcjCCAW4wggEToAMCAQIC" +
            "FDRBMC9CnFRDzGyMB/9Pl0ImCsuMMAoGCCqGSM49BAMCMAwxCjAIBgNVBAMMAXQwHhcNMjYxMjE0MjAzMzU3WhcNMjYxMjE2" +
            "MjAzMzU3WjAMMQowCAYDVQQDDAF0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEOuvk1CVxc2a2ptjiIFMzEStLrdwzrelB" +
            "B+4iqTosJfGXiDKfSGPX7GDIzhuVhiuCeI2rgkpk8tIp67X9BTPv/qNTMFEwHQYDVR0OBBYEFAxZkiof5F5PlHAk1Gw1qMZ4" +
            "pClUMB8GA1UdIwQYMBaAFAxZkiof5F5PlHAk1Gw1qMZ4pClUMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSQAwRgIh" +
            "ANmZqB6VCAAtCqU9Wy51QofB9p165thr5NUOMOqaE4crAiEAsu4EsYJpzzf9Ffp7JQsIZxpB31U1/JFb1D8o7PLoVxcxggF1" +
            "MIIBcQIBATAkMAwxCjAIBgNVBAMMAXQCFDRBMC9CnFRDzGyMB/9Pl0ImCsuMMAsGCWCGSAFlAwQCAaCB5DAYBgkqhkiG9w0B" +
            "CQMxCwYJKoZIhvcNAQcBMBwGCSqGSIb3DQEJBTEPFw0yNjEyMTQyMDMzNThaMC8GCSqGSIb3DQEJBDEiBCAFvGmRBy2th3xz" +
            "0dN7T/z+78sXQIn4kuo1/XwaovXk5zB5BgkqhkiG9w0BCQ8xbDBqMAsGCWCGSAFlAwQBKjALBglghkgBZQMEARYwCwYJYIZI" +
            "AWUDBAECMAoGCCqGSIb3DQMHMA4GCCqGSIb3DQMCAgIAgDANBggqhkiG9w0DAgIBQDAHBgUrDgMCBzANBggqhkiG9w0DAgIB" +
            "KDAKBggqhkjOPQQDAgRGMEQCIDIj9w+zpSIi4eLDLClbJxhEADeHIW7ONh3GDHbLUziyAiBARg2xls4yKDPPCOdZ6HZfaET8" +
            "Zr1R/zVIOQFGmwiFiQ==";

    /**
     * The content as UTF-8 bytes; the signature covers exactly these bytes.
     */
    private static final byte[] CONTENT = "digestbytes123".getBytes(StandardCharsets.UTF_8);

    @Test
    public void signatureOverTheContentHolds() throws Exception {
        assertTrue(CmsUtils.verifySignDataWithUnsignedDataDigest(CONTENT, Base64.getDecoder().decode(SIGNED)));
    }

    @Test
    public void changedContentOrSignatureIsRefused() throws Exception {
        // Cloned because CONTENT is shared by both tests; flipping the low bit of the first byte
        // turns 'd' into 'e'.
        byte[] content = CONTENT.clone();
        content[0] ^= 1;
        assertFalse(CmsUtils.verifySignDataWithUnsignedDataDigest(content, Base64.getDecoder().decode(SIGNED)));
        byte[] signed = Base64.getDecoder().decode(SIGNED);
        // the last bytes are the signature value
        signed[signed.length - 2] ^= 1;
        // A damaged signature may make the check return false or throw while parsing or verifying;
        // both count as refused.
        boolean result;
        try {
            result = CmsUtils.verifySignDataWithUnsignedDataDigest(CONTENT, signed);
        } catch (java.security.GeneralSecurityException | java.io.IOException e) {
            result = false;
        }
        assertFalse(result);
        // Null content is refused with false, not an exception.
        assertFalse(CmsUtils.verifySignDataWithUnsignedDataDigest(null, signed));
    }
}
