/*
 * Collects the data for registering an outlet, including the employee id and the outlet type id.
 * The fields are set once in the constructor and never changed. There are no getters, so only
 * reflective access, such as a JSON serializer, can read them.
 */
package com.oblero.empresslite.model;

public class RegisterOutlet {
    private int OutletId;
    private String OutletName;
    private String OutletCode;
    private String OutletAddress;
    private String ContactPerson;
    private String ContactNo;
    private String GeoLocation;
    private int RSMRegionId;
    private String ImageString;
    private String EmployeeId;
    private int OutletTypeId;

    /**
     * Arguments are stored in the order given with no checks, so null strings stay null.
     */
    public RegisterOutlet(int outLetId, String outletName, String outletCode,
                          String outletAddress, String contactPerson, String contactNo, String geoLocation,
                          int RSMRegionId, String imageString, String employeeId, int outletTypeId) {
        OutletId = outLetId;
        OutletName = outletName;
        OutletCode = outletCode;
        OutletAddress = outletAddress;
        ContactPerson = contactPerson;
        ContactNo = contactNo;
        GeoLocation = geoLocation;
        this.RSMRegionId = RSMRegionId;
        ImageString = imageString;
        EmployeeId = employeeId;
        OutletTypeId = outletTypeId;
    }
}
