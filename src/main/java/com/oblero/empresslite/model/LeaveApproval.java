/*
 * Holds one leave application as decoded from JSON. Each field is bound to its key by
 * @SerializedName and exposed only through getters, so the instance is read-only once filled.
 * Implementing Serializable lets the whole record travel by Java object serialization, since every
 * field is a String or an int.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeaveApproval implements Serializable {

    /**
     * A missing StateId or LeaveRefId key leaves that int at 0, which cannot be told apart from a
     * real zero.
     */
    @SerializedName("StateId")
    private int StateId;

    @SerializedName("EmployeeName")
    private String EmployeeName;

    @SerializedName("LeaveId")
    private String leaveId;

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("LeaveTypeName")
    private String leaveTypeName;

    @SerializedName("LeaveReason")
    private String leaveReason;

    @SerializedName("Status")
    private String status;

    /**
     * Dates and TotalDays stay as the raw strings from the payload, and nothing here parses or
     * checks their format.
     */
    @SerializedName("FromDate")
    private String startDate;

    @SerializedName("ToDate")
    private String endDate;

    @SerializedName("AppliedDate")
    private String appaliedDate;

    @SerializedName("ApprovedDate")
    private String approveDate;

    @SerializedName("TotalDays")
    private String totalDays;

    @SerializedName("LeaveRefId")
    private int LeaveRefId;

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getLeaveId() {
        return leaveId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getLeaveTypeName() {
        return leaveTypeName;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public String getStatus() { return status; }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getAppaliedDate() { return appaliedDate; }

    public String getApproveDate() { return approveDate; }

    public String getTotalDays() {
        return totalDays;
    }

    public int getStateId() {
        return StateId;
    }

    public int getLeaveRefId() {
        return LeaveRefId;
    }
}
