package com.huawei.fastapp.commons.adapter;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.utils.FileUtil;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.URIAdapter;

import java.io.File;

/**
 * <p>the implementation of {@link URIAdapter}.</p>
 * It is responsible for convert an uri to a Android built-in one.
 */
public class FastUriAdapter implements URIAdapter {

    private static final String TAG = "FastUriAdapter" ;

    /**
     * rewrite the uri
     *
     * @param instance Weex instance
     * @param scenes which scene of the uri
     * @param uri source uri
     * @return the proper uri
     */
    @NonNull
    @Override
    public Uri rewrite(WXSDKInstance instance, String scenes, Uri uri) {
        if (uri == null) {
            return uri;
        } else if (uri.isRelative()) {
            if(instance instanceof FastSDKInstance) {
                String filePath = ((FastSDKInstance) instance).getJsEventHandler().resolvePath(uri.toString()) ;
                File targetFile = new File(filePath) ;
                return Uri.fromFile(targetFile) ;
            }else{
                return uri ;
            }
        } else if ("internal".equalsIgnoreCase(uri.getScheme())) {
            // internal: URIs are turned into a path by FileUtil and reparsed.
            return Uri.parse(FileUtil.instanceUriToPath(instance,uri.toString())) ;
        } else {
            FastAppLog.debug(TAG, "Other cases.");
            return uri;
        }
    }

}
