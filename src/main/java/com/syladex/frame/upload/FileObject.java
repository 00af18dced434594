/*
 * Mutable holder for one uploaded file, filled through setters: fileName is the name as uploaded,
 * file is where it was stored, and fileSize stays 0 until it is set.
 */
package com.syladex.frame.upload;

import java.io.File;

/**
 * 업로드된 파일 하나의 정보 (원래 이름, 타입, 저장된 파일, 크기)
 */
public class FileObject {

    private String fileName;

    private String fileType;

    private File file;

    private long fileSize;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
