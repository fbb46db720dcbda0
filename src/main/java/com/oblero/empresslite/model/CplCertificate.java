/*
 * Outbound record of a worked date, an employee id and a reason, set by the constructor or
 * setters. It has no getters, so only serialization reads it.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

public class CplCertificate {
    public void setCplDate(String cplDate) {
        this.cplDate = cplDate;
    }

    /**
     * The Java name is cplDate, but the value is serialized under DateOfWork; reason likewise goes
     * out as ReasonOfWork.
     */
    @SerializedName("DateOfWork")
    private String cplDate;

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("ReasonOfWork")
    private String reason;

    public CplCertificate(String cplDate, String employeeId, String reason) {
        this.cplDate = cplDate;
        this.employeeId = employeeId;
        this.reason = reason;
    }
}
