/*
 * Saves one object of type T to a single file path using Java serialization and loads it back.
 * Failures come back as null or false rather than as exceptions, and each caught exception is
 * logged. read and write each open a new stream pair on the path and close both in finally blocks.
 * getFileLastModified reports the file's timestamp.
 */
package com.huawei.appgallery.datastorage;

import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializedObject<T> {

    private static final String TAG = "SerializedObject";

    private String filePath;

    public SerializedObject(String fileName) {
        // The path is stored as given and is not checked until read or write opens it.
        filePath = fileName;
    }

    /**
     * Null-tolerant, and close errors are only logged, so cleanup never changes the result that
     * read or write returns.
     */
    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            DataStorageLog.LOG.e(TAG, "Closeable exception", e);
        }
    }

    private String getObjClass(Object obj) {
        return obj != null ? obj.getClass().toString() : "null";
    }

    public long getFileLastModified() {
        // File.lastModified returns 0 if the file is missing or cannot be read.
        return new File(filePath).lastModified();
    }

    public T read() {
        ObjectInputStream objInput = null;
        FileInputStream fos = null;
        T oST = null;
        try {
            fos = new FileInputStream(filePath);
            objInput = new ObjectInputStream(fos);
            // The cast is unchecked, so a stored object of a different type is not detected here.
            oST = (T) objInput.readObject();
            // If the file holds a serialized null, getClass throws NullPointerException, the
            // generic Exception handler catches it, and read still returns null.
            DataStorageLog.LOG.d(TAG, "read type " + oST.getClass()
                    + " from disk sucessfully.");
        } catch (FileNotFoundException e) {
            DataStorageLog.LOG.e(TAG, "read file FileNotFoundException");
        } catch (ClassNotFoundException e) {
            DataStorageLog.LOG.e(TAG, "read file ClassNotFoundException" + e.getMessage());
        } catch (IOException e) {
            DataStorageLog.LOG.e(TAG, "read file IOException" + e.getMessage());
        } catch (IllegalArgumentException e) {
            DataStorageLog.LOG.e(TAG, "read file IllegalArgumentException" + e.getMessage());
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "read file Exception", e);
        } finally {
            close(objInput);
            close(fos);
        }
        return oST;
    }

    public boolean write(T obj) {
        boolean result = false;
        ObjectOutputStream objOut = null;
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates any existing file before the new object is written.
            fos = new FileOutputStream(filePath);
            objOut = new ObjectOutputStream(fos);
            objOut.writeObject(obj);
            result = true;
            // For write(null), writeObject succeeds and result is already true, so the
            // NullPointerException from getClass is caught and logged, and true is still returned.
            DataStorageLog.LOG.d(TAG, "write type " + obj.getClass()
                    + " to disk sucessfully.");
        } catch (FileNotFoundException e) {
            DataStorageLog.LOG.e(TAG, "write file FileNotFoundException, " + getObjClass(obj));
        } catch (IllegalArgumentException e) {
            DataStorageLog.LOG.e(TAG, "write file IllegalArgumentException, " + getObjClass(obj));
        } catch (IOException e) {
            DataStorageLog.LOG.e(TAG, "write file IOException, " + getObjClass(obj));
        } catch (Exception e) {
            DataStorageLog.LOG.e(TAG, "write file Exception, " + getObjClass(obj));
        } finally {
            close(objOut);
            close(fos);
        }
        return result;
    }
}
