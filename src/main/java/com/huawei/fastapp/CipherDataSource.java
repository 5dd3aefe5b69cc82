/*
 * Forwards every call to a wrapped source and transforms the bytes that read returns, in place.
 * Each call to a() builds a new Cipher2 that read then uses, so a() must run before read. close
 * drops the cipher and closes upstream, so a later read needs another a() first.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSpec;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * DataSource that passes the data read from upstream through a cipher.
 *
 */
@UnstableApi
public final class CipherDataSource implements androidx.media3.datasource.a_2 {

    public final androidx.media3.datasource.a_2 upstream;
    @Nullable
    public Cipher2 cipher;
    public final byte[] key;

    public CipherDataSource(byte[] key, androidx.media3.datasource.a_2 upstream) {
        this.upstream = upstream;
        this.key = key;
    }

    @Override
    public long a(DataSpec dataSpec) throws IOException {
        long dataLength = upstream.a(dataSpec);
        // A new cipher on each call keeps state from an earlier DataSpec from carrying over.
        cipher = new Cipher2(2, key, dataSpec.i, dataSpec.b + dataSpec.g);
        return dataLength;
    }

    @Override
    public Map<String, List<String>> b() {
        return upstream.b();
    }

    @Override
    public void j(DataTransferListener dataTransferListener) {
        Assertions2.checkNotNull(dataTransferListener);
        upstream.j(dataTransferListener);
    }

    @Nullable
    @Override
    public Uri getUri() {
        return upstream.getUri();
    }


    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // A zero-length request returns 0 before upstream or the cipher is touched.
        if (readLength == 0) {
            return 0;
        }
        int length = upstream.read(buffer, offset, readLength);
        // The -1 result from upstream is passed through without updating the cipher.
        if (length == -1) {
            return length;
        }
        // Only the bytes actually read are transformed, so a short read leaves the rest of the
        // buffer alone.
        ArrayUtils3.castNonNull(cipher).updateInPlace(buffer, offset, length);
        return length;
    }

    @Override
    public void close() throws IOException {
        cipher = null;
        upstream.close();
    }
}
