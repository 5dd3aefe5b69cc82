package com.huawei.fastapp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * File reading and path translation helpers
 */
public class FileUtils3 {
    public static final String TAG = "FileUtils";

    /**
     * Closes the input first, then the output. An IOException from the input skips closing the
     * output. Exceptions are swallowed, so callers never see a close failure.
     */
    public static void closeStreams(InputStream is, OutputStream os) {
        try {
            if (is != null) {
                is.close();
            }

            if (os != null) {
                os.close();
            }
        } catch (IOException e) {
            e.toString();
        }
    }

    /**
     * get string from file.
     *
     * @param file The file to be read.
     * @return String Content Of File.
     */
    public static String readFileToString(File file) {
        // A null or missing file gives "", the same as a read failure, so callers cannot tell
        // either case from an empty file.
        if (file == null || !file.exists()) {
            return "";
        }

        FileInputStream fis = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            fis = new FileInputStream(file);
            byte[] buf = new byte[4096];
            int len = 0;
            // read returns -1 only at end of stream, so the loop stops there; a zero-length read
            // just writes nothing.
            while ((len = fis.read(buf)) >= 0) {
                byteArrayOutputStream.write(buf, 0, len);
            }

            // Bytes are decoded with the platform default charset, not a fixed encoding.
            return new String(byteArrayOutputStream.toByteArray(), Charset.defaultCharset());
        } catch (Exception e) {
            return "";
        } finally {
            // This runs on both the success return and the failure return.
            closeStreams(fis, byteArrayOutputStream);
        }
    }

    /**
     * Translates a path for the given component.
     *
     * @param component The component the path belongs to.
     * @param path The path to be translated.
     * @return The translated path.
     */
    public static String translateText(HostComponent component, String path) {
        return FileUtils2.resolveInstanceUri(component, path);
    }

    /**
     * Translates a path using the instance of the given component.
     *
     * @param component The component the path belongs to.
     * @param path The path to be translated.
     * @return The translated path.
     */
    public static String translateTextInContext(HostComponent component, String path) {
        // Unlike translateText, the path is resolved against the component's instance rather than
        // the component itself.
        return FileUtils2.toInternalUri(new FilePathResolver(component.getInstance()), path);
    }


    /**
     * Writes the bytes to the file, replacing what it held.
     */
    public static void write(File file, byte[] data) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
