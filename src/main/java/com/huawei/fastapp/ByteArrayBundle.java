/*
 * Holds the serialized form of a label plus a list of byte chunks and can produce either form from
 * the other. of serializes the label and chunks and keeps copies of both. wrap keeps only the raw
 * bytes and leaves label and chunks null until a getter calls ensureParsed, which decodes them.
 * The byte array is the bundle's identity: equality and hashing use it alone, so a bundle built by
 * of and one built by wrap over the same bytes compare equal.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Wrapper for a label and one or more byte chunks, serialized into a single byte array.
 *
 */
public final class ByteArrayBundle {
    @NonNull
    public final byte[] bytes;
    
    @Nullable
    public String label;
    
    @Nullable
    public List<byte[]> chunks;
    
    /**
     * Used by wrap. Label and chunks stay null here, which ensureParsed reads as not yet decoded.
     */
    public ByteArrayBundle(@NonNull byte[] bytes) {
        this.bytes = bytes;
    }
    
    /**
     * Each chunk is copied, so later changes to the caller's arrays do not reach this bundle. The
     * bytes array is kept as passed.
     */
    public ByteArrayBundle(@NonNull byte[] bytes, @NonNull String label, @NonNull List<byte[]> chunks) {
        this.bytes = bytes;
        this.label = label;
        this.chunks = new ArrayList<>(chunks.size());
        
        for (byte[] chunk : chunks) {
            this.chunks.add(Arrays.copyOf(chunk, chunk.length));
        }
    }
    
    /**
     * Creates a new instance of a byte array with the given label and chunk list.
     */
    @NonNull
    public static ByteArrayBundle of(String label, List<byte[]> chunks) throws IOException {
        // serialize runs first and sorts the list in place, so the copies stored here follow the
        // same order as the encoded bytes.
        return new ByteArrayBundle(serialize(label, chunks), label, chunks);
    }
    
    /**
     * Sorts the chunks and writes the label, the chunk count and each length-prefixed chunk.
     */
    @NonNull
    public static byte[] serialize(@NonNull String label, @NonNull List<byte[]> chunks) throws IOException {
        // Sorting makes the encoding independent of input order: the same chunks given in any
        // order produce identical bytes. The caller's list is reordered as a side effect.
        Collections.sort(chunks, (bs1, bs2) -> {
            return compareBytes(bs1, bs2);
        });
        
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        
        // Layout: writeUTF's two-byte length and modified UTF-8 text, then a four-byte chunk
        // count, then each chunk as a four-byte length followed by its bytes. Label "a" with one
        // chunk {1, 2} gives 3 + 4 + 4 + 2 = 13 bytes.
        dataOutputStream.writeUTF(label);
        dataOutputStream.writeInt(chunks.size());
        
        for (byte[] chunk : chunks) {
            dataOutputStream.writeInt(chunk.length);
            dataOutputStream.write(chunk);
        }
        
        dataOutputStream.flush();
        
        return outputStream.toByteArray();
    }
    
    @NonNull
    public static ByteArrayBundle wrap(@NonNull byte[] bytes) {
        return new ByteArrayBundle(bytes);
    }
    
    /**
     * Orders null before any array, then compares byte by byte as signed values, so 0x80 (-128)
     * sorts before 0x01. When one array is a prefix of the other, the shorter comes first: {1, 2}
     * against {1, 2, 3} returns -1.
     */
    public static int compareBytes(byte[] b1, byte[] b2) {
        if (b1 == b2) {
            return 0;
        }
        if (b1 == null) {
            return -1;
        }
        if (b2 == null) {
            return 1;
        }
        
        for (int i = 0; i < Math.min(b1.length, b2.length); i++) {
            byte t1 = b1[i];
            byte t2 = b2[i];
            
            if (t1 != t2) {
                return t1 - t2;
            }
        }
        
        if (b1.length != b2.length) {
            return b1.length - b2.length;
        }
        
        return 0;
    }
    
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        } else {
            ByteArrayBundle that = (ByteArrayBundle) object;
            return Arrays.equals(this.bytes, that.bytes);
        }
    }
    
    /**
     * gets the chunk of the specified index.
     *
     * @param index index of a chunk.
     */
    @NonNull
    public byte[] getChunk(int index) throws IOException {
        ensureParsed();
        
        if (chunks == null) {
            throw new IllegalStateException();
        }
        
        // A copy is returned so callers cannot change the stored chunk. An index outside 0 to
        // count-1 fails in List.get.
        return Arrays.copyOf(chunks.get(index), chunks.get(index).length);
    }
    
    /**
     * gets the number of chunks.
     */
    public int getChunkCount() throws IOException {
        ensureParsed();
        
        if (chunks == null) {
            throw new IllegalStateException();
        }
        
        return chunks.size();
    }
    
    /**
     * Gets the label of this bundle.
     *
     * @return label
     */
    @NonNull
    public String getLabel() throws IOException {
        ensureParsed();
        
        if (label == null) {
            throw new IllegalStateException();
        }
        
        return label;
    }
    
    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
    
    public final void ensureParsed() throws IOException {
        // A non-null label means the fields are already filled, either by an earlier call or by
        // the three-argument constructor, so a bundle built by of is not decoded again.
        if (label != null) {
            return;
        }
        
        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
        label = dataInputStream.readUTF();
        
        int signatureCount = dataInputStream.readInt();
        chunks = new ArrayList<>(signatureCount);
        
        for (int i = 0; i < signatureCount; i++) {
            int chunkLength = dataInputStream.readInt();
            byte[] chunk = new byte[chunkLength];
            
            // A single read can return fewer bytes than asked for when the data runs out. A short
            // read is rejected instead of keeping a partly filled chunk.
            if (dataInputStream.read(chunk) != chunkLength) {
                throw new IllegalStateException("Could not read fingerprint");
            }
            
            chunks.add(chunk);
        }
    }
    
    @NonNull
    public byte[] getBytes() {
        // Returns a copy, so callers cannot change the bytes that equals and hashCode depend on.
        return Arrays.copyOf(bytes, bytes.length);
    }
}
