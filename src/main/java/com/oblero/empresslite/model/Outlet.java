/*
 * Holds one outlet's details, including its type name and an approval flag, with getters only.
 * There are no @SerializedName annotations, so under Gson's default naming the capitalised field
 * names themselves are the keys.
 */
package com.oblero.empresslite.model;

import java.io.Serializable;

public class Outlet implements Serializable {
    private int OutletId;
    private String OutletName;
    private String OutletCode;
    private String OutletAddress;
    private String ContactPerson;
    private String ContactNo;
    /**
     * GeoLocation and ImageString are plain strings, and this class neither parses nor decodes
     * them.
     */
    private String GeoLocation;
    private int RSMRegionId;
    private String ImageString;
    private String OutletTypeName;
    /**
     * The boolean getter is isApproved, and the field stays false when no value is supplied.
     */
    private boolean IsApproved;

    public String getOutletTypeName() {
        return OutletTypeName;
    }

    public int getOutletId() {
        return OutletId;
    }

    public String getOutletName() {
        return OutletName;
    }

    public String getOutletCode() {
        return OutletCode;
    }

    public String getOutletAddress() {
        return OutletAddress;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public String getGeoLocation() {
        return GeoLocation;
    }

    public int getRSMRegionId() {
        return RSMRegionId;
    }

    public String getImageString() {
        return ImageString;
    }

    public boolean isApproved() {
        return IsApproved;
    }
}
