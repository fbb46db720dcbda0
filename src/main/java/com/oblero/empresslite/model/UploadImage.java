/*
 * Pairs an employee id with an image string in public fields.
 */
package com.oblero.empresslite.model;

public class UploadImage {
    public String EmployeeId;
    public String ImageString;
}
