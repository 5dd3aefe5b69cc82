package com.huawei.fastapp.album.app.multifile;

/**
 * 选择多个文件的启动入口
 *
 */
public class MultiFilePickActivityEntry5 extends MultiFilePickActivity {
}
