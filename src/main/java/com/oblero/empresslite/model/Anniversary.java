/*
 * Read-only record of an employee's work anniversary, filled by Gson from the annotated JSON keys.
 * It has no setters or constructor, so reflection is the only way values arrive.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

public class Anniversary {


    public String getEmployeeId() {
        return EmployeeId;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getAnniversaryDate() {
        return AnniversaryDate;
    }

    /**
     * Years is held as text, so numeric comparison or arithmetic needs parsing first.
     */
    public String getYears() {
        return Years;
    }

    @SerializedName("EmployeeId")
    private String EmployeeId;

    @SerializedName("EmployeeName")
    private String EmployeeName;

    @SerializedName("AnniversaryDate")
    private String AnniversaryDate;

    @SerializedName("Years")
    private String Years;
}
