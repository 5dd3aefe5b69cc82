package com.huawei.fastapp;

import java.io.File;
import java.io.IOException;

/**
 * Files of the rpk download step.
 */
public final class RpkFileUtils {
    private RpkFileUtils() {
    }

    /**
     * A new empty file for one download, under the engine's temporary folder of the given root
     * (<root>/fastappEngineTmp/download/), with a unique name; the later steps move or delete it.
     */
    public static File createDownloadFile(String rootPath) throws IOException {
        File dir = new File(rootPath + File.separator + FastappDirUtils.FASTAPP_ENGINE_TMP_DIR + File.separator + "download");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create download folder " + dir);
        }
        return File.createTempFile("rpk", ".tmp", dir);
    }
}
