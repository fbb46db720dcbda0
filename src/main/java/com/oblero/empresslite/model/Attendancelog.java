/*
 * Read-only Gson result giving an attendance record id and an integer read from the DefalterType
 * key.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

public class Attendancelog {

    @SerializedName("AttendanceId")
    private int AttendanceId;

    @SerializedName("DefalterType")
    private int DefalterType;

    public int getAttendanceId()
    {
        return AttendanceId;
    }

    public int getDefalterType() {
        return DefalterType;
    }
}
