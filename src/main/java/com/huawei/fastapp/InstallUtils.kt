/*
 * Checks whether a package is installed by asking the package manager for its info, treating any
 * lookup failure as absent.
 */
package com.huawei.fastapp

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

class InstallUtils {
    companion object{
        const val TAG = "InstallUtils"
        fun isInstalled(context:Context?,pkgName:String?):Boolean{
            // A null context or package name returns false with no lookup.
            if (context==null||pkgName==null){
                return false
            }
            var packageInfo:PackageInfo? = null
            try {
                packageInfo = context.packageManager.getPackageInfo(pkgName,16384)
            }catch (e:PackageManager.NameNotFoundException){

            }catch (e:java.lang.RuntimeException){

            }
            // Both caught exceptions leave packageInfo null, so they report not installed.
            return packageInfo!=null
        }
    }
}
