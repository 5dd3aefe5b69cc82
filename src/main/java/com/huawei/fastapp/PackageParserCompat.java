/*
 * Parses an APK file with the platform's hidden PackageParser and then calls its non-public
 * collectCertificates through reflection, so the returned package carries signing data.
 * parsePackage2 picks a nested parser by SDK level. Pie and later, and preview builds at Oreo MR1
 * level or above, use a static (Package, boolean) form. Other builds from Nougat up use a static
 * (Package, int) form, and older ones use the Lollipop variant, which calls an instance (Package,
 * int) form and logs rather than failing if the reflective call throws.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageParser;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Package parser compat
 */
public final class PackageParserCompat {
    /**
     * 解析安装包
     *
     * @throws PackageParser.PackageParserException
     */
    public static final PackageParser.Package parsePackage2(Context context, File file, int flags) throws PackageParser.PackageParserException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return PackageParserPie.parse(context, file, flags);
        }
        // Preview builds at Oreo MR1 level or above take the Pie path as well, since the check
        // above only matches released Pie-or-later levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && Build.VERSION.PREVIEW_SDK_INT != 0) {
            return PackageParserPie.parse(context, file, flags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return PackageParserNougat.parse(context, file, flags);
        }
        return PackageParserLollipop.parse(context, file, flags);
    }

    public static final class PackageParserPie {

        public static final PackageParser.Package parse(Context context, File file, int flags) throws PackageParser.PackageParserException {
            PackageParser packageParser = new PackageParser();
            PackageParser.Package packageInfo = packageParser.parsePackage(file, flags);

            Class<PackageParser> klass = PackageParser.class;
            String methodName = "collectCertificates";
            Class[] parameterTypes = {PackageParser.Package.class, boolean.class};
            Object[] args = {packageInfo, false};
            // Null receiver makes this a static call; false is passed as the boolean argument.
            ReflectUtil.invokeMethod(klass, null, methodName, parameterTypes, args);

            return packageInfo;
        }
    }

    public static final class PackageParserLollipop {

        public static final PackageParser.Package parse(Context context, File file, int flags) throws PackageParser.PackageParserException {
            PackageParser packageParser = new PackageParser();
            PackageParser.Package packageInfo = packageParser.parsePackage(file, flags);

            // Only this variant catches a Throwable from the reflective call; it logs the message
            // and still returns the parsed package.
            try {
                ReflectUtil.invokeMethod(PackageParser.class, packageParser, "collectCertificates",
                        new Class[] {PackageParser.Package.class, int.class}, new Object[] {packageInfo, flags});
            } catch(Throwable e) {
                SkinLog.error("PackageParserLollipop occurred exception" + e.getMessage());
            }
            return packageInfo;
        }
    }

    public static final class PackageParserNougat {

        public static final PackageParser.Package parse(Context context, File file, int flags) throws PackageParser.PackageParserException {
            PackageParser packageParser = new PackageParser();
            PackageParser.Package packageInfo = packageParser.parsePackage(file, flags);

            Class<PackageParser> klass = PackageParser.class;
            String methodName = "collectCertificates";
            Class[] parameterTypes = {PackageParser.Package.class, int.class};
            Object[] args = {packageInfo, flags};
            // Static call again, with the caller's parse flags forwarded as the int argument.
            ReflectUtil.invokeMethod(klass, null, methodName, parameterTypes, args);

            return packageInfo;
        }
    }

    public static final class PackageParserLegacy {

        public static final PackageParser.Package parse(Context context, File file, int flags) {
            // The parser is built through reflection from the file's canonical path, and
            // parsePackage is then looked up with a (File, String, DisplayMetrics, int) signature,
            // fed that same path and the context's display metrics.
            PackageParser packageParser = (PackageParser) ReflectUtil.newInstance(PackageParser.class,
                    new Class[] {String.class}, new Object[] {FileUtils6.getCanonicalPathSafe(file)});
            PackageParser.Package packageInfo = (PackageParser.Package) ReflectUtil.invokeMethod(PackageParser.class,
                    packageParser, "parsePackage", new Class[] {File.class, String.class, DisplayMetrics.class, int.class},
                    new Object[] {file, FileUtils6.getCanonicalPathSafe(file), context.getResources().getDisplayMetrics(), flags});

            Class<PackageParser> klass = PackageParser.class;
            String methodName = "collectCertificates";
            Class[] parameterTypes = {PackageParser.Package.class, int.class};
            Object[] args = {packageInfo, flags};
            // Unlike the Pie and Nougat variants, collectCertificates is invoked on the parser
            // instance here rather than with a null receiver.
            ReflectUtil.invokeMethod(klass, packageParser, methodName, parameterTypes, args);

            return packageInfo;
        }
    }
}
