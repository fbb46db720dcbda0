/*
 * Holds one movement log entry read from JSON: employee, device IMEI, coordinates, an image
 * carried as a string and a log time, all exposed read-only through getters.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

public class MovementLog {

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("IMEI")
    private String imeiNumber;

    /**
     * Coordinates stay strings, and the longitude field binds to the key Longitud, so that exact
     * spelling must appear in the JSON.
     */
    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("Longitud")
    private String longitude;

    @SerializedName("ImageString")
    private String imageString;

    @SerializedName("LogTime")
    private String logTime;



    public String getEmployeeId() {
        return employeeId;
    }

    public String getImeiNumber() {
        return imeiNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getImageString() {
        return imageString;
    }

    public String getLogTime() {
        return logTime;
    }

}
