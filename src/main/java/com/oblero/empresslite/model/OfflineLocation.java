/*
 * Records one location that could not be sent: the coordinates as a single string, a failure
 * reason, a failure time and an offlineId. Unlike the read-only models, it has a no-argument
 * constructor and setters, so it can be built in code, filled by deserialization, or changed after
 * creation.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

public class OfflineLocation {

    @SerializedName("offlineId")
    private int offlineId;

    @SerializedName("locationLatLon")
    private String locationLatLon;

    @SerializedName("failureReason")
    private String failureReason;

    @SerializedName("failureTime")
    private String failureTime;

    public OfflineLocation(){

    }

    /**
     * This constructor leaves offlineId at 0, and callers must use setOfflineId to give it another
     * value.
     */
    public OfflineLocation(String locationLatLon, String failureReason, String failureTime) {
        this.locationLatLon = locationLatLon;
        this.failureReason = failureReason;
        this.failureTime = failureTime;
    }

    public int getOfflineId() {
        return offlineId;
    }

    public void setOfflineId(int offlineId) {
        this.offlineId = offlineId;
    }

    public String getLocationLatLon() {
        return locationLatLon;
    }

    public void setLocationLatLon(String locationLatLon) {
        this.locationLatLon = locationLatLon;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public String getFailureTime() {
        return failureTime;
    }

    public void setFailureTime(String failureTime) {
        this.failureTime = failureTime;
    }
}
