/*
 * Part of the stand-in back end (see StandInServer): the money-transfer methods that the NPP and
 * RDT modules call as <PREFIX>_<operation>, and that Dmrcmn shares. Senders, their beneficiaries and the OTPs they are
 * waiting for live in the server's state ("senders", "otps"); CM names a sender by mobile or
 * customer number. OTPs are never sent back, as they would go out by SMS: a test reads them from
 * the state.
 */
package com.torravan.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;

final class Remittance {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final JSONObject state;

    Remittance(JSONObject state) {
        this.state = state;
    }

    static String reply(int code, Object message) throws JSONException {
        return reply(code, message, new JSONObject());
    }

    static String reply(int code, Object message, JSONObject extra) throws JSONException {
        return new JSONObject().put("MRRESP", extra.put("STCODE", code).put("STMSG", message)).toString();
    }

    /** The sender that CM names, by mobile or customer number, or null. */
    JSONObject sender(String cm) throws JSONException {
        JSONObject sender = StandInServer.find(state.getJSONArray("senders"), "mobile", cm);
        return sender != null ? sender : StandInServer.find(state.getJSONArray("senders"), "cno", cm);
    }

    /** A beneficiary number that no other beneficiary holds, from the counter in state "lastRNO". */
    String newNumber() throws JSONException {
        int number = state.getInt("lastRNO") + 1;
        state.put("lastRNO", number);
        return String.valueOf(number);
    }

    /** Issues a new OTP for the key; the test reads it from state "otps". */
    void issueOtp(String key) throws JSONException {
        state.getJSONObject("otps").put(key, String.format("%06d", RANDOM.nextInt(1_000_000)));
    }

    /** Whether the OTP is the one issued for the key; a right OTP is used up. */
    boolean checkOtp(String key, String otp) throws JSONException {
        if (otp == null || !otp.equals(state.getJSONObject("otps").optString(key, null))) {
            return false;
        }
        state.getJSONObject("otps").remove(key);
        return true;
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    /** The charge of a transfer: 1 % of the amount, at least Rs 10. */
    static double charge(double amount) {
        return Math.max(10, Math.round(amount) / 100.0);
    }

    /** The sender as CustomerLogin answers it. */
    static JSONObject details(JSONObject sender) throws JSONException {
        return new JSONObject().put("CNO", Integer.parseInt(sender.getString("cno"))).put("CMNO", sender.getString("mobile"))
                .put("CNM", sender.getString("name")).put("LIMIT", sender.getString("limit")).put("RVC", sender.getString("verifyCharge"))
                .put("IMPS", sender.getInt("imps")).put("NEFT", sender.getInt("neft")).put("LOCATION", sender.getInt("location"))
                .put("RECP", sender.getJSONArray("recipients"));
    }

    static JSONObject recipient(JSONObject sender, Map<String, String> request) throws JSONException {
        JSONArray recipients = sender.getJSONArray("recipients");
        JSONObject recipient = StandInServer.find(recipients, "RID", request.get("RID"));
        return recipient != null ? recipient : StandInServer.find(recipients, "RNO", request.get("RNO"));
    }

    private static void remove(JSONObject sender, JSONObject recipient) throws JSONException {
        JSONArray recipients = sender.getJSONArray("recipients");
        for (int i = 0; i < recipients.length(); i++) {
            if (recipients.getJSONObject(i) == recipient) {
                recipients.remove(i);
            }
        }
    }

    /** Answers operation (the method name after its module prefix) for the signed-in member. */
    String answer(JSONObject user, String operation, Map<String, String> request) throws JSONException {
        String cm = request.getOrDefault("CM", "");
        JSONObject sender = sender(cm);
        if (operation.equals("CustomerEnroll")) {
            if (sender != null) {
                return reply(1, "Sender " + cm + " is already registered");
            }
            int count = state.getJSONArray("senders").length();
            boolean otp = state.getBoolean("enrolOtp");
            state.getJSONArray("senders").put(new JSONObject().put("mobile", cm).put("cno", String.valueOf(5001 + count))
                    .put("name", request.get("FNAME") + " " + request.get("LNAME")).put("limit", "25000.00").put("verifyCharge", "3.00")
                    .put("imps", 1).put("neft", 1).put("location", 0).put("verified", !otp).put("deleteOtp", false)
                    .put("recipients", new JSONArray()));
            if (otp) {
                issueOtp("C" + cm);
            }
            return reply(0, "Sender " + cm + " registered", new JSONObject().put("OTPREQ", otp ? 1 : 0));
        }
        if (sender == null) {
            return reply(2, "Sender " + cm + " is not registered");
        }
        String key = "C" + sender.getString("mobile");
        switch (operation) {
            case "CustomerLogin":
                if (!sender.getBoolean("verified")) {
                    issueOtp(key);
                    return reply(3, "OTP sent to verify sender " + cm);
                }
                return reply(0, details(sender));
            case "ResendCOTP":
                issueOtp(key);
                return reply(0, "OTP sent to " + sender.getString("mobile"));
            case "VerifyCustomer":
                if (!checkOtp(key, request.get("OTP"))) {
                    return reply(1, "Invalid OTP");
                }
                sender.put("verified", true);
                return reply(0, "Sender verified");
            case "AddBeneficiary":
                JSONArray recipients = sender.getJSONArray("recipients");
                String number = newNumber();
                recipients.put(new JSONObject().put("RNO", number).put("RID", "R" + number).put("RNM", request.get("RNM"))
                        .put("RMNO", request.get("RMNO")).put("RBNM", request.get("RBNM")).put("RIFSC", request.get("RIFSC"))
                        .put("RACNO", request.get("RACNO")).put("ASTATUS", 1));
                return reply(0, "Beneficiary added");
            default:
                break;
        }
        JSONObject recipient = recipient(sender, request);
        if (recipient == null) {
            return reply(1, "Beneficiary not found");
        }
        String deleteKey = "D" + sender.getString("cno") + "/" + recipient.getString("RNO");
        switch (operation) {
            case "DeleteBeneficiary":
                if (sender.getBoolean("deleteOtp")) {
                    issueOtp(deleteKey);
                    return reply(0, "OTP sent to delete " + recipient.getString("RNM"), new JSONObject().put("DBFLAG", 1));
                }
                remove(sender, recipient);
                return reply(0, sender.getJSONArray("recipients"), new JSONObject().put("DBFLAG", 0));
            case "ResendDBOTP":
                issueOtp(deleteKey);
                return reply(0, "OTP sent to delete " + recipient.getString("RNM"));
            case "SubmitDBOTP":
                if (!checkOtp(deleteKey, request.get("OTP"))) {
                    return reply(1, "Invalid OTP");
                }
                remove(sender, recipient);
                return reply(0, sender.getJSONArray("recipients"));
            default:
                return transfer(user, sender, recipient, operation, request);
        }
    }

    /** GetTransactionCharge and TransactionRequest: the amount must be within the sender's limit and the balance. */
    String transfer(JSONObject user, JSONObject sender, JSONObject recipient, String operation, Map<String, String> request) throws JSONException {
        double amount = Double.parseDouble(request.getOrDefault("AMT", "0"));
        double limit = Double.parseDouble(sender.getString("limit"));
        double balance = Double.parseDouble(user.getString("balance"));
        if (amount <= 0 || amount > limit) {
            return reply(1, amount <= 0 ? "Invalid amount" : "Amount is above the sender's limit of Rs " + money(limit));
        }
        if (operation.equals("GetTransactionCharge")) {
            return reply(0, money(charge(amount)));
        }
        if (sender.getInt("location") == 1 && request.getOrDefault("LT", "").isEmpty()) {
            return reply(1, "Location is required");
        }
        if (amount + charge(amount) > balance) {
            return reply(1, "Insufficient balance");
        }
        user.put("balance", money(balance - amount - charge(amount)));
        sender.put("limit", money(limit - amount));
        String id = "MT" + (1001 + state.getJSONArray("transactions").length());
        state.getJSONArray("transactions").put(new JSONObject().put("TRANSID", id).put("NUMBER", recipient.getString("RACNO"))
                .put("AMOUNT", money(amount)).put("OPERATORID", "").put("OPERATORNAME", recipient.getString("RBNM"))
                .put("STATUSID", "1").put("STATUS", "Success").put("DATE", java.time.LocalDate.now().toString())
                .put("MODE", request.get("MODE")).put("LT", request.get("LT")).put("LG", request.get("LG")).put("GAC", request.get("GAC")));
        return reply(0, "Rs " + money(amount) + " sent to " + recipient.getString("RNM") + ". Transaction id " + id, new JSONObject()
                .put("BALANCE", user.getString("balance")).put("DISCOUNT", money(charge(amount) * 0.2)).put("OS", "0.00")
                .put("LIMIT", sender.getString("limit")));
    }
}
