/*
 * Encrypts bytes on their way to an upstream DataSink. open first opens the upstream, then builds
 * a fresh Cipher2 from the key and fields of the DataSpec. write needs that cipher, so it must
 * come after open, and close drops the cipher before closing the upstream.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;

import java.io.IOException;

@UnstableApi
public final class EncryptingDataSink implements DataSink {

    @Nullable
    public Cipher2 cipher;
    public final DataSink upstream;

    public EncryptingDataSink(byte[] key, DataSink upstream) {
        this(key, upstream, (byte[]) null);
    }

    public EncryptingDataSink(byte[] key, DataSink upstream, @Nullable byte[] ivData) {
        this.upstream = upstream;
        this.key = key;
        this.iv = ivData;
    }

    public final byte[] key;

    @Nullable
    public final byte[] iv;

    @Override
    public void open(DataSpec dataSpec) throws IOException {
        this.upstream.open(dataSpec);
        this.cipher = new Cipher2(1, this.key, dataSpec.i, dataSpec.b + dataSpec.g);
    }

    @Override
    public void close() throws IOException {
        this.cipher = null;
        this.upstream.close();
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        // With no iv array, the caller's buffer is encrypted in place and then forwarded, so the
        // caller's data is overwritten by ciphertext.
        if (this.iv == null) {
            ArrayUtils3.castNonNull(this.cipher).updateInPlace(buffer, offset, length);
            this.upstream.write(buffer, offset, length);
            return;
        }
        int totalEncrypted = 0;
        // Otherwise the input is encrypted in chunks no longer than the iv array, which receives
        // each chunk's output before it is written. For length 10 and a 4-byte array the chunks
        // are 4, 4 and 2.
        while (totalEncrypted < length) {
            int bytesEncrypted = Math.min(length - totalEncrypted, this.iv.length);
            ArrayUtils3.castNonNull(this.cipher).update(buffer, offset + totalEncrypted, bytesEncrypted, this.iv, 0);
            this.upstream.write(this.iv, 0, bytesEncrypted);
            totalEncrypted += bytesEncrypted;
        }
    }
}
