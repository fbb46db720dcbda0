/*
 * Bundles the fields for registering a user and device: employee id, coordinates, IMEI, password,
 * an image string and a device description. They are set once in the constructor, with no getters
 * and no checks.
 */
package com.oblero.empresslite.model;

public class RegisterUser {
    private String EmployeeId;
    private String Latitude;
    private String Longitud;
    private String IMEI;
    private String Password;
    private String ImageString;
    private String DeviceDescription;

    public RegisterUser(String employeeId, String latitude, String longitud,
                        String IMEI, String password, String imageString, String deviceDescription) {
        EmployeeId = employeeId;
        Latitude = latitude;
        Longitud = longitud;
        this.IMEI = IMEI;
        Password = password;
        ImageString = imageString;
        DeviceDescription = deviceDescription;
    }
}
