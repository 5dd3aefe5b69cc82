/*
 * Saves one object of type T to a fixed file path with Java serialization, reads it back, and
 * reports the file's modification time. write and read each open fresh streams on the path, log
 * any exception instead of throwing it, and close both streams in finally. write reports success
 * as a boolean, while read returns null on failure.
 */
package com.huawei.appgallery.foundation.storage;

import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.fastapp.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化工具类
 * 
 *
 * @param <T> 类型
 */
public class SerializedObject<T>
{
    private static final String TAG = "SerializedObject";
    
    /**
     * Set once by the constructor; each method opens or inspects the path anew, so nothing is
     * cached between calls.
     */
    private String filePath;
    
    /**
     * 构造方法
     * 
     * @param file String
     */
    public SerializedObject(String file)
    {
        filePath = file;
    }
    
    /**
     * 写文件
     * 
     * @param entity T
     * @return boolean
     */
    public boolean write(T entity)
    {
        boolean flag = false;
        FileOutputStream outfile = null;
        ObjectOutputStream outputStream = null;
        try
        {
            // Opening the stream truncates any existing file at this path before the object is
            // written.
            outfile = new FileOutputStream(filePath);
            outputStream = new ObjectOutputStream(outfile);
            // The entity and everything it references must be Serializable, or writeObject throws
            // NotSerializableException, which is caught as an IOException below; a null entity is
            // written as a null reference and still counts as success.
            outputStream.writeObject(entity);
            // Set only after writeObject returns, so any exception leaves the result false.
            flag = true;
            if (AppLogger.isLoggable() && entity != null)
            {
                AppLogger.printDebug(TAG,
                    "write type " + entity.getClass() + " to disk sucessfully.");
            }
        }
        catch (FileNotFoundException e)
        {
            AppLogger.printError(TAG, "write file FileNotFoundException, " + getObjClass(entity));
        }
        catch (IllegalArgumentException e)
        {
            AppLogger.printError(TAG,
                "write file IllegalArgumentException, " + getObjClass(entity));
        }
        catch (IOException e)
        {
            AppLogger.printError(TAG, "write file IOException, " + getObjClass(entity));
        }
        catch (Exception e)
        {
            AppLogger.printError(TAG, "write file Exception, " + getObjClass(entity));
        }
        finally
        {
            // The object stream is closed first so its buffered bytes are flushed into the file
            // stream before that stream is closed.
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(outfile);
        }
        
        return flag;
    }
    
    /**
     * 读文件
     * 
     * @return T
     */
    public T read()
    {
        FileInputStream infile = null;
        ObjectInputStream inputStream = null;
        T sObj = null;
        try
        {
            infile = new FileInputStream(filePath);
            inputStream = new ObjectInputStream(infile);
            // Unchecked cast: the stored type is not verified here, so a mismatch only shows up as
            // a ClassCastException where the caller uses the result.
            sObj = (T) inputStream.readObject();
            if (AppLogger.isLoggable() && sObj != null)
            {
                AppLogger.printDebug(TAG,
                    "read type " + sObj.getClass() + " from disk sucessfully.");
            }
        }
        catch (FileNotFoundException e)
        {
            AppLogger.printError(TAG, "read file FileNotFoundException");
        }
        catch (ClassNotFoundException e)
        {
            AppLogger.printError(TAG, "read file ClassNotFoundException" + e.getMessage());
        }
        catch (IOException e)
        {
            AppLogger.printError(TAG, "read file IOException" + e.getMessage());
        }
        catch (IllegalArgumentException e)
        {
            AppLogger.printError(TAG, "read file IllegalArgumentException" + e.getMessage());
        }
        catch (Exception e)
        {
            AppLogger.printErrorWithThrowable(TAG, "read file Exception", e);
        }
        finally
        {
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(infile);
        }
        // Null means a missing or unreadable file, or a stored null; callers cannot tell these
        // apart.
        return sObj;
    }
    
    private String getObjClass(Object obj)
    {
        // Lets error messages name a null entity as "null" instead of throwing.
        return obj != null ? obj.getClass().toString() : "null";
    }
    
    /**
     * 获取文件上次修改时间
     * 
     * @return long
     */
    public long getFileLastModified()
    {
        File file = new File(filePath);
        // File.lastModified gives 0 when the file does not exist or cannot be read.
        return file.lastModified();
    }
}
