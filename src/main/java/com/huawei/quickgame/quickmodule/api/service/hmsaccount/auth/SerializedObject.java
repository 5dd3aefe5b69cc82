/*
 * Keeps one Java-serialized object in a file at a fixed path: read loads it back, write replaces
 * it, and getFileLastModified returns the file's modification time, or 0 when the file does not
 * exist.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth;

import com.huawei.fastapp.IoUtils3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SerializedObject
 *
 */
public class SerializedObject<T> {
    private static final String TAG = "SerializedObject";

    private String filePath;

    public SerializedObject(String filePath) {
        this.filePath = filePath;
    }

    /**
     * getFileLastModified
     *
     * @return long 文件最后修改的时间
     */
    public long getFileLastModified() {
        File file = new File(filePath);
        return file.lastModified();
    }

    /**
     * Any failure, such as a missing file, corrupt data or an unknown class, returns null instead
     * of throwing. The cast to T is unchecked, so a stored object of another type shows up only
     * where the caller uses it.
     */
    public T read() {
        Object result = null;
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            objectInputStream = new ObjectInputStream(fileInputStream);
            result = objectInputStream.readObject();
        } catch (Exception e) {
            result = null;
        } finally {
            IoUtils3.closeQuietly(fileInputStream);
            IoUtils3.closeQuietly(objectInputStream);
        }
        return (T) result;

    }

    /**
     * Opening the output stream replaces any earlier contents of the file. Any IOException returns
     * false, and both streams are closed on every path.
     */
    public boolean write(T data) {
        FileOutputStream fos = null;
        ObjectOutputStream ois = null;
        try {
            fos = new FileOutputStream(filePath);
            ois = new ObjectOutputStream(fos);
            ois.writeObject(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils3.closeQuietly(fos);
            IoUtils3.closeQuietly(ois);
        }
    }

}
