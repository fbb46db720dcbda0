/*
 * Upload descriptor with an employee id, an extension, a file type and a file name, set via the
 * constructor or setters and serialized by Gson.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

import okhttp3.MultipartBody;

public class FileUploadModel {

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @SerializedName("EmployeeId")
    private String employeeId;

    /**
     * Written under the key Extention exactly as the annotation spells it; changing the annotation
     * changes the key on the wire.
     */
    @SerializedName("Extention")
    private String fileExtension;

    @SerializedName("FileType")
    private String fileType;

    @SerializedName("FileName")
    private String fileName;

    @SerializedName("")
    private MultipartBody.Part file;

    /**
     * The parameter order (employee id, extension, type, name) differs from the assignment order;
     * all are Strings, so a swap at the call site still compiles.
     */
    public FileUploadModel(String employeeId, String fileExtension, String fileType, String fileName) {
        this.fileName = fileName;
        this.employeeId = employeeId;
        this.fileExtension = fileExtension;
        this.fileType = fileType;
    }
}
