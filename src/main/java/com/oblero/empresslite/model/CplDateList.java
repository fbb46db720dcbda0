/*
 * Mutable entry pairing a CoffId with several date strings and a description. Gson or the
 * constructor fills it, and it is exposed through paired getters and setters.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

public class CplDateList {

    public void setCplDate(String cplDate) {
        this.cplDate = cplDate;
    }

    public void setcOffId(int cOffId) {
        this.cOffId = cOffId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDateOfWork(String dateOfWork) {
        this.dateOfWork = dateOfWork;
    }

    public void setHolidayDate(String holidayDate) {
        this.holidayDate = holidayDate;
    }

    /**
     * cplDate maps to the CoffDate key, while dateOfWork and holidayDate are separate keys, so the
     * three dates are stored independently and none is derived from another.
     */
    @SerializedName("CoffDate")
    private String cplDate;

    @SerializedName("CoffId")
    private int cOffId;

    @SerializedName("Description")
    private String description;

    @SerializedName("DateOfWork")
    private String dateOfWork;

    @SerializedName("HolidayDate")
    private String holidayDate;

    /**
     * The argument order is cplDate, id, description, dateOfWork, holidayDate; all the dates are
     * strings, so swapping them still compiles.
     */
    public CplDateList(String cplDate, int cOffId, String description, String dateOfWork, String holidayDate) {
        this.cplDate = cplDate;
        this.cOffId = cOffId;
        this.description = description;
        this.dateOfWork = dateOfWork;
        this.holidayDate = holidayDate;
    }

    public String getCplDate() {
        return cplDate;
    }

    public String getDescription() {
        return description;
    }

    public String getHolidayDate() {
        return holidayDate;
    }

    public String getDateOfWork() {
        return dateOfWork;
    }

    public int getcOffId() {
        return cOffId;
    }
}
