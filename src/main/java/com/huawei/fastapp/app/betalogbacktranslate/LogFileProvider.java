package com.huawei.fastapp.app.betalogbacktranslate;

import androidx.core.content.FileProvider;

/**
 * 日志文件使用的FileProvider
 *
 */
public class LogFileProvider extends FileProvider {
}
