/*
 * One workflow transition: the named action leads from WFStateId to NextStateId and carries both
 * state names plus the integer flags IsDefaultStart and IsClosed. Gson fills it, and there are no
 * setters.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

public class ButtonAction {

    @SerializedName("WFActionId")
    private int WFActionId;

    @SerializedName("ActionName")
    private String ActionName;

    @SerializedName("WFStateId")
    private int WFStateId;

    @SerializedName("StateName")
    private String StateName;

    /**
     * NextStateId, ActionName, IsDefaultStart and IsClosed share names with ActionMethod's fields,
     * and WFStateId sits alongside ActionMethod's StateId.
     */
    @SerializedName("NextStateId")
    private int NextStateId;

    @SerializedName("NextStateName")
    private String NextStateName;

    @SerializedName("IsDefaultStart")
    private int IsDefaultStart;

    @SerializedName("IsClosed")
    private int IsClosed;

    public int getWFActionId() {
        return WFActionId;
    }

    public String getActionName() {
        return ActionName;
    }

    public int getWFStateId() {
        return WFStateId;
    }

    public String getStateName() {
        return StateName;
    }

    public int getNextStateId() {
        return NextStateId;
    }

    public String getNextStateName() {
        return NextStateName;
    }

    public int getIsDefaultStart() {
        return IsDefaultStart;
    }

    public int getIsClosed() {
        return IsClosed;
    }
}
