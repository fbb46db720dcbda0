/*
 * Read-only holiday entry filled by Gson: a description and the holiday date as text.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

public class Holiday {

    @SerializedName("Description")
    private String Description;

    @SerializedName("HolidayDate")
    private String HolidayDate;

    public String getDescription() {
        return Description;
    }

    public String getHolidayDate() {
        return HolidayDate;
    }
}
