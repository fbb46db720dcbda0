/*
 * Read-only search result filled by Gson; all three values are strings and come back null when
 * their key is missing.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

/**
 * A known market from the server's search. GeoLocation is "lat,lon".
 */
public class PlacesFromDataBase {

    @SerializedName("MarketName")
    private String marketName;

    @SerializedName("MarketAddress")
    private String marketAddress;

    /**
     * The coordinates arrive as one string, so a caller must split it on the comma and parse both
     * halves to get numbers.
     */
    @SerializedName("GeoLocation")
    private String geoLocation;

    public String getMarketName() {
        return marketName;
    }

    public String getMarketAddress() {
        return marketAddress;
    }

    public String getGeoLocation() {
        return geoLocation;
    }
}
