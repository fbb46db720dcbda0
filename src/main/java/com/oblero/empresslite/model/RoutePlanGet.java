/*
 * Describes one planned outlet visit: outlet name, address, geolocation, visit start time, state
 * name and an id, each bound to its JSON key by @SerializedName. It can be filled by
 * deserialization through the empty constructor or built in code with the four-argument one. Every
 * field has a setter, so instances stay mutable, and Serializable lets them travel by Java object
 * serialization.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoutePlanGet implements Serializable {
    @SerializedName("ID")
    private int id;

    @SerializedName("OutletName")
    private String outletName;

    @SerializedName("GeoLocation")
    private String geoLocation;

    /**
     * The field is named visitDateTime but binds to the key VisitStartDateTime.
     */
    @SerializedName("VisitStartDateTime")
    private String visitDateTime;

    @SerializedName("OutletAddress")
    private String outletAddress;

    @SerializedName("StateName")
    private String stateName;

    public RoutePlanGet() {
    }

    /**
     * This constructor leaves id at 0 and stateName null, and its argument order puts
     * outletAddress before visitDateTime.
     */
    public RoutePlanGet(String outletName, String geoLocation, String outletAddress, String visitDateTime) {
        this.outletName = outletName;
        this.geoLocation = geoLocation;
        this.outletAddress = outletAddress;
        this.visitDateTime = visitDateTime;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(String geoLocation) {
        this.geoLocation = geoLocation;
    }

    public String getVisitDateTime() {
        return visitDateTime;
    }

    public void setVisitDateTime(String visitDateTime) {
        this.visitDateTime = visitDateTime;
    }

    public String getOutletAddress() {
        return outletAddress;
    }

    public void setOutletAddress(String outletAddress) {
        this.outletAddress = outletAddress;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
