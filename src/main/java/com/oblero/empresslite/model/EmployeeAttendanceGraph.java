/*
 * One chart entry read by Gson from lowercase keys: a label, an integer value and a color string.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

public class EmployeeAttendanceGraph {


    public String getLabel() {
        return label;
    }

    public int getData() {
        return data;
    }

    public String getColor() {
        return color;
    }

    @SerializedName("label")
    private String label;

    @SerializedName("data")
    private int data;

    @SerializedName("color")
    private String color;
}
