// Stand-in for the applet SDK's native crypto core: the message digests only (SM3 and SHA-256 through Bouncy Castle); its key-held ciphers decode nothing.
package com.syvonix.finclip.sdkcore.manager;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;

import java.nio.charset.StandardCharsets;

public class FinClipSDKCoreManager {
    private FinClipSDKCoreManager() {
    }

    /** Lower-case hex SM3 digest of the UTF-8 bytes of content. */
    public String messageDigestBySM(String content) {
        return digest(new SM3Digest(), content);
    }

    /** Lower-case hex SHA-256 digest of the UTF-8 bytes of content. */
    public String messageDigestBySHA(String content) {
        return digest(new SHA256Digest(), content);
    }

    /** SM2 lives in the native core, which is absent: no ciphertext (external verification then refuses). */
    public String encodeBySM2(String content, String publicKey) {
        return null;
    }

    /** SM2 lives in the native core, which is absent: nothing is decoded. */
    public String decodeBySM2(String data, String privateKey) {
        return null;
    }

    /** AES decoding of an applet's start info uses the key held in the native core, which is absent: nothing is decoded. */
    public String decodeContentByAES(String content) {
        return null;
    }

    /** SM4 with the key held in the native core, which is absent: no ciphertext. */
    public String encodeContentBySM(String content) {
        return null;
    }

    /** SM4 with the key held in the native core, which is absent: nothing is decoded. */
    public String decodeContentBySM(String content) {
        return null;
    }

    /** The applet package format is unpacked by the native core, which is absent: always fails (non-zero). */
    public int makeDecompress(String sourcePath, String targetPath) {
        return -1;
    }

    /** The SM2 key pair is made by the native core, which is absent: no key (an empty map). */
    public java.util.Map<String, String> getSM2Key() {
        return java.util.Collections.emptyMap();
    }

    /** Packed-archive reading lives in the native core, which is absent: no archive opens (handle 0). */
    public long fc_pack_open(String archivePath) {
        return 0;
    }

    /** Native core absent: nothing is read. */
    public byte[] fc_pack_read(long pack, String path) {
        return null;
    }

    /** Native core absent: nothing is extracted (non-zero). */
    public int fc_pack_extract(long pack, String path, String targetPath) {
        return -1;
    }

    /** Native core absent: no entry resolves. */
    public String fc_pack_resolve(long pack, String path) {
        return null;
    }

    /** Native core absent: no entry. */
    public fc_pack_stat fc_pack_stat(long pack, String path) {
        return null;
    }

    /** An entry of a packed archive: a file or a directory. */
    public static class fc_pack_stat {
        private final boolean file;

        public fc_pack_stat(boolean file) {
            this.file = file;
        }

        public boolean isFile() {
            return file;
        }
    }

    private static String digest(Digest digest, String content) {
        byte[] in = (content == null ? "" : content).getBytes(StandardCharsets.UTF_8);
        digest.update(in, 0, in.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        StringBuilder sb = new StringBuilder(out.length * 2);
        for (byte b : out) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static class Builder {
        public FinClipSDKCoreManager build() {
            return new FinClipSDKCoreManager();
        }
    }
}
