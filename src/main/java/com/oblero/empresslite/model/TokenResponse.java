/*
 * Read-only answer filled by Gson; getToken returns null when the response has no access_token
 * key, and likewise for the other two values.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the password-grant token call. The token comes under the OAuth key "access_token".
 */
public class TokenResponse {

    @SerializedName("access_token")
    private String token;

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("Name")
    private String name;

    public String getToken() {
        return token;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getName() {
        return name;
    }
}
