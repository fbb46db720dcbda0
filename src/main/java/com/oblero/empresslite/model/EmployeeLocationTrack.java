/*
 * Carries one location point, either built with a constructor or assembled through the no-arg
 * constructor and the setters. The five-argument constructor leaves IMEI null, and the
 * six-argument one chains to it before setting IMEI. By default Gson leaves null fields out of the
 * JSON it writes, so a point without IMEI or Reason is sent without those keys.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

/**
 * A track point sent by the location scheduler, or stored offline with the reason it failed.
 */
public class EmployeeLocationTrack {

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("Longitud")
    private String longitude;

    @SerializedName("LogTime")
    private String time;

    @SerializedName("Reason")
    private String reason;

    @SerializedName("IMEI")
    private String imei;

    /**
     * Lets a point be built piece by piece with the setters; every field starts null.
     */
    public EmployeeLocationTrack() {
    }

    public EmployeeLocationTrack(String employeeId, String latitude, String longitude, String time, String reason) {
        this.employeeId = employeeId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.reason = reason;
    }

    /**
     * Calls the five-argument constructor first, so both constructors share one set of assignments
     * and stay in step when a field is added.
     */
    public EmployeeLocationTrack(String employeeId, String latitude, String longitude, String time, String reason,
                                 String imei) {
        this(employeeId, latitude, longitude, time, reason);
        this.imei = imei;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTime() {
        return time;
    }

    public String getReason() {
        return reason;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
