/*
 * Builds the XML bodies of money-transfer requests as plain strings. request puts the request type
 * first, then the member's mobile number and SMS password read from SessionData at call time, then
 * the given elements; element writes one tag. The public builders only choose which tags follow
 * and in what order, and several are aliases that produce the same text. Values are not escaped,
 * and the result is passed to BasePage.buildSoapRequest.
 */
package com.norvalia;

import com.norvalia.model.SessionData;

/**
 * The &lt;MRREQ&gt; requests of the money-transfer modules: the request type, the member's
 * credentials, then the request's own elements (CM = the sender's mobile or customer number).
 */
public class RequestBuilder {
    private static String request(String type, String elements) {
        // Session values are read at call time, so a request built before sign-in carries whatever
        // SessionData held then.
        return "<MRREQ><REQTYPE>" + type + "</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>"
                + SessionData.getSmsPwd() + "</SMSPWD>" + elements + "</MRREQ>";
    }

    private static String element(String name, Object value) {
        // The value goes through string concatenation, so null becomes the text null and an int
        // becomes its digits; element("MODE", 1) gives <MODE>1</MODE>.
        return "<" + name + ">" + value + "</" + name + ">";
    }

    public static String mobileRequest(String type, String mobile) {
        // For type X and mobile 12345 the result is
        // <MRREQ><REQTYPE>X</REQTYPE><MOBILENO>…</MOBILENO><SMSPWD>…</SMSPWD><CM>12345</CM></MRREQ>.
        return request(type, element("CM", mobile));
    }

    public static String verifyCustomerRequest(String type, String mobile, String otp) {
        return request(type, element("CM", mobile) + element("OTP", otp));
    }

    /** A transfer, or its charge: amount, mode (1 IMPS, 2 NEFT), sender and recipient, and where the member is. */
    public static String transactionRequest(String type, String amount, int mode, String customerNo, String recipientId,
                                            String latitude, String longitude, String accuracy) {
        // Tags come in the fixed order CM, RID, AMT, MODE, LT, LG, GAC. Amount and location are
        // passed through as text, with no check or formatting here.
        return request(type, element("CM", customerNo) + element("RID", recipientId) + element("AMT", amount) + element("MODE", mode)
                + element("LT", latitude) + element("LG", longitude) + element("GAC", accuracy));
    }

    /** A request about one of the sender's beneficiaries, e.g. deleting it or resending its OTP. */
    public static String beneficiaryRequest(String type, String customerNo, String beneficiaryNo) {
        return request(type, element("CM", customerNo) + element("RNO", beneficiaryNo));
    }

    public static String resendDbOtpRequest(String type, String customerNo, String beneficiaryNo) {
        // The output is identical to beneficiaryRequest; only the type argument tells the two
        // requests apart.
        return beneficiaryRequest(type, customerNo, beneficiaryNo);
    }

    public static String submitDbOtpRequest(String type, String customerNo, String beneficiaryNo, String otp) {
        // Same as beneficiaryRequest with an OTP tag appended after RNO.
        return request(type, element("CM", customerNo) + element("RNO", beneficiaryNo) + element("OTP", otp));
    }

    public static String enrollRequest(String type, String mobile, String firstName, String lastName, String address1, String address2,
                                       String address3, String pincode, String city, String state) {
        // All nine tags are always sent, so an empty address line still appears as an empty tag
        // such as <AD3></AD3>.
        return request(type, element("CM", mobile) + element("FNAME", firstName) + element("LNAME", lastName) + element("AD1", address1)
                + element("AD2", address2) + element("AD3", address3) + element("PC", pincode) + element("CITY", city) + element("STATE", state));
    }

    public static String addBeneficiaryRequest(String type, String customerNo, String name, String mobile, String bank, String ifsc, String account) {
        // After the sender's number come the recipient's name, mobile, bank, IFSC and account.
        return request(type, element("CM", customerNo) + element("RNM", name) + element("RMNO", mobile) + element("RBNM", bank)
                + element("RIFSC", ifsc) + element("RACNO", account));
    }

    public static String customerMobileRequest(String type, String mobile) {
        // Builds exactly what mobileRequest builds; the other aliases below likewise return their
        // target's output unchanged.
        return mobileRequest(type, mobile);
    }

    public static String customerEnrollRequest(String type, String mobile, String firstName, String lastName, String address1, String address2,
                                               String address3, String pincode, String city, String state) {
        return enrollRequest(type, mobile, firstName, lastName, address1, address2, address3, pincode, city, state);
    }

    public static String submitBeneficiaryOtpRequest(String type, String customerNo, String beneficiaryNo, String otp) {
        return submitDbOtpRequest(type, customerNo, beneficiaryNo, otp);
    }

    public static String beneficiaryOtpRequest(String type, String customerNo, String beneficiaryNo) {
        return beneficiaryRequest(type, customerNo, beneficiaryNo);
    }
}
