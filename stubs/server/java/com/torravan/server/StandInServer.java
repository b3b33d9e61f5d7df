/*
 * Stand-in for the app's SOAP back end, which cannot be had: a small HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver), compiled with the test code. It unwraps the SOAP body, reads the
 * <MRREQ> fields, dispatches on the web method's name and answers {"MRRESP":{...}} in a SOAP
 * envelope, computed from the request and its in-memory state, which data.json beside it seeds.
 * ValidateOTP is a form POST to service.asmx/ValidateOTP whose OTP field is Base64.
 */
package com.torravan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer implements AutoCloseable {
    private static final Pattern METHOD = Pattern.compile("<soap12:Body>\\s*<(\\w+)");
    private static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    private final HttpServer http;
    private final JSONObject state;
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /** Starts on a free port with the state of data.json. */
    public StandInServer() throws IOException, JSONException {
        String data = System.getProperty("basedir", ".") + "/stubs/server/data.json";
        state = new JSONObject(new String(Files.readAllBytes(Paths.get(data)), StandardCharsets.UTF_8));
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

    /** The web methods called so far, in order. */
    public List<String> calls() {
        return calls;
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
            if (path.endsWith("/service.asmx/ValidateOTP")) {
                calls.add("ValidateOTP");
                reply = "<string xmlns=\"http://tempuri.org/\">" + validateOtp(form(body)) + "</string>";
            } else {
                Matcher method = METHOD.matcher(body);
                String name = method.find() ? method.group(1) : "";
                calls.add(name);
                Map<String, String> request = new HashMap<>();
                Matcher field = FIELD.matcher(body.substring(Math.max(0, body.indexOf("<MRREQ>"))));
                while (field.find()) {
                    request.put(field.group(1), unescape(field.group(2)));
                }
                reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                        + "<soap:Body><" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>"
                        + answer(name, request) + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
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
                return response(0, new JSONObject()
                        .put("BALANCE", user.getString("balance"))
                        .put("MEMBERLEVEL", user.getString("memberLevel"))
                        .put("RETAILERLEVEL", user.getString("retailerLevel"))
                        .put("USERTYPE", user.getString("userType"))
                        .put("CUSTOMERCARE", user.getString("customerCare"))
                        .put("WHATSAPP", user.getString("whatsapp"))
                        .put("SUPPORTURL", user.getString("supportUrl"))
                        .put("PROFILEURL", user.getString("profileUrl")));
            case "GetNewsList":
                return response(0, texts(state.getJSONArray("news"), "NEWS"));
            case "GetNotificationsList":
                return response(0, texts(state.getJSONArray("notifications"), "MESSAGE"));
            case "GetAppVersion":
                return response(0, new JSONObject().put("VERSION", state.getString("version")));
            default:
                return response(1, "Unknown method " + method);
        }
    }
}
