/*
 * Holds one attendance day that Gson fills from the server's JSON by writing the private fields
 * directly. There is no constructor and no setter, so the getters return exactly what the JSON
 * held, and null for any string key that was missing.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One day of an employee's attendance. AttendanceDate is dd-MM-yyyy; StatusId is one of the
 * AppGlobals status codes (PRESENT ... DAY_OFF).
 */
public class AttendanceHistory implements Serializable {

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("AttendanceDate")
    private String attendanceDate;

    @SerializedName("InTime")
    private String inTime;

    @SerializedName("OutTime")
    private String outTime;

    /**
     * A missing StatusId key leaves the primitive at 0 rather than failing the parse.
     */
    @SerializedName("StatusId")
    private int statusId;

    @SerializedName("Status")
    private String status;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getInTime() {
        return inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public int getStatusId() {
        return statusId;
    }

    public String getStatus() {
        return status;
    }
}
