/*
 * Holds the file info the server gives for an interactive picture book: the encrypted download
 * address, its MD5, creation time and size, each read through a getter.
 */
package com.evronia.yayagushi.model.resource;

import com.evronia.yayagushi.base.BaseModel;

/**
 * The package file of an interactive picture book.
 */
public class InteractionFile extends BaseModel {

    private static final long serialVersionUID = 1L;

    private FileInfoBean fileInfo;

    /**
     * Null until the answer fills it in, so callers check it before reading.
     */
    public FileInfoBean getFileInfo() {
        return fileInfo;
    }

    /**
     * Nested inside fileInfo to match the answer's shape, so readers go through getFileInfo()
     * first.
     */
    public static class FileInfoBean extends BaseModel {

        private static final long serialVersionUID = 1L;

        /**
         * The download address, DES text (see DESUtil).
         */
        private String filePath;
        private String fileMd5;
        private long createTime;
        private long fileSize;

        public String getFilePath() {
            return filePath;
        }

        public String getFileMd5() {
            return fileMd5;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getFileSize() {
            return fileSize;
        }
    }
}
