/*
 * Pairs an outlet type's id with its name, built through the two-argument constructor.
 */
package com.oblero.empresslite.model;

public class OutletType {
    private int OutletTypeId;
    private String OutletTypeName;

    public int getOutletTypeId() {
        return OutletTypeId;
    }

    public String getOutletTypeName() {
        return OutletTypeName;
    }

    public OutletType(int outletTypeId, String outletTypeName) {
        OutletTypeId = outletTypeId;
        OutletTypeName = outletTypeName;
    }

    /**
     * Returns just the name, so anything that prints the object shows the type name.
     */
    @Override
    public String toString() {
        return getOutletTypeName();
    }
}
