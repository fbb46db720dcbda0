/*
 * Carries one leave policy's settings as decoded from JSON: identifiers, earning and limit counts,
 * and a long run of flags. Each value is bound to its key by @SerializedName and read through a
 * matching getter. Nothing is computed or validated here, so callers read the values and apply the
 * rules themselves. There are no setters or constructor arguments, so values arrive only through
 * deserialization, and any key absent from the payload leaves its field at 0, or null for the
 * name.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

public class LeavePolicy {

    @SerializedName("LeavePolicyId")
    private int leavePolicyId;

    @SerializedName("LeavePolicyName")
    private String leavePolicyName;

    @SerializedName("LeaveTypeId")
    private int leaveTypeId;

    /**
     * The key spelling differs from the field name. Deserialization matches on the annotated key,
     * so the key must stay exactly as the payload sends it even if the field is renamed.
     */
    @SerializedName("EligiblityTime")
    private int eligibilityTime;

    @SerializedName("DaysToEarnOneLeave")
    private int daysToEarnOneLeave;

    @SerializedName("MaxChange")
    private int maxChange;

    @SerializedName("MaxAvilTime")
    private int maxAvilTime;

    /**
     * The Is… flags are typed int rather than boolean, so whatever integer the payload carries is
     * kept as is and callers compare the number themselves.
     */
    @SerializedName("IsSpecialLeave")
    private int isSpecialLeave;

    /**
     * As with EligiblityTime, the annotated key and the field name are spelled differently, and
     * only the key decides the binding.
     */
    @SerializedName("IsBalanceNotRemoveable")
    private int isBalanceNotRemovable;

    @SerializedName("IsCertificateRequired")
    private int isCertificateRequired;

    @SerializedName("LeaveDaysToMandatoryCertificate")
    private int leaveDaysToMandatoryCertificate;

    /**
     * Key and field spelling differ here too, and the annotation string is what has to match the
     * JSON.
     */
    @SerializedName("IsDeligationApplicable")
    private int isDelegationApplicable;

    @SerializedName("IsGovHoliday")
    private int isGovHoliday;

    @SerializedName("IsHalfDayLeaveApplicable")
    private int isHalfDayLeaveApplicable;

    @SerializedName("IsLeaveMarge")
    private int isLeaveMarge;

    @SerializedName("IsHolidayMarge")
    private int isHolidayMarge;

    @SerializedName("IsHolidayReplacement")
    private int isHolidayReplacement;

    @SerializedName("IsLeavePlanApplicable")
    private int isLeavePlanApplicable;

    @SerializedName("IsPreviousHolidayLeave")
    private int isPreviousHolidayLeave;

    @SerializedName("IsPreviousYearNotApplicableEmployee")
    private int isPreviousYearNotApplicableEmployee;

    @SerializedName("IsLFAApplicable")
    private int isLFAApplicable;

    @SerializedName("LFAMinimumDays")
    private int LFAMinimumDays;

    @SerializedName("NoOfDays")
    private int noOfDays;

    @SerializedName("EncashmentType")
    private int encashmentType;

    /**
     * The key reads IsProdataCalculate while the next one reads ProRataCalculateOn, and each field
     * binds only to its own exact key.
     */
    @SerializedName("IsProdataCalculate")
    private int isProdataCalculate;

    @SerializedName("ProRataCalculateOn")
    private int proRataCalculateOn;

    @SerializedName("IsShortLeave")
    private int isShortLeave;

    @SerializedName("ShortLeaveDuration")
    private int shortLeaveDuration;

    @SerializedName("IsNomineeValidation")
    private int isNomineeValidation;

    /**
     * Getters return the stored values unchanged, so a flag getter such as getIsShortLeave gives
     * the raw int, not a boolean.
     */
    public int getDaysToEarnOneLeave() {
        return daysToEarnOneLeave;
    }

    public int getEligibilityTime() {
        return eligibilityTime;
    }

    public int getEncashmentType() {
        return encashmentType;
    }

    public int getIsBalanceNotRemovable() {
        return isBalanceNotRemovable;
    }

    public int getIsCertificateRequired() {
        return isCertificateRequired;
    }

    public int getIsDelegationApplicable() {
        return isDelegationApplicable;
    }

    public int getIsGovHoliday() {
        return isGovHoliday;
    }

    public int getIsHalfDayLeaveApplicable() {
        return isHalfDayLeaveApplicable;
    }

    public int getIsHolidayMarge() {
        return isHolidayMarge;
    }

    public int getIsHolidayReplacement() {
        return isHolidayReplacement;
    }

    public int getIsLFAApplicable() {
        return isLFAApplicable;
    }

    public int getIsLeaveMarge() {
        return isLeaveMarge;
    }

    public int getIsLeavePlanApplicable() {
        return isLeavePlanApplicable;
    }

    public int getIsNomineeValidation() {
        return isNomineeValidation;
    }

    public int getIsPreviousHolidayLeave() {
        return isPreviousHolidayLeave;
    }

    public int getIsPreviousYearNotApplicableEmployee() {
        return isPreviousYearNotApplicableEmployee;
    }

    public int getIsProdataCalculate() {
        return isProdataCalculate;
    }

    public int getIsShortLeave() {
        return isShortLeave;
    }

    public int getIsSpecialLeave() {
        return isSpecialLeave;
    }

    public int getLFAMinimumDays() {
        return LFAMinimumDays;
    }

    public int getLeavePolicyId() {
        return leavePolicyId;
    }

    public String getLeavePolicyName() {
        return leavePolicyName;
    }

    public int getLeaveTypeId() {
        return leaveTypeId;
    }

    public int getMaxAvilTime() {
        return maxAvilTime;
    }

    public int getMaxChange() {
        return maxChange;
    }

    public int getNoOfDays() {
        return noOfDays;
    }

    public int getProRataCalculateOn() {
        return proRataCalculateOn;
    }

    public int getShortLeaveDuration() {
        return shortLeaveDuration;
    }

    public int getLeaveDaysToMandatoryCertificate() {
        return leaveDaysToMandatoryCertificate;
    }
}
