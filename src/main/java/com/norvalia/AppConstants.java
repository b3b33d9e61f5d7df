/*
 * Static values that the screens read and write directly: member levels set at sign-in, request
 * codes for screens started for a result, and service settings. Nothing here resets them, so each
 * keeps the last value set.
 */
package com.norvalia;

/**
 * Values shared by the screens: the signed-in member's level and the level from which a member is
 * a retailer (HomePage sets both from the session; userLevel follows memberLevel), and request
 * codes.
 */
public class AppConstants {
    public static int memberLevel;
    public static int retailerLevel;
    public static int userLevel;
    public static int npRequestCode = 1001;
    public static final int ADD_RECIPIENT_REQUEST = Constants.REQUEST_ADD_RECIPIENT;
    /**
     * This is the same value as Constants.REQUEST_ADD_RECIPIENT (2001). A result handler must
     * compare against this same code.
     */
    public static int addRecipientRequestCode = ADD_RECIPIENT_REQUEST;
    /** The money-transfer service type (SPTP) that the DMRCMN screens send. */
    public static String serviceType = "";
    /** What the RD service's secret key is made from. */
    public static String wadhPrefix = "";
}
