/*
 * Keeps the signed-in session in static fields, so every screen and task reads and writes one
 * shared copy. Setters pass their values through text, so a null becomes "" and the getters never
 * return null. Several methods are aliases that read or write the same field under another name,
 * such as response code and status code. Account details from the balance reply are kept in a
 * separate map, read by field name, and clear resets all of it.
 */
package com.norvalia.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's session, shared by every screen. Getters never return null; a value not
 * set yet is "". The status code and message hold the STCODE and STMSG of the last answer that a
 * task or screen stored ("0" means success).
 */
public class SessionData {
    /**
     * The number the user signed in with, kept apart from mobileNo, which ServiceTask sends as
     * MOBILENO.
     */
    private static String loginMobileNumber = "";
    private static String mobileNo = "";
    /**
     * Sent as SMSPWD with every ServiceTask request, beside mobileNo.
     */
    private static String smsPwd = "";
    private static String deviceId = "";
    /**
     * Latitude, longitude and accuracy are kept as the text given, with no check that they are
     * numbers.
     */
    private static String latitude = "";
    private static String longitude = "";
    private static String geoAccuracy = "";
    private static String memberLevel = "";
    private static String retailerLevel = "";
    private static String userType = "";
    /**
     * Kept as text; nothing here parses it, so it holds whatever was last stored.
     */
    private static String balance = "";
    private static String customerCareNo = "";
    private static String supportUrl = "";
    private static String whatsappNo = "";
    private static String profileUrl = "";
    private static String statusCode = "";
    private static String statusMessage = "";
    private static String discount = "";
    private static String outstanding = "";
    /** The account details that come with the balance (GetBalance), by their reply field names. */
    private static Map<String, String> account = new HashMap<>();

    /**
     * Turns null into "" so the getters never return null; every setter goes through it.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** Forgets everything, as after signing out. */
    public static void clear() {
        // The chained assignments set every string field back to "", and the account details get a
        // new empty map.
        loginMobileNumber = mobileNo = smsPwd = deviceId = latitude = longitude = geoAccuracy = "";
        memberLevel = retailerLevel = userType = balance = customerCareNo = supportUrl = "";
        whatsappNo = profileUrl = statusCode = statusMessage = discount = outstanding = "";
        account = new HashMap<>();
    }

    public static String getLoginMobileNumber() {
        return loginMobileNumber;
    }

    public static void setLoginMobileNumber(String value) {
        loginMobileNumber = text(value);
    }

    public static String getMobileNo() {
        return mobileNo;
    }

    public static void setMobileNo(String value) {
        mobileNo = text(value);
    }

    public static String getSmsPwd() {
        return smsPwd;
    }

    /**
     * An alias of getSmsPwd that reads the same field.
     */
    public static String getSmsPassword() {
        return getSmsPwd();
    }

    public static void setSmsPwd(String value) {
        smsPwd = text(value);
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String value) {
        deviceId = text(value);
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String value) {
        latitude = text(value);
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String value) {
        longitude = text(value);
    }

    public static String getGeoAccuracy() {
        return geoAccuracy;
    }

    /**
     * An alias of getGeoAccuracy that reads the same field.
     */
    public static String getAccuracy() {
        return getGeoAccuracy();
    }

    public static void setGeoAccuracy(String value) {
        geoAccuracy = text(value);
    }

    /**
     * An alias of setGeoAccuracy that writes the same field.
     */
    public static void setAccuracy(String value) {
        setGeoAccuracy(value);
    }

    public static String getMemberLevel() {
        return memberLevel;
    }

    public static void setMemberLevel(String value) {
        memberLevel = text(value);
    }

    public static String getRetailerLevel() {
        return retailerLevel;
    }

    public static void setRetailerLevel(String value) {
        retailerLevel = text(value);
    }

    public static String getUserType() {
        return userType;
    }

    public static void setUserType(String value) {
        userType = text(value);
    }

    public static String getBalance() {
        return balance;
    }

    public static void setBalance(String value) {
        balance = text(value);
    }

    public static String getCustomerCareNo() {
        return customerCareNo;
    }

    public static void setCustomerCareNo(String value) {
        customerCareNo = text(value);
    }

    public static String getSupportUrl() {
        return supportUrl;
    }

    public static void setSupportUrl(String value) {
        supportUrl = text(value);
    }

    public static String getWhatsappNo() {
        return whatsappNo;
    }

    /**
     * Returns the whatsappNo field, so the support phone and that number are always the same
     * value.
     */
    public static String getSupportPhone() {
        return getWhatsappNo();
    }

    public static void setWhatsappNo(String value) {
        whatsappNo = text(value);
    }

    public static String getProfileUrl() {
        return profileUrl;
    }

    public static void setProfileUrl(String value) {
        profileUrl = text(value);
    }

    public static String getStatusCode() {
        return statusCode;
    }

    /**
     * An alias of getStatusCode: the response code and the status code are one field, which
     * ServiceTask sets from STCODE.
     */
    public static String getResponseCode() {
        return getStatusCode();
    }

    /**
     * Storing "0" marks success for ServiceTask and reportStatus; ServiceTask stores "-1" when an
     * answer fails or cannot be read.
     */
    public static void setStatusCode(String value) {
        statusCode = text(value);
    }

    public static void setResponseCode(String value) {
        setStatusCode(value);
    }

    public static String getStatusMessage() {
        return statusMessage;
    }

    public static String getResponseMessage() {
        return getStatusMessage();
    }

    public static void setStatusMessage(String value) {
        statusMessage = text(value);
    }

    public static void setResponseMessage(String value) {
        setStatusMessage(value);
    }

    /**
     * Copies the details into a new map, so later changes to the caller's map do not reach the
     * session. A null map throws NullPointerException.
     */
    public static void setAccount(Map<String, String> details) {
        account = new HashMap<>(details);
    }

    /**
     * Looks up one account field by its reply name and gives "" when the field is absent or null.
     */
    private static String account(String field) {
        return text(account.get(field));
    }

    public static String getAddress() {
        return account("ADDRESS");
    }

    public static String getPincode() {
        return account("PINCODE");
    }

    public static String getStateId() {
        return account("STATEID");
    }

    public static String getFirmName() {
        return account("FIRMNAME");
    }

    public static String getEmail() {
        return account("EMAIL");
    }

    public static String getSmsPin() {
        return account("SMSPIN");
    }

    /** Whether payments ask for the SMS PIN ("1"). */
    public static boolean isPinRequired() {
        // Only the exact text "1" counts; "", "0" and any other value mean no PIN is asked.
        return "1".equals(account("PINREQUIRED"));
    }

    public static String getRequiredLevel() {
        return account("REQUIREDLEVEL");
    }

    public static String getRechargeFlag() {
        return account("RECHARGEFLAG");
    }

    /** The accuracy of the location, which the transfer requests send as its address. */
    public static String getLocationAddress() {
        return getGeoAccuracy();
    }

    public static void setDiscount(String value) {
        discount = text(value);
    }

    public static void setOutstanding(String value) {
        outstanding = text(value);
    }
}
