/*
 * Stand-in for the app's SOAP back end, which cannot be had: a small HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver), compiled with the test code. It unwraps the SOAP body, reads the
 * <MRREQ> fields, dispatches on the web method's name and answers {"MRRESP":{...}} in a SOAP
 * envelope, computed from the request and its in-memory state, which data.json beside it seeds.
 * ValidateOTP is a form POST to service.asmx/ValidateOTP whose OTP field is Base64;
 * OperatorImage.ashx?SERID= draws a service's operator image as a JPEG.
 */
package com.torravan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StandInServer implements AutoCloseable {
    private static final Pattern METHOD = Pattern.compile("<soap12:Body>\\s*<(\\w+)");
    private static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    private final HttpServer http;
    private final JSONObject state;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final Set<String> emptyAnswers = ConcurrentHashMap.newKeySet();
    private final Remittance remittance;
    private final Dmrcmn dmrcmn;

    /** Starts on a free port with the state of data.json. */
    public StandInServer() throws IOException, JSONException {
        String data = System.getProperty("basedir", ".") + "/stubs/server/data.json";
        state = new JSONObject(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8));
        remittance = new Remittance(state);
        dmrcmn = new Dmrcmn(state, remittance);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base URL to give the app (AppConfig.setBaseUrl). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The server's state; a test may change it. */
    public JSONObject state() {
        return state;
    }

    /** The web methods answered so far, in order: a method is listed once its answer, and any OTP it issues, is ready. */
    public List<String> calls() {
        return calls;
    }

    /** From now on this web method is answered with an empty body. */
    public void answerEmpty(String method) {
        emptyAnswers.add(method);
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String reply;
        try {
            if (path.endsWith("/OperatorImage.ashx")) {
                image(exchange);
                return;
            }
            if (path.endsWith("/service.asmx/ValidateOTP")) {
                reply = "<string xmlns=\"http://tempuri.org/\">" + validateOtp(form(body)) + "</string>";
                calls.add("ValidateOTP");
            } else {
                Matcher method = METHOD.matcher(body);
                String name = method.find() ? method.group(1) : "";
                Map<String, String> request = new HashMap<>();
                Matcher field = FIELD.matcher(body.substring(Math.max(0, body.indexOf("<MRREQ>"))));
                while (field.find()) {
                    request.put(field.group(1), unescape(field.group(2)));
                }
                reply = emptyAnswers.contains(name) ? "" : "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                        + "<soap:Body><" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>"
                        + answer(name, request) + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
                calls.add(name);
            }
        } catch (JSONException e) {
            reply = e.toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.endsWith("ValidateOTP") ? "text/xml; charset=utf-8" : "application/soap+xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A square in a colour of the operator's own, or 404 for a service that is not known. */
    private void image(HttpExchange exchange) throws IOException, JSONException {
        String query = exchange.getRequestURI().getQuery();
        JSONObject service = find(state.getJSONArray("services"), "SERVICEID", query == null ? "" : query.replace("SERID=", ""));
        if (service == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        BufferedImage picture = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int colour = Color.HSBtoRGB(service.getString("OPERATORID").hashCode() % 360 / 360f, 0.7f, 0.8f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                picture.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", bytes);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    /** The first object of the list whose field has this value, or null. */
    static JSONObject find(JSONArray list, String field, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(field).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    private static String response(int code, Object message) throws JSONException {
        return response(code, message, new JSONObject());
    }

    private static String response(int code, Object message, JSONObject extra) throws JSONException {
        return new JSONObject().put("MRRESP", extra.put("STCODE", code).put("STMSG", message)).toString();
    }

    private String validateOtp(Map<String, String> form) throws JSONException {
        String otp = new String(Base64.getDecoder().decode(form.getOrDefault("OTP", "")), StandardCharsets.UTF_8);
        JSONArray users = state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("otp").equals(otp)) {
                return response(0, "OTP verified");
            }
        }
        return response(1, "Invalid OTP");
    }

    private JSONObject user(Map<String, String> request) throws JSONException {
        JSONArray users = state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("mobile").equals(request.get("MOBILENO")) && user.getString("password").equals(request.get("SMSPWD"))) {
                return user;
            }
        }
        return null;
    }

    /** Rows of one-field objects made from a list of texts. */
    private static JSONArray texts(JSONArray lines, String field) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            rows.put(new JSONObject().put(field, lines.getString(i)));
        }
        return rows;
    }

    /** A payment: the operator's code must be known and the balance must cover the amount. */
    private String pay(JSONObject user, String method, Map<String, String> request) throws JSONException {
        JSONObject service = find(state.getJSONArray("services"), "SMSCODE", request.get("OPCODE"));
        double amount = Double.parseDouble(request.get("AMOUNT"));
        double balance = Double.parseDouble(user.getString("balance"));
        if (service == null) {
            return response(1, "Invalid operator");
        }
        if (amount <= 0 || amount > balance) {
            return response(1, amount <= 0 ? "Invalid amount" : "Insufficient balance");
        }
        user.put("balance", String.format("%.2f", balance - amount));
        String id = "TX" + (1001 + state.getJSONArray("transactions").length());
        state.getJSONArray("transactions").put(new JSONObject().put("TRANSID", id).put("NUMBER", request.get("NUMBER"))
                .put("AMOUNT", String.format("%.2f", amount)).put("OPERATORID", service.getString("OPERATORID"))
                .put("OPERATORNAME", service.getString("SERVICENAME")).put("METHOD", method).put("STATUSID", "1").put("STATUS", "Success")
                .put("DATE", java.time.LocalDate.now().toString()));
        return response(0, new JSONObject().put("BALANCE", user.getString("balance"))
                .put("MESSAGE", "Payment of Rs " + String.format("%.2f", amount) + " for " + request.get("NUMBER") + " is successful. Transaction id " + id));
    }

    /** The transactions between two dates (d/M/yyyy) of a status and an operator; an empty id matches all. */
    private String report(Map<String, String> request) throws JSONException {
        java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("d/M/yyyy");
        java.time.LocalDate from = java.time.LocalDate.parse(request.get("FROMDATE"), format);
        java.time.LocalDate to = java.time.LocalDate.parse(request.get("TODATE"), format);
        JSONArray rows = new JSONArray();
        JSONArray transactions = state.getJSONArray("transactions");
        for (int i = 0; i < transactions.length(); i++) {
            JSONObject transaction = transactions.getJSONObject(i);
            java.time.LocalDate date = java.time.LocalDate.parse(transaction.getString("DATE"));
            if (!date.isBefore(from) && !date.isAfter(to)
                    && (request.get("STATUS").isEmpty() || request.get("STATUS").equals(transaction.getString("STATUSID")))
                    && (request.get("OPERATORID").isEmpty() || request.get("OPERATORID").equals(transaction.getString("OPERATORID")))) {
                rows.put(transaction);
            }
        }
        return rows.length() == 0 ? response(1, "No transaction found") : response(0, rows);
    }

    private String answer(String method, Map<String, String> request) throws JSONException {
        JSONObject user = user(request);
        if (user == null) {
            return response(2, "Invalid mobile number or password");
        }
        switch (method) {
            case "NWLA_GetAccessKey":
                return response(0, "Access granted", new JSONObject()
                        .put("SESSIONID", UUID.randomUUID().toString())
                        .put("ACCESSKEY", UUID.nameUUIDFromBytes((user.getString("mobile") + request.get("DID")).getBytes(StandardCharsets.UTF_8)).toString())
                        .put("ACCESSTO", System.currentTimeMillis() + 15 * 60 * 1000));
            case "GetServiceList":
                return response(0, state.getJSONArray("services"));
            case "GetMemberList":
                return response(0, state.getJSONArray("members"));
            case "GetTopupRequestList":
                JSONArray requests = state.getJSONArray("topupRequests");
                return requests.length() == 0 ? response(1, "No top-up request found") : response(0, requests);
            case "GetBalance":
                return response(0, new JSONObject(user.getJSONObject("account").toString()).put("BALANCE", user.getString("balance")));
            case "GetPostpaidBillInfo":
                for (int i = 0; i < state.getJSONArray("bills").length(); i++) {
                    JSONObject bill = state.getJSONArray("bills").getJSONObject(i);
                    if (bill.getString("SERID").equals(request.get("SERID")) && bill.getString("MOBILE").equals(request.get("MOBILE"))) {
                        return response(0, bill);
                    }
                }
                return response(1, "No bill found for " + request.get("MOBILE"));
            case "GetOfflineTransactionReport":
                return report(request);
            case "PostPaidBillPay":
            case "SendRechargeRequest":
                return pay(user, method, request);
            case "GetNewsList":
                return response(0, texts(state.getJSONArray("news"), "NEWS"));
            case "GetNotificationsList":
                return response(0, texts(state.getJSONArray("notifications"), "MESSAGE"));
            case "GetAppVersion":
                return response(0, new JSONObject().put("VERSION", state.getString("version")));
            default:
                if (method.startsWith("NPP_") || method.startsWith("RDT_")) {
                    return remittance.answer(user, method.substring(4), request);
                }
                if (method.startsWith("DMRCMN_") || method.startsWith("DMR_")) {
                    return dmrcmn.answer(user, method.substring(method.indexOf('_') + 1), request);
                }
                return response(1, "Unknown method " + method);
        }
    }
}
