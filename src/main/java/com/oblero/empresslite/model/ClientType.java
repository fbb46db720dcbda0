/*
 * Client entry holding a code, a numeric id and a name, built by the constructor or by Gson and
 * unchangeable afterward.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

public class ClientType {
    @SerializedName("ClientCode")
    private String clientCode;

    @SerializedName("ClientId")
    private int clientId;

    @SerializedName("ClientName")
    private String clientName;

    public String getClientCode() {
        return clientCode;
    }

    public int getClientId() {
        return clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public ClientType(String clientCode, int clientId, String clientName) {
        this.clientCode = clientCode;
        this.clientId = clientId;
        this.clientName = clientName;
    }

    /**
     * Returns the name so that string concatenation, or any display that calls toString, shows it;
     * a null name yields null here.
     */
    @Override
    public String toString() {
        return getClientName();
    }
}
