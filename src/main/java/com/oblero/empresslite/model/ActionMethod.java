/*
 * Mutable holder of a workflow action's applicant, approver, current and next state, remarks,
 * integer flags, and reference id and type.
 */
package com.oblero.empresslite.model;

public class ActionMethod {
    public String ApplicantEmpId;
    public String ApproverEmpId;
    public int StateId;
    public int NextStateId;
    public String Remarks;
    public String ActionName;
    public int IsClosed;
    public int IsDefaultStart;
    public int RefId;
    public int RefType;
}
