// Stand-in for the search service SDK's shared-memory transfer of index entries (Java serialisation into the mapped buffer).
package com.huawei.nb.searchmanager.utils;

import android.os.SharedMemory;
import android.system.ErrnoException;

import com.huawei.nb.searchmanager.client.model.IndexData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class SharedMemoryHelper {
    private SharedMemoryHelper() {
    }

    /**
     * Writes the list (length, then bytes) into the memory; returns the number of bytes written.
     */
    public static int writeIndexDataList(List<IndexData> list, SharedMemory memory) throws ErrnoException {
        byte[] bytes;
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream objects = new ObjectOutputStream(out)) {
            objects.writeObject(new ArrayList<>(list));
            objects.flush();
            bytes = out.toByteArray();
        } catch (IOException e) {
            return 0;
        }
        ByteBuffer buffer = memory.mapReadWrite();
        try {
            buffer.putInt(bytes.length);
            buffer.put(bytes);
        } finally {
            SharedMemory.unmap(buffer);
        }
        return bytes.length;
    }

    @SuppressWarnings("unchecked")
    public static List<IndexData> readIndexDataList(SharedMemory memory) throws ErrnoException {
        ByteBuffer buffer = memory.mapReadOnly();
        try {
            byte[] bytes = new byte[buffer.getInt()];
            buffer.get(bytes);
            try (ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
                return (List<IndexData>) objects.readObject();
            } catch (IOException | ClassNotFoundException e) {
                return new ArrayList<>();
            }
        } finally {
            SharedMemory.unmap(buffer);
        }
    }

    public static void releaseMemory(SharedMemory memory) {
        if (memory != null) {
            memory.close();
        }
    }
}
