package com.huawei.fastapp;

import java.io.File;
import java.io.InputStream;

/**
 * Request to upload a file or an input stream.
 */
public class FileUploadRequest2 extends AbstractParamBuilder {
    public File file;
    public InputStream inputStream;
    /**
     * This default is replaced by whatever the full constructor receives, even null.
     */
    public ObjectMetadata metadata = new ObjectMetadata();
    public String name;
    /**
     * Stored as a raw UploadCallback, so the type argument given to withCallback is not kept.
     */
    public UploadCallback callback = null;
    public String mimeType;

    /**
     * Creates a new UploadFileRequest which will upload data from the specified file.
     *
     * @param key      key
     * @param nodeName nodeName
     * @param file     file File
     */
    public FileUploadRequest2(String key,String nodeName, File file) {
        // The null checks run only after this(...) has set the fields, because Java requires
        // this(...) first.
        this(key,nodeName,file, null, new ObjectMetadata());
        ArgChecks.requireNonNullMessage(file, "file should not be null.");
    }

    /**
     * Creates a new UploadFileRequest which will upload data from the specified file.
     *
     * @param key      key
     * @param nodeName nodeName
     * @param file     file File
     * @param metadata metadata Metadata
     */
    public FileUploadRequest2(String key,String nodeName, File file, ObjectMetadata metadata) {
        // Checks file and then metadata, after the fields are assigned.
        this(key,nodeName,file, null, metadata);
        ArgChecks.requireNonNullMessage(file, "file should not be null.");
        ArgChecks.requireNonNullMessage(metadata, "metadata should not be null.");
    }

    /**
     * Creates a new UploadFileRequest which will upload data from the specified inputStream.
     *
     * @param key         key
     * @param nodeName    nodeName
     * @param inputStream inputStream stream to upload
     */
    public FileUploadRequest2(String key,String nodeName,InputStream inputStream) {
        // Only inputStream is checked. The file field stays null.
        this(key,nodeName,null, inputStream, new ObjectMetadata());
        ArgChecks.requireNonNullMessage(inputStream, "inputStream should not be null.");
    }

    /**
     * Creates a new UploadFileRequest which will upload data from the specified inputStream.
     *
     * @param key         key
     * @param nodeName    nodeName
     * @param inputStream inputStream stream to upload
     * @param metadata    metadata Metadata
     */
    public FileUploadRequest2(String key,String nodeName, InputStream inputStream, ObjectMetadata metadata) {
        // Checks inputStream and then metadata, after assignment.
        this(key,nodeName, null, inputStream, metadata);
        ArgChecks.requireNonNullMessage(inputStream, "inputStream should not be null.");
        ArgChecks.requireNonNullMessage(metadata, "metadata should not be null.");
    }

    /**
     * No checks happen here: file and inputStream may both be set or both null. The name and
     * mimeType fields are left null.
     */
    public FileUploadRequest2(String key,String nodeName,File file2, InputStream inputStream, ObjectMetadata metadata) {
        super(key,nodeName);
        this.file = file2;
        this.inputStream = inputStream;
        this.metadata = metadata;
    }

    /**
     * withKey
     *
     * @param key key
     * @return FileUploadRequest
     */
    @Override
    public FileUploadRequest2 withKey(String key) {
        setKey(key);
        return this;
    }

    /**
     * set upload file
     *
     * @param file file
     * @return set upload file
     */
    public FileUploadRequest2 withFile(File file) {
        setFile(file);
        return this;
    }

    /**
     * set inputStream using
     *
     * @param inputStream input Stream
     * @return FileUploadRequest
     */
    public FileUploadRequest2 withInputStream(InputStream inputStream) {
        setInputStream(inputStream);
        return this;
    }

    @Override
    public FileUploadRequest2 withName(String name) {
        // Sets the node name through setNodeName, not the name field. getName returns only what
        // setName stored.
        setNodeName(name);
        return this;
    }

    /**
     * set file metadata
     *
     * @param metadata Metadata
     * @return FileUploadRequest
     */
    public FileUploadRequest2 withMetadata(ObjectMetadata metadata) {
        this.setMetadata(metadata);
        return this;
    }

    /**
     * set upload callback
     *
     * @param callback UploadCallback
     * @return FileUploadRequest
     * @param <T> request type
     */
    public <T extends FileUploadRequest2> FileUploadRequest2 withCallback(UploadCallback<T> callback) {
        // The type argument T is not checked against this request's class.
        this.callback = callback;
        return this;
    }

    @Override
    public FileUploadRequest2 withOption(AppIdentity2 description) {
        setOption(description);
        return this;
    }

    /**
     * setMimeType
     *
     * @param mimeType type object
     * @return FileUploadRequest
     */
    public FileUploadRequest2 withMimeType(String mimeType) {
        // Stores the value as given, with no format check.
        this.setMimeType(mimeType);
        return this;
    }

    public File getFile() {
        return this.file;
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

    public ObjectMetadata getMetadata() {
        return this.metadata;
    }

    public String getName() {
        return this.name;
    }

    public UploadCallback getCallback() {
        return this.callback;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }

    public void setName(String name) {
        this.name = name;
    }

    public <T extends FileUploadRequest2> void setCallback(UploadCallback<T> callback) {
        this.callback = callback;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
