/*
 * Request body for an application, filled field by field through setters only. There are no
 * getters, so Gson serialization is how its values are read. One class covers dates, times,
 * client, transport, remarks and slot.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LeaveApply {
    @SerializedName("FromDate")
    private String fromDate;

    @SerializedName("ToDate")
    private String toDate;

    @SerializedName("Reason")
    private String Reason;

    @SerializedName("AppliedDate")
    private String AppliedDate;

    @SerializedName("EmployeeId")
    private String EmployeeId;

    /**
     * An int defaults to 0 and is always serialized. String and Date fields left unset stay null,
     * and a default Gson instance omits them. For example, setting only the dates and the reason
     * sends those plus ApplicationType 0.
     */
    @SerializedName("ApplicationType")
    private int ApplicationType;

    /**
     * The only Date field, so its text form follows the Gson instance's date format, unlike the
     * other dates, which the caller supplies as strings.
     */
    @SerializedName("AttendanceDate")
    private Date AttendanceDate;

    @SerializedName("FromTime")
    private String FromTime;

    @SerializedName("ToTime")
    private String ToTime;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("Transportation")
    private String Transportation;

    @SerializedName("Remarks")
    private String Remarks;

    /**
     * Slote and Slot are distinct keys with distinct setters; setting one leaves the other null.
     */
    @SerializedName("Slote")
    private String Slote;

    @SerializedName("Slot")
    private String Slot;

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }

    public void setSlot(String slot) {
        Slot = slot;
    }

    public void setAttendanceDate(Date attendanceDate) {
        AttendanceDate = attendanceDate;
    }

    public void setAppliedDate(String appliedDate) {
        AppliedDate = appliedDate;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public void setToTime(String toTime) {
        ToTime = toTime;
    }

    public void setFromTime(String fromTime) {
        FromTime = fromTime;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public void setTransportation(String transportation) {
        Transportation = transportation;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public void setSlote(String slote) {
        Slote = slote;
    }

    public void setApplicationType(int applicationType) {
        ApplicationType = applicationType;
    }

    public void setFromDate(String mFromDate) {
        fromDate = mFromDate;
    }

    public void setToDate(String mToDate) {
        toDate = mToDate;
    }
}
