/*
 * Immutable description of one adjustment type that Gson reads and writes under the annotated
 * keys, and that is Serializable for Java object streams. Values come only through the constructor
 * and are read through getters.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdjustmentType implements Serializable {

    @SerializedName("Defaulter")
    private int Defaulter;

    @SerializedName("AdjustmentTypeId")
    private int AdjustmentTypeId;

    @SerializedName("ApplicationType")
    private int ApplicationType;

    @SerializedName("AdjustmentType")
    private String AdjustmentType;

    /**
     * The parameter order (name, id, defaulter, application type) differs from the field order, so
     * callers must pass the name first.
     */
    public AdjustmentType(String adjustmentType, int adjustmentTypeId, int defaulter, int applicationType) {
        AdjustmentType = adjustmentType;
        AdjustmentTypeId = adjustmentTypeId;
        Defaulter = defaulter;
        ApplicationType = applicationType;
    }

    public String getAdjustmentType() {
        return AdjustmentType;
    }

    public int getAdjustmentTypeId() {
        return AdjustmentTypeId;
    }

    public int getDefaulter() {
        return Defaulter;
    }

    public int getApplicationType() {
        return ApplicationType;
    }

}
