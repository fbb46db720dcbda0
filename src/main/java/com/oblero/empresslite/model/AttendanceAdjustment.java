/*
 * Outbound attendance adjustment request, built once through the constructor. It has no getters or
 * setters, so serialization is the only thing that reads it back. It pairs the recorded login and
 * logout times with the requested ones.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AttendanceAdjustment {
    @SerializedName("EmployeeId")
    private String employeeId;

    /**
     * Gson's Date handling writes both Date fields, so their text form follows the date format
     * configured on the Gson instance, or its default.
     */
    @SerializedName("AttendanceDate")
    private Date date;

    @SerializedName("AppliedDate")
    private Date appliedDate;

    @SerializedName("Reason")
    private String reason;

    @SerializedName("ApplicationType")
    private int ApplicationType;

    @SerializedName("ActualLoginTime")
    private String actualLoginTime;

    @SerializedName("ActualLogoutTime")
    private String actualLogoutTime;

    @SerializedName("UpdatedLoginTime")
    private String updatedLoginTime;

    @SerializedName("UpdatedLogoutTime")
    private String updatedLogoutTime;

    public AttendanceAdjustment(String employeeId, Date date, Date appliedDate, String reason, int applicationType,
                                String actualLoginTime, String actualLogoutTime, String updatedLoginTime,
                                String updatedLogoutTime) {
        this.employeeId = employeeId;
        this.date = date;
        this.appliedDate = appliedDate;
        this.reason = reason;
        // No this. prefix is needed because the capitalized field name differs from the parameter.
        ApplicationType = applicationType;
        this.actualLoginTime = actualLoginTime;
        this.actualLogoutTime = actualLogoutTime;
        this.updatedLoginTime = updatedLoginTime;
        this.updatedLogoutTime = updatedLogoutTime;
    }
}
