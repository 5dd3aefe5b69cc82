/*
 * Holds the input stream, its reader, the buffered reader over it and the output stream of one
 * exchange in plain fields, so whoever filled them can close each one later. It opens and closes
 * nothing itself.
 */
package com.huawei.fastapp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The streams of one HTTP exchange, kept together so that the caller can close them afterwards.
 */
public class StreamHolder {
    /**
     * Each field stays null until its setter is called, so code that closes them must check for
     * null.
     */
    private InputStream inputStream;
    private InputStreamReader inputStreamReader;
    private BufferedReader bufferedReader;
    private DataOutputStream output;

    /**
     * getInput and getInputStream return the same field.
     */
    public InputStream getInput() {
        return inputStream;
    }

    public DataOutputStream getOutput() {
        return output;
    }

    public void setOutput(DataOutputStream output) {
        this.output = output;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStreamReader getInputStreamReader() {
        return inputStreamReader;
    }

    public void setInputStreamReader(InputStreamReader inputStreamReader) {
        this.inputStreamReader = inputStreamReader;
    }

    public BufferedReader getBufferedReader() {
        return bufferedReader;
    }

    public void setBufferedReader(BufferedReader bufferedReader) {
        this.bufferedReader = bufferedReader;
    }
}
