/*
 * Request body for saving one planned market visit, built with either constructor or with the
 * no-arg constructor and setters, then serialized by Gson. The seven-argument constructor leaves
 * IsNewMarket false, and the eight-argument one chains to it before setting the flag. The Date
 * objects are stored by reference, so a caller that changes a Date after handing it in changes
 * what is sent.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Route plan request body: a market to visit from FromDate to ToDate. The Date fields follow
 * Gson's date format. IsNewMarket is true when the market was picked on the map rather than from
 * the server's list.
 */
public class RoutePlanSave {

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("FromDate")
    private Date fromDate;

    @SerializedName("MarketLocation")
    private String marketLocation;

    @SerializedName("MarketAddress")
    private String marketAddress;

    @SerializedName("MarketName")
    private String marketName;

    @SerializedName("ToDate")
    private Date toDate;

    @SerializedName("Month")
    private Date month;

    /**
     * Only the eight-argument constructor sets this flag; no getter or setter reaches it, so it is
     * false otherwise.
     */
    @SerializedName("IsNewMarket")
    private boolean isNewMarket;

    /**
     * Used together with the setters; every object field starts null and isNewMarket starts false.
     */
    public RoutePlanSave() {
    }

    public RoutePlanSave(String employeeId, Date fromDate, String marketLocation, String marketAddress,
                         String marketName, Date toDate, Date month) {
        this.employeeId = employeeId;
        this.fromDate = fromDate;
        this.marketLocation = marketLocation;
        this.marketAddress = marketAddress;
        this.marketName = marketName;
        this.toDate = toDate;
        this.month = month;
    }

    /**
     * Delegates to the seven-argument constructor so both constructors share one set of
     * assignments.
     */
    public RoutePlanSave(String employeeId, Date fromDate, String marketLocation, String marketAddress,
                         String marketName, Date toDate, Date month, boolean isNewMarket) {
        this(employeeId, fromDate, marketLocation, marketAddress, marketName, toDate, month);
        this.isNewMarket = isNewMarket;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public String getMarketLocation() {
        return marketLocation;
    }

    public void setMarketLocation(String marketLocation) {
        this.marketLocation = marketLocation;
    }

    public String getMarketAddress() {
        return marketAddress;
    }

    public void setMarketAddress(String marketAddress) {
        this.marketAddress = marketAddress;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public Date getMonth() {
        return month;
    }

    public void setMonth(Date month) {
        this.month = month;
    }
}
