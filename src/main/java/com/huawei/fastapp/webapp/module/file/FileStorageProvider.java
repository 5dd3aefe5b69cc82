package com.huawei.fastapp.webapp.module.file;

import androidx.core.content.FileProvider;

/**
 * file provider
 */
public class FileStorageProvider extends FileProvider {
}
