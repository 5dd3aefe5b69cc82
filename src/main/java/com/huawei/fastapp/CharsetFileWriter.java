/*
 * Writes characters to a file in the named charset.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * CharsetFileWriter class
 */
public class CharsetFileWriter extends OutputStreamWriter {
    /**
     * constructor of CharsetFileWriter
     */
    public CharsetFileWriter(File file, String charset) throws IOException {
        // FileOutputStream truncates an existing file, or throws FileNotFoundException if the file
        // can't be opened.
        super(new FileOutputStream(file), charset);
    }
}
