/*
 * Map point with coordinates and a label, built either by the coordinate constructors or by the
 * no-arg constructor plus setters. Coordinates are doubles, so a caller starting from text, such
 * as PlacesFromDataBase's "lat,lon" string, must parse it first.
 */
package com.oblero.empresslite.model;

import java.io.Serializable;

/**
 * A named point to show on the map (movement log entries, a market, a tracked position).
 */
public class LocationList implements Serializable {

    private String employeeID;
    private double latitude;
    private double longitude;
    private String locationName;
    private String attendancedate;
    private String attendancetime;

    /**
     * Leaves latitude and longitude at 0.0 until the setters run. That is a real position in the
     * Gulf of Guinea, so a half-built entry plots there instead of failing.
     */
    public LocationList() {
    }

    public LocationList(double latitude, double longitude, String locationName) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationName = locationName;
    }

    /**
     * Chains to the three-argument constructor so the coordinate and name assignments live in one
     * place.
     */
    public LocationList(double latitude, double longitude, String locationName, String employeeID) {
        this(latitude, longitude, locationName);
        this.employeeID = employeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.employeeID = employeeID;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getAttendancedate() {
        return attendancedate;
    }

    public String getAttendancetime() {
        return attendancetime;
    }
}
