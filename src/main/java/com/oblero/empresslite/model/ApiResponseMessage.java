/*
 * Read-only API status reply holding a code, a message and a log time, all kept as strings.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponseMessage {

    @SerializedName("Code")
    private String Code;

    @SerializedName("Message")
    private String Message;

    /**
     * The field name is lowercase, but the JSON key is LogTime, set by the annotation.
     */
    @SerializedName("LogTime")
    private String logTime;

    public String getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getLogTime() {
        return logTime;
    }
}
