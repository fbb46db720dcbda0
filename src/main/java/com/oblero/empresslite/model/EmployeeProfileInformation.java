/*
 * Employee profile that Gson builds from the server's JSON by writing the private fields directly,
 * with no constructor or setters. The getters therefore return exactly what the JSON held, and
 * null for any absent string key. Every key is fixed by its annotation, so fields can be renamed
 * in Java without touching the JSON. Numeric and boolean keys follow the default-value rules noted
 * on their fields.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Read-only profile filled from JSON. It is Serializable with no declared serialVersionUID, so
 * changing its fields breaks loading of copies serialized earlier.
 */
public class EmployeeProfileInformation implements Serializable {

    /**
     * The id is a String, so it keeps any leading zeros and must be compared with equals rather
     * than ==.
     */
    @SerializedName("EmployeeId")
    private String EmployeeId;

    @SerializedName("EmployeeName")
    private String EmployeeName;

    /**
     * HRRecordId, RSMRegionId and ApproverTypeId are primitive ints. An absent key reads 0, which
     * cannot be told apart from a real 0.
     */
    @SerializedName("HRRecordId")
    private int HRRecordId;

    /**
     * IsActive is a boxed Boolean. An absent or null key gives null, and getActive() then returns
     * null, so unboxing the result straight into a boolean throws NullPointerException. Check for
     * null first.
     */
    @SerializedName("IsActive")
    private Boolean IsActive;

    @SerializedName("LoginId")
    private String LoginId;

    @SerializedName("Designation")
    private String Designation;

    @SerializedName("CompanyName")
    private String CompanyName;

    @SerializedName("BranchName")
    private String BranchName;

    @SerializedName("DepartmentName")
    private String DepartmentName;

    /**
     * The "DivisionName" key fills DevisionName, and getDevisionName keeps that spelling.
     */
    @SerializedName("DivisionName")
    private String DevisionName;

    @SerializedName("RSMRegionName")
    private String RSMRegionName;

    @SerializedName("RSMManager")
    private String RSMManager;

    @SerializedName("SalesManager")
    private String SalesManager;

    @SerializedName("PSOLocationName")
    private String PSOLocationName;

    @SerializedName("SectionName")
    private String SectionName;

    @SerializedName("FacilityName")
    private String FacilityName;

    /**
     * Dates arrive and stay as strings. Parsing and format handling are the caller's job.
     */
    @SerializedName("EmploymentDate")
    private String EmploymentDate;

    @SerializedName("DateOfBirth")
    private String DateOfBirth;

    @SerializedName("ConfirmationDate")
    private String ConfirmationDate;

    @SerializedName("GradeName")
    private String GradeName;

    @SerializedName("RSMRegionId")
    private int RSMRegionId;

    @SerializedName("ApproverEmpId")
    private String ApproverEmpId;

    @SerializedName("ApproverName")
    private String ApproverName;

    @SerializedName("ApproverType")
    private String ApproverType;

    /**
     * ApproverTypeId and the ApproverType text arrive as separate keys, and nothing in this class
     * checks that they match.
     */
    @SerializedName("ApproverTypeId")
    private int ApproverTypeId;

    /**
     * Phone numbers are kept as strings, so a leading zero or plus sign survives where a numeric
     * field would drop it.
     */
    @SerializedName("ContactNo")
    private String ContactNo;

    @SerializedName("OfficialEmail")
    private String OfficialEmail;

    @SerializedName("TelephoneExtension")
    private String TelephoneExtension;

    @SerializedName("PersonalMobileNo")
    private String PersonalMobileNo;

    @SerializedName("PersonalEmail")
    private String PersonalEmail;

    @SerializedName("EmergencyContactName")
    private String EmergencyContactName;

    @SerializedName("EmergencyContactNo")
    private String EmergencyContactNo;

    @SerializedName("EmployeeType")
    private String EmployeeType;

    /**
     * IsFieldForce is an int flag. It reads 0 when absent, and a JSON true or false would fail to
     * parse.
     */
    @SerializedName("IsFieldForce")
    private int IsFieldForce;

    /**
     * This is the only lowerCamel field. The key "BloodGroup" still binds because the annotation,
     * not the field name, decides the key.
     */
    @SerializedName("BloodGroup")
    private String bloodGroup;

    /**
     * All getters hand back the stored value as it is, with no trimming or defaulting. Strings are
     * immutable, so returning the reference exposes nothing the caller could change.
     */
    public String getEmergencyContactName() { return EmergencyContactName; }

    public String getEmergencyContactNo() { return EmergencyContactNo; }

    public int getHRRecordId() { return HRRecordId; }

    /**
     * The boxed Boolean comes back as it is, so Boolean.TRUE.equals(getActive()) is a test that
     * never throws.
     */
    public Boolean getActive() { return IsActive; }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getLoginId() {
        return LoginId;
    }

    public String getDesignation() {
        return Designation;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getBranchName() {
        return BranchName;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public String getDevisionName() {
        return DevisionName;
    }

    public String getRSMRegionName() {
        return RSMRegionName;
    }

    public String getRSMManager() {
        return RSMManager;
    }

    public String getSalesManager() {
        return SalesManager;
    }

    public String getPSOLocationName() {
        return PSOLocationName;
    }

    public String getSectionName() {
        return SectionName;
    }

    public String getFacilityName() {
        return FacilityName;
    }

    public String getEmploymentDate() {
        return EmploymentDate;
    }

    public String getDateOfBirth() {
        return DateOfBirth;
    }

    public String getGradeName() {
        return GradeName;
    }

    public int getRSMRegionId() {
        return RSMRegionId;
    }

    public String getConfirmationDate() {
        return ConfirmationDate;
    }

    /**
     * Reads the same field as getConfirmationDate, so the two getters always agree, and neither
     * parses the date.
     */
    public String getDateOfConfirmation() {
        return ConfirmationDate;
    }

    public String getApproverEmpId() {
        return ApproverEmpId;
    }

    public String getApproverName() {
        return ApproverName;
    }

    public String getOfficialEmail() {
        return OfficialEmail;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public String getApproverType() {
        return ApproverType;
    }

    public int getApproverTypeId() {
        return ApproverTypeId;
    }

    public String getPersonalEmail() {
        return PersonalEmail;
    }

    public String getPersonalMobileNo() {
        return PersonalMobileNo;
    }

    public String getTelephoneExtension() {
        return TelephoneExtension;
    }

    public String getEmployeeType() {
        return EmployeeType;
    }

    public int getIsFieldForce() {
        return IsFieldForce;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }
}
