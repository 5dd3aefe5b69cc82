package com.huawei.quickapp.framework.ui.view;

import com.facebook.soloader.SoLoader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Test support: Yoga's JNI library (target/native/libyoga.so, built by build/yoga-jni.sh, found on
 * java.library.path) for the running Robolectric sandbox. The JVM binds a library file to the first class loader
 * that loads it, and each sandbox is another class loader: SoLoader here loads a copy of its own.
 */
public final class YogaLibrary {
    private YogaLibrary() {
    }

    /** Call before the test's code lays out with Yoga. */
    public static void loadInThisSandbox() {
        SoLoader.setSystemLoadLibraryWrapper(YogaLibrary::load);
    }

    private static void load(String name) {
        String fileName = System.mapLibraryName(name);
        for (String directory : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            File library = new File(directory, fileName);
            if (library.isFile()) {
                try {
                    Path copy = Files.createTempFile(name, fileName);
                    copy.toFile().deleteOnExit();
                    Files.copy(library.toPath(), copy, StandardCopyOption.REPLACE_EXISTING);
                    System.load(copy.toString());
                    return;
                } catch (IOException e) {
                    throw new UnsatisfiedLinkError(library + ": " + e.getMessage());
                }
            }
        }
        System.loadLibrary(name);
    }
}
