/*
 * Record of one submitted application as returned in JSON: who applied, the date range, the
 * reason, the adjustment and movement types, and its workflow state. Gson fills it from the
 * annotated keys, and it is Serializable so a whole instance can go through Java object streams.
 * Only ApplicationType can change after creation, through its setter; every other field is
 * read-only.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttendanceApproval implements Serializable
{
    @SerializedName("ApplicationType")
    private int ApplicationType;

    /**
     * Numeric adjustment code; AdjustmentTypeName below carries a readable name, and both are read
     * from the payload independently.
     */
    @SerializedName("AdjustmentType")
    private int AdjustmentType;

    @SerializedName("AppliedDate")
    private String AppliedDate;

    @SerializedName("EmployeeId")
    private String EmployeeId;

    @SerializedName("EmployeeName")
    private String EmployeeName;

    @SerializedName("FromDate")
    private String FromDate;

    @SerializedName("IsProcess")
    private int IsProcess;

    @SerializedName("Reason")
    private String Reason;

    @SerializedName("AdjustmentTypeName")
    private String AdjustmentTypeName;

    @SerializedName("MovementType")
    private int MovementType;


    /**
     * RefId and StateId are integers with the same names as ActionMethod's RefId and StateId
     * fields; StateName and Status are text.
     */
    @SerializedName("RefId")
    private int RefId;

    @SerializedName("StateId")
    private int StateId;

    @SerializedName("StateName")
    private String StateName;

    @SerializedName("Status")
    private String Status;

    @SerializedName("ToDate")
    private String ToDate;


    public int getApplicationType() {
        return ApplicationType;
    }

    /**
     * The only setter, so callers can overwrite the deserialized application type while every
     * other field stays as received.
     */
    public void setApplicationType(int applicationType) {
        ApplicationType = applicationType;
    }

    public int getAdjustmentType() {
        return AdjustmentType;
    }

    public String getAppliedDate() {
        return AppliedDate;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getFromDate() {
        return FromDate;
    }

    public int getIsProcess() {
        return IsProcess;
    }

    public String getReason() {
        return Reason;
    }

    public int getRefId() {
        return RefId;
    }

    public int getStateId() {
        return StateId;
    }

    public String getStateName() {
        return StateName;
    }

    public String getStatus() {
        return Status;
    }

    public String getToDate() {
        return ToDate;
    }

    public String getAdjustmentTypeName() {
        return AdjustmentTypeName;
    }

    public int getMovementType() {
        return MovementType;
    }
}
