/*
 * Dispatches bridge calls to a FileStorage module by public name after checking that the target is
 * a non-null FileStorage, logging and returning null otherwise. Fifteen names are tested in
 * sequence, and each forwards the positional args with casts matching its parameters and then
 * returns null. There is no field path, so only methodInfo drives dispatch.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.file.FileStorage;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class FileStorageInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "FileStorageInvoker";

    public FileStorageInvoker(String pubClassEntry) {
        super(FileStorage.class, pubClassEntry);
    }

    @Override
    public Object invoke(Object object, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF("FileStorageInvoker", "instance is null");
            return null;
        }
        if (!(object instanceof FileStorage)) {
            FastLogUtils.eF("FileStorageInvoker", "unmatch instance" + object.getClass());
            return null;
        }
        FileStorage instance = (FileStorage)object;
        if (methodInfo != null) {
            String publicName = methodInfo.getName();
            // readArrayBuffer, access, rmdir, writeArrayBuffer and mkdir cast args[0] to
            // JSONObject, while writeText, move, readText, list, delete, copyFileToPublicDir, get
            // and copy pass args[0] uncast; all of them take args[1] as a JSCallback.
            if ("readArrayBuffer".equals(publicName)) {
                instance.readArrayBuffer((JSONObject)args[0],(JSCallback)args[1]);
                return null;
            }if ("writeText".equals(publicName)) {
                instance.writeText(args[0],(JSCallback)args[1]);
                return null;
            }if ("move".equals(publicName)) {
                instance.move(args[0],(JSCallback)args[1]);
                return null;
            }if ("access".equals(publicName)) {
                instance.access((JSONObject)args[0],(JSCallback)args[1]);
                return null;
            }if ("readText".equals(publicName)) {
                instance.readText(args[0],(JSCallback)args[1]);
                return null;
            }if ("rmdir".equals(publicName)) {
                instance.rmdir((JSONObject)args[0],(JSCallback)args[1]);
                return null;
            }if ("list".equals(publicName)) {
                instance.list(args[0],(JSCallback)args[1]);
                return null;
            }if ("delete".equals(publicName)) {
                // Names are case-sensitive exact matches, so e.g. "Delete" falls through to the
                // final null.
                instance.delete(args[0],(JSCallback)args[1]);
                return null;
            }if ("writeArrayBuffer".equals(publicName)) {
                instance.writeArrayBuffer((JSONObject)args[0],(JSCallback)args[1]);
                return null;
            }if ("copyFileToPublicDir".equals(publicName)) {
                instance.copyFileToPublicDir(args[0],(JSCallback)args[1]);
                return null;
            }if ("get".equals(publicName)) {
                instance.get(args[0],(JSCallback)args[1]);
                return null;
            }if ("removeAllEventListeners".equals(publicName)) {
                // Takes one String, so args may hold a single element here.
                instance.removeAllEventListeners((String)args[0]);
                return null;
            }if ("copy".equals(publicName)) {
                instance.copy(args[0],(JSCallback)args[1]);
                return null;
            }if ("mkdir".equals(publicName)) {
                instance.mkdir((JSONObject)args[0],(JSCallback)args[1]);
                return null;
            }if ("addEventListener".equals(publicName)) {
                // Needs three elements: two Strings and a raw Map.
                instance.addEventListener((String)args[0],(String)args[1],(Map)args[2]);
                return null;
            }
        }
        // Reached when methodInfo is null or its name matches none of the fifteen strings.
        return null;
    }
}
