/*
 * Holds a map style response: the shared base response fields, a style version string and a list
 * of entries for style files. Each entry is a nested bean with string fields for one file, read
 * and written through plain accessors without validation. A second nested class pairs only a file
 * name with its check value and is filled through its constructor. Setters store references as
 * given, so a list passed in stays shared with the caller.
 */
package com.huawei.hms.maps.provider.client.mapstyle.dto;

import com.huawei.hms.maps.foundation.dto.BaseResponseDTO;

import java.util.List;

/**
 * MapStyleResponseDTO
 *
 */
public class MapStyleResponseDTO extends BaseResponseDTO {
    /**
     * Null until set, because no empty list is created by default, so callers must check it before
     * iterating.
     */
    private List<StyleFileListBean> styleFileList;
    /**
     * Kept as text; nothing here parses or orders it.
     */
    private String styleVersion;

    public List<StyleFileListBean> getStyleFileList() {
        return styleFileList;
    }

    public String getStyleVersion() {
        return styleVersion;
    }

    public void setStyleFileList(List<StyleFileListBean> styleFileList) {
        this.styleFileList = styleFileList;
    }

    public void setStyleVersion(String styleVersion) {
        this.styleVersion = styleVersion;
    }

    public static class StyleFileListBean {


        /**
         * 下载地址
         */
        private String downloadUrl;

        /**
         * 文件校验码
         */
        private String fileCheck;

        /**
         * 文件名称
         */
        private String fileName;

        /**
         * 文件大小
         */
        private String fileSize;

        /**
         * 文件类型
         */
        private String fileType;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getFileCheck() {
            return fileCheck;
        }

        public String getFileName() {
            return fileName;
        }

        /**
         * The size is text, so callers must parse it into a number themselves.
         */
        public String getFileSize() {
            return fileSize;
        }

        public String getFileType() {
            return fileType;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setFileCheck(String fileCheck) {
            this.fileCheck = fileCheck;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }
    }

    /**
     * Unlike StyleFileListBean, this class takes both values at construction and declares no
     * no-argument constructor.
     */
    public static class StyleFileInfo {
        private String fileName;
        private String fileCheck;

        public StyleFileInfo(String fileName, String fileCheck) {
            this.fileName = fileName;
            this.fileCheck = fileCheck;
        }

        public String getFileCheck() {
            return fileCheck;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileCheck(String fileCheck) {
            this.fileCheck = fileCheck;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
