/*
 * Immutable value that holds a firm's name, mobile number and member code for the firm search. All
 * three are set once in the constructor, read through getters, and never checked for null.
 */
package com.norvalia.beans;

/** A member's firm as the firm search shows it. */
public class FirmInfo {
    private final String firmName;
    private final String mobileNumber;
    private final String memberCode;

    public FirmInfo(String firmName, String mobileNumber, String memberCode) {
        this.firmName = firmName;
        this.mobileNumber = mobileNumber;
        this.memberCode = memberCode;
    }

    public String getFirmName() {
        return firmName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getMemberCode() {
        return memberCode;
    }
}
