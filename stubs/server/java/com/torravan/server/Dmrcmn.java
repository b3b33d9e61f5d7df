/*
 * Part of the stand-in back end (see StandInServer): the DMRCMN_* money-transfer methods (and
 * DMR_SearchBeneficiary). Senders and their OTPs are Remittance's; a sender may also wait for
 * eKYC ("kyc": "ekyc"), for a login OTP ("loginOtp") and for Aadhaar and PAN verification
 * ("aadhaar", "pan": false). Banks, gateways and the accounts that a verification can find are in
 * the state too.
 */
package com.torravan.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Keeps no state of its own: every step reads and changes the shared JSON state in place, so the
 * flags, balances, recipients and pendingAdds it writes are seen by Remittance and by later
 * requests. OTP keys are the sender's mobile with a letter for the step: C verifies the sender, L
 * is the login OTP, A is Aadhaar, T covers charge, transfer and account verification, and B adds a
 * beneficiary (B plus mobile/RNO).
 */
final class Dmrcmn {
    private final JSONObject state;
    private final Remittance remittance;

    Dmrcmn(JSONObject state, Remittance remittance) {
        this.state = state;
        this.remittance = remittance;
    }

    /**
     * transfer() parses Remittance's answers for MRRESP.STCODE and STMSG, so answers built here
     * share that one shape.
     */
    private static String reply(int code, Object message) throws JSONException {
        return Remittance.reply(code, message);
    }

    /** Login's answer for a sender that needs nothing more: 0 with the sender, else the step it waits for. */
    private String login(JSONObject sender) throws JSONException {
        // Steps are checked in a fixed order and only the first pending one is answered. An
        // unverified sender who also waits for eKYC gets 3 first and gets 4 only after SubmitCOTP.
        // Aadhaar and PAN flags are not checked here; only SubmitLoginOTP looks at them.
        String mobile = sender.getString("mobile");
        if (!sender.getBoolean("verified")) {
            remittance.issueOtp("C" + mobile);
            return reply(3, "OTP sent to verify sender " + mobile);
        }
        if (sender.optString("kyc").equals("ekyc")) {
            return reply(4, "eKYC is required for sender " + mobile);
        }
        if (sender.optBoolean("loginOtp")) {
            remittance.issueOtp("L" + mobile);
            return reply(5, "OTP sent to sender " + mobile);
        }
        return reply(0, Remittance.details(sender));
    }

    /**
     * SPTP is compared as exact text, so a request without SPTP needs no transfer OTP.
     */
    private static boolean otpProvider(Map<String, String> request) {
        return "2".equals(request.get("SPTP")) || "13".equals(request.get("SPTP")) || "14".equals(request.get("SPTP"));
    }

    String answer(JSONObject user, String operation, Map<String, String> request) throws JSONException {
        // Lets callers send CUSTOMERNO and TTYP in place of CM and MODE; putIfAbsent keeps a CM
        // the caller already sent. This writes into the caller's map, so that map must be mutable.
        request.putIfAbsent("CM", request.getOrDefault("CUSTOMERNO", ""));
        request.putIfAbsent("MODE", request.getOrDefault("TTYP", ""));
        switch (operation) {
            // These operations are answered before the sender lookup, because bank lists need no
            // sender and an enrolment comes before the sender exists.
            case "BankGatewayList":
                return reply(0, state.getJSONArray("gateways"));
            case "GetBankList":
                return reply(0, state.getJSONArray("banks"));
            case "CustomerEnroll":
                return remittance.answer(user, operation, request);
            default:
                break;
        }
        // Every later operation needs a registered sender, and code 2 is returned before any OTP
        // is issued or any state changes.
        JSONObject sender = remittance.sender(request.get("CM"));
        if (sender == null) {
            return reply(2, "Sender " + request.get("CM") + " is not registered");
        }
        String mobile = sender.getString("mobile");
        switch (operation) {
            case "CustomerLogin":
                return login(sender);
            case "SubmitCOTP":
                if (!remittance.checkOtp("C" + mobile, request.get("OTP"))) {
                    return reply(1, "Invalid OTP");
                }
                sender.put("verified", true);
                // Verifying the sender does not check loginOtp; a later CustomerLogin reports that
                // step.
                return sender.optString("kyc").equals("ekyc") ? reply(4, "eKYC is required for sender " + mobile) : reply(0, "Sender verified");
            case "ResendCOTP":
            case "ResendDBOTP":
            case "SubmitDBOTP":
            case "DeleteBeneficiary":
                return remittance.answer(user, operation, request);
            case "CustomerEKYC":
                // The PID is decoded before the Aadhaar number is checked, so text that is not
                // valid Base64 throws IllegalArgumentException even when ADRNO is also wrong.
                String pid = new String(Base64.getDecoder().decode(request.getOrDefault("PID", "")), StandardCharsets.UTF_8);
                // The whole ADRNO must be exactly twelve digits: eleven digits or a space gives
                // code 1.
                if (!request.getOrDefault("ADRNO", "").matches("\\d{12}")) {
                    return reply(1, "Invalid Aadhaar number");
                }
                // The gateway is matched by its APIGN against BNKPP. With GTID 3, no biometric
                // data is asked for; otherwise KYCTYP "1" or a PID containing "<PidData" is
                // needed.
                JSONObject gateway = StandInServer.find(state.getJSONArray("gateways"), "APIGN", request.get("BNKPP"));
                boolean aadhaarOnly = gateway != null && gateway.getInt("GTID") == 3;
                if (!aadhaarOnly && !"1".equals(request.get("KYCTYP")) && !pid.contains("<PidData")) {
                    return reply(1, "Biometric data not found");
                }
                // Any value other than "ekyc" passes login's eKYC step.
                sender.put("kyc", "done");
                return reply(0, "eKYC completed for sender " + mobile);
            case "SubmitLoginOTP":
                if (!remittance.checkOtp("L" + mobile, request.get("OTP"))) {
                    return reply(1, "Invalid OTP");
                }
                // loginOtp is cleared before the other checks, so a sender sent to Aadhaar or PAN
                // verification is not asked for a login OTP again. optBoolean defaults to true, so
                // only an explicit false blocks. When both pass, login re-runs its chain and
                // answers 0 for a verified sender.
                sender.put("loginOtp", false);
                if (!sender.optBoolean("aadhaar", true)) {
                    return reply(6, "Verify the sender's Aadhaar");
                }
                return sender.optBoolean("pan", true) ? login(sender) : reply(7, "Verify the sender's PAN");
            case "GenerateAadhaarOTP":
                // Reads ADNO, not eKYC's ADRNO.
                if (!request.getOrDefault("ADNO", "").matches("\\d{12}")) {
                    return reply(1, "Invalid Aadhaar number");
                }
                remittance.issueOtp("A" + mobile);
                return reply(0, "OTP sent to the Aadhaar mobile");
            case "ResendAadhaarOTP":
                // Resending needs an A entry already in the state's otps, that is, a
                // GenerateAadhaarOTP issued earlier.
                if (!state.getJSONObject("otps").has("A" + mobile)) {
                    return reply(1, "No Aadhaar OTP is pending");
                }
                remittance.issueOtp("A" + mobile);
                return reply(0, "OTP sent to the Aadhaar mobile");
            case "ValidateAadhaarOTP":
                // With no A entry, the answer sends the client on to PAN (7). A wrong OTP sends it
                // back to Aadhaar entry (6).
                if (!state.getJSONObject("otps").has("A" + mobile)) {
                    return reply(7, "Aadhaar OTP expired; verify the sender's PAN");
                }
                if (!remittance.checkOtp("A" + mobile, request.get("OTP"))) {
                    return reply(6, "Invalid OTP; enter the Aadhaar number again");
                }
                sender.put("aadhaar", true);
                return reply(0, "Aadhaar verified");
            case "PANCardKYC":
                // Five capital letters, four digits and one capital letter over the whole string:
                // ABCDE1234F passes, and abcde1234f or ABCDE1234 fail.
                if (!request.getOrDefault("PNNO", "").matches("[A-Z]{5}\\d{4}[A-Z]")) {
                    return reply(1, "Invalid PAN");
                }
                sender.put("pan", true);
                return reply(0, "PAN verified");
            case "GenerateOTP":
                remittance.issueOtp("T" + mobile);
                // OTPREF is built as "REF" plus the mobile, the same as in the charge answer, and
                // the OTP goes under the T key that transfer and verify check.
                return Remittance.reply(0, "OTP sent to " + mobile, new JSONObject().put("OTPREF", "REF" + mobile));
            case "SearchBeneficiary":
                // Searches the recipients of every sender, not only the one named by CM.
                return search(request.get("AN"));
            case "VerifyBeneficiary":
                return verify(user, sender, request);
            case "AddBeneficiary":
                return add(sender, request);
            case "SubmitABOTP":
                return submitAdd(sender, request);
            case "ResendABOTP":
                if (!state.getJSONObject("pendingAdds").has(mobile + "/" + request.get("RNO"))) {
                    return reply(1, "No beneficiary is waiting for an OTP");
                }
                remittance.issueOtp("B" + mobile + "/" + request.get("RNO"));
                return reply(0, "OTP sent to " + mobile);
            default:
                // Any operation not listed above is taken as a charge or transfer request.
                return transfer(user, sender, operation, request);
        }
    }

    /** Charge and transfer: for OTP providers the charge issues an OTP and the transfer needs it. */
    private String transfer(JSONObject user, JSONObject sender, String operation, Map<String, String> request) throws JSONException {
        String mobile = sender.getString("mobile");
        JSONObject recipient = Remittance.recipient(sender, request);
        if (recipient == null) {
            return reply(1, "Beneficiary not found");
        }
        if (operation.equals("GetTransactionCharge")) {
            // The charge is computed by Remittance.transfer with the GetTransactionCharge
            // operation. A nonzero STCODE is passed through unchanged, and no OTP is issued for
            // it.
            String answer = remittance.transfer(user, sender, recipient, operation, request);
            if (new JSONObject(answer).getJSONObject("MRRESP").getInt("STCODE") != 0) {
                return answer;
            }
            if (otpProvider(request)) {
                remittance.issueOtp("T" + mobile);
            }
            // The OTPREF is returned even for providers that issue no OTP.
            return Remittance.reply(0, "Charge Rs " + new JSONObject(answer).getJSONObject("MRRESP").getString("STMSG"),
                    new JSONObject().put("OTPREF", "REF" + mobile));
        }
        // Only OTP providers need the T OTP. Others transfer on the charge step's answer alone, or
        // without one.
        if (otpProvider(request) && !remittance.checkOtp("T" + mobile, request.get("OTP"))) {
            return reply(1, "Invalid OTP");
        }
        return remittance.transfer(user, sender, recipient, operation, request);
    }

    /**
     * RACNO must match exactly. An account held by two senders gives two entries, each with its
     * own name, bank and verified flag. When no account matches, code 1 is returned instead of an
     * empty list.
     */
    private String search(String account) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray senders = state.getJSONArray("senders");
        for (int i = 0; i < senders.length(); i++) {
            JSONArray recipients = senders.getJSONObject(i).getJSONArray("recipients");
            for (int j = 0; j < recipients.length(); j++) {
                JSONObject recipient = recipients.getJSONObject(j);
                if (recipient.getString("RACNO").equals(account)) {
                    found.put(new JSONObject().put("BN", recipient.getString("RNM")).put("BKN", recipient.getString("RBNM"))
                            .put("IFS", recipient.getString("RIFSC")).put("ACN", account)
                            .put("VER", recipient.getInt("ASTATUS") == 1 ? "Verified" : "Not verified").put("LTD", lastTransfer(account)));
                }
            }
        }
        return found.length() == 0 ? reply(1, "No beneficiary found for account " + account) : reply(0, found);
    }

    /**
     * Keeps overwriting the date, so the last matching transaction in array order wins. The date
     * stays empty when none matches.
     */
    private String lastTransfer(String account) throws JSONException {
        String date = "";
        JSONArray transactions = state.getJSONArray("transactions");
        for (int i = 0; i < transactions.length(); i++) {
            if (transactions.getJSONObject(i).getString("NUMBER").equals(account)) {
                date = transactions.getJSONObject(i).getString("DATE");
            }
        }
        return date;
    }

    /** Finds the account holder; the sender's verification charge is taken from the balance. */
    private String verify(JSONObject user, JSONObject sender, Map<String, String> request) throws JSONException {
        String mobile = sender.getString("mobile");
        // The bank is checked before the OTP, so a bank without account verification is refused
        // before any OTP check.
        JSONObject bank = StandInServer.find(state.getJSONArray("banks"), "BANKID", request.get("BKID"));
        if (bank == null || bank.getInt("ACCVERIFY") == 0) {
            return reply(1, "Accounts of this bank cannot be verified");
        }
        if (otpProvider(request) && !remittance.checkOtp("T" + mobile, request.get("OTP"))) {
            return reply(1, "Invalid OTP");
        }
        JSONObject account = StandInServer.find(state.getJSONArray("accounts"), "ACNO", request.get("ACNO"));
        if (account == null) {
            return reply(1, "Account " + request.get("ACNO") + " not found");
        }
        // The charge is taken only once the account is found. Both values are stored as text: a
        // balance of "100.00" and a verifyCharge of "2.50" leave "97.50". Text that is not a
        // number throws NumberFormatException.
        double balance = Double.parseDouble(user.getString("balance")) - Double.parseDouble(sender.getString("verifyCharge"));
        user.put("balance", String.format("%.2f", balance));
        return Remittance.reply(0, "Account verified: " + account.getString("NAME"), new JSONObject().put("RNM", account.getString("NAME")));
    }

    /**
     * RID is "R" plus the new RNO. Only BAV "1" marks the account as verified (ASTATUS 1). An
     * unknown bank leaves RBNM empty.
     */
    private JSONObject newRecipient(JSONObject sender, Map<String, String> request) throws JSONException {
        JSONObject bank = StandInServer.find(state.getJSONArray("banks"), "BANKID", request.get("BKID"));
        String number = remittance.newNumber();
        return new JSONObject().put("RNO", number).put("RID", "R" + number).put("RNM", request.get("RNM")).put("RMNO", request.get("RMNO"))
                .put("RBNM", bank == null ? "" : bank.getString("BANKNAME")).put("RIFSC", request.get("IFSC"))
                .put("RACNO", request.get("ACNO")).put("ASTATUS", "1".equals(request.get("BAV")) ? 1 : 0);
    }

    /** Adds at once, or, for a sender whose adds need an OTP, keeps the beneficiary until SubmitABOTP. */
    private String add(JSONObject sender, Map<String, String> request) throws JSONException {
        // The bank is checked here first, so newRecipient always finds a bank when called from
        // add.
        if (StandInServer.find(state.getJSONArray("banks"), "BANKID", request.get("BKID")) == null) {
            return reply(1, "Invalid bank");
        }
        JSONObject recipient = newRecipient(sender, request);
        // The pending recipient is kept under mobile/RNO: mobile 900 and RNO 17 give the key
        // "900/17" and the OTP key "B900/17". The reply carries the RNO, which the client must
        // send back in SubmitABOTP or ResendABOTP.
        if (sender.optBoolean("addOtp")) {
            String key = sender.getString("mobile") + "/" + recipient.getString("RNO");
            state.getJSONObject("pendingAdds").put(key, recipient);
            remittance.issueOtp("B" + key);
            return Remittance.reply(0, "OTP sent to add " + recipient.getString("RNM"),
                    new JSONObject().put("OTPREQ", 1).put("RNO", recipient.getString("RNO")));
        }
        // Without addOtp the recipient is added at once, and the reply is the sender's whole
        // recipient list, as it is after SubmitABOTP.
        sender.getJSONArray("recipients").put(recipient);
        return reply(0, sender.getJSONArray("recipients"));
    }

    private String submitAdd(JSONObject sender, Map<String, String> request) throws JSONException {
        // The key is rebuilt from this sender's mobile and the RNO from the request, so an OTP
        // only completes the pending add of the same sender.
        String key = sender.getString("mobile") + "/" + request.get("RNO");
        if (!remittance.checkOtp("B" + key, request.get("OTP"))) {
            return reply(1, "Invalid OTP");
        }
        // remove returns the pending recipient it takes out, so it moves from pendingAdds to the
        // sender's list in one step, and only after the OTP check passes.
        sender.getJSONArray("recipients").put(state.getJSONObject("pendingAdds").remove(key));
        return reply(0, sender.getJSONArray("recipients"));
    }
}
