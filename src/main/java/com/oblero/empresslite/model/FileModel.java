/*
 * Holds one file location string, fixed at construction; being Serializable, an instance can be
 * put into a Bundle or an Intent extra.
 */
package com.oblero.empresslite.model;

import java.io.Serializable;

/**
 * A picked file. The path is the content Uri string of the file.
 */
public class FileModel implements Serializable {

    private String filePath;

    public FileModel(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
