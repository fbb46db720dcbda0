/*
 * Read-only employee directory result filled by Gson, giving name, designation, department,
 * division, contact details and blood group. It is Serializable for Java object streams.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmployeeSearch implements Serializable {

    @SerializedName("Designation")
    private String Designation;

    @SerializedName("EmployeeName")
    private String EmployeeName;

    @SerializedName("DepartmentName")
    private String DepartmentName;

    @SerializedName("OfficialEmail")
    private String OfficialEmail;

    public String getBloodGroup() {
        return BloodGroup;
    }

    @SerializedName("DivisionName")
    private String DivisionName;

    /**
     * The contact number is text, so leading zeros and a plus sign survive.
     */
    @SerializedName("ContactNo")
    private String ContactNo;

    @SerializedName("BloodGroup")
    private String BloodGroup;

    public String getDepartmentName() {
        return DepartmentName;
    }

    public int getEmployeeId() {
        return EmployeeId;
    }

    /**
     * EmployeeId is an int here, while Anniversary, AttendanceApproval and other models in this
     * package hold it as a String, so convert when passing it between them.
     */
    @SerializedName("EmployeeId")
    private int EmployeeId;

    public String getDesignation() {
        return Designation;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getDivisionName() {
        return DivisionName;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public String getOfficialEmail() {
        return OfficialEmail;
    }
}
