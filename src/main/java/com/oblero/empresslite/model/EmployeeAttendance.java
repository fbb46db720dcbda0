/*
 * Request body for a check-in or check-out punch, built once through the constructor and then
 * serialized by Gson. With no setters, the values cannot change after construction. Each JSON key
 * comes from its annotation, so Java field names can be renamed freely, but changing an annotation
 * string changes the key the server receives.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

/**
 * A punch (check in "start" or check out "end"). The keys match MovementLog's, "Longitud" included.
 */
public class EmployeeAttendance {

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("IMEI")
    private String imei;

    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("Longitud")
    private String longitude;

    @SerializedName("ImageString")
    private String image;

    @SerializedName("LogTime")
    private String date;

    @SerializedName("NearbyLocation")
    private String nearbyLocation;

    @SerializedName("StartOrEnd")
    private String startorend;

    /**
     * All arguments are positional Strings, so swapping latitude and longitude, or date and
     * nearbyLocation, compiles but sends the wrong data. The date argument is the value sent as
     * LogTime.
     */
    public EmployeeAttendance(String employeeId, String imei, String latitude, String longitude, String image,
                              String date, String nearbyLocation, String startorend) {
        this.employeeId = employeeId;
        this.imei = imei;
        this.latitude = latitude;
        this.longitude = longitude;
        this.image = image;
        this.date = date;
        this.nearbyLocation = nearbyLocation;
        this.startorend = startorend;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getImei() {
        return imei;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getNearbyLocation() {
        return nearbyLocation;
    }

    public String getStartorend() {
        return startorend;
    }
}
