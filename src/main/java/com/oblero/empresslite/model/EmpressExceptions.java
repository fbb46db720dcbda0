/*
 * Report of a caught exception for one employee: the thread message, the exception text, the stack
 * trace and the time, all as strings. The constructor sets it, setters can adjust it, and Gson
 * serializes it under the annotated keys.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

public class EmpressExceptions {

    @SerializedName("ThreadMessage")
    private String threadMessage;

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("Exception")
    private String exception;

    @SerializedName("ExceptionStackTrace")
    private String exceptionStackTrace;

    /**
     * The time is plain text, so its format is whatever the caller writes; nothing here parses or
     * checks it.
     */
    @SerializedName("ExceptionDateTime")
    private String exceptionDateTime;

    /**
     * Argument order matters because all five are Strings: thread message, employee id, exception,
     * stack trace, date-time. A swap still compiles.
     */
    public EmpressExceptions(String threadMessage, String employeeId, String exception, String exceptionStackTrace,
                             String exceptionDateTime) {
        this.threadMessage = threadMessage;
        this.employeeId = employeeId;
        this.exception = exception;
        this.exceptionStackTrace = exceptionStackTrace;
        this.exceptionDateTime = exceptionDateTime;
    }

    public String getThreadMessage() {
        return threadMessage;
    }

    public void setThreadMessage(String threadMessage) {
        this.threadMessage = threadMessage;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getExceptionStackTrace() {
        return exceptionStackTrace;
    }

    public void setExceptionStackTrace(String exceptionStackTrace) {
        this.exceptionStackTrace = exceptionStackTrace;
    }

    public String getExceptionDateTime() {
        return exceptionDateTime;
    }

    public void setExceptionDateTime(String exceptionDateTime) {
        this.exceptionDateTime = exceptionDateTime;
    }
}
