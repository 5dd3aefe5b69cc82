// Stand-in for the secure SDK's ZipUtil: unzipping with limits. Entries must stay inside the target folder,
// the unpacked bytes may not pass topSize nor the entries topFileNumbers; a refused or failed unzip leaves
// nothing it wrote behind when deleteOnFailure is set.
package com.huawei.secure.android.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil {
    private ZipUtil() {
    }

    public static boolean unZip(String zipFile, String targetDir, long topSize, int topFileNumbers,
        boolean deleteOnFailure) throws SecurityCommonException {
        if (zipFile == null || zipFile.isEmpty() || targetDir == null || targetDir.isEmpty()
            || topSize <= 0 || topFileNumbers <= 0) {
            throw new IllegalArgumentException("bad unzip arguments");
        }
        File target = new File(targetDir);
        List<File> written = new ArrayList<>();
        boolean done = false;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            String root = target.getCanonicalPath() + File.separator;
            long total = 0;
            int count = 0;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (++count > topFileNumbers) {
                    throw new SecurityCommonException("too many entries");
                }
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new SecurityCommonException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                written.add(out);
                try (OutputStream os = new FileOutputStream(out)) {
                    total = copy(in, os, buffer, total, topSize);
                }
            }
            done = true;
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (!done && deleteOnFailure) {
                for (File file : written) {
                    file.delete();
                }
            }
        }
    }

    private static long copy(InputStream in, OutputStream os, byte[] buffer, long total, long topSize)
        throws IOException, SecurityCommonException {
        int read;
        while ((read = in.read(buffer)) > 0) {
            total += read;
            if (total > topSize) {
                throw new SecurityCommonException("unzipped size over the limit");
            }
            os.write(buffer, 0, read);
        }
        return total;
    }
}
