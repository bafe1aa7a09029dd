/*
 * Stand-in for Twitter's API server, which can't be reached here: a small HTTP server on
 * 127.0.0.1 that does the OAuth 1.0a steps for real (it issues request tokens, redirects the
 * authentication page to the app's callback with a verifier it issued, swaps a request token and
 * its verifier for an access token), answers users/show.json and keeps the statuses posted to
 * statuses/update.json. Signatures are not checked. twitter4j is pointed at it only by its own
 * system properties (pointTwitter4j); the app keeps Twitter's addresses.
 */
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterApiServer {

    /** The one account that signs in on the authentication page. */
    public static final long USER_ID = 4242L;
    public static final String USER_NAME = "Flag Fan";
    public static final String SCREEN_NAME = "flagfan";

    private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    // request token -> {callback, verifier or null}
    private final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final List<String> statuses = new CopyOnWriteArrayList<>();

    private TwitterApiServer(HttpServer server) {
        this.server = server;
        server.createContext("/oauth/request_token", this::requestToken);
        server.createContext("/oauth/authenticate", this::authenticate);
        server.createContext("/oauth/access_token", this::accessToken);
        server.createContext("/1.1/users/show.json", this::showUser);
        server.createContext("/1.1/statuses/update.json", this::updateStatus);
    }

    /** Starts the server on a free port of 127.0.0.1. */
    public static TwitterApiServer start() throws IOException {
        TwitterApiServer api = new TwitterApiServer(
                HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        api.server.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points twitter4j's default configuration at this server. */
    public void pointTwitter4j() {
        System.setProperty("twitter4j.oauth.requestTokenURL", baseUrl() + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authenticationURL", baseUrl() + "oauth/authenticate");
        System.setProperty("twitter4j.oauth.accessTokenURL", baseUrl() + "oauth/access_token");
        System.setProperty("twitter4j.restBaseURL", baseUrl() + "1.1/");
    }

    /** The statuses posted so far, oldest first. */
    public List<String> statuses() {
        return statuses;
    }

    public void stop() {
        server.stop(0);
    }

    private void requestToken(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String callback = p.get("oauth_callback");
        if (p.get("oauth_consumer_key") == null || callback == null) {
            send(ex, 401, "text/plain", "consumer key and oauth_callback required");
            return;
        }
        String token = newToken();
        requestTokens.put(token, new String[] {callback, null});
        send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + newToken()
                + "&oauth_callback_confirmed=true");
    }

    // The user signs in at once and is sent back to the callback
    private void authenticate(HttpExchange ex) throws IOException {
        String token = params(ex).get("oauth_token");
        String[] request = token == null ? null : requestTokens.get(token);
        if (request == null) {
            send(ex, 401, "text/plain", "unknown request token");
            return;
        }
        request[1] = newToken();
        ex.getResponseHeaders().set("Location", request[0] + (request[0].contains("?") ? "&" : "?")
                + "oauth_token=" + token + "&oauth_verifier=" + request[1]);
        send(ex, 302, "text/plain", "");
    }

    private void accessToken(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String token = p.get("oauth_token");
        String[] request = token == null ? null : requestTokens.get(token);
        if (request == null || request[1] == null || !request[1].equals(p.get("oauth_verifier"))) {
            send(ex, 401, "application/json", error(89, "Invalid or expired token."));
            return;
        }
        requestTokens.remove(token);
        String access = USER_ID + "-" + newToken();
        accessTokens.add(access);
        send(ex, 200, "text/plain", "oauth_token=" + access + "&oauth_token_secret=" + newToken()
                + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
    }

    private void showUser(HttpExchange ex) throws IOException {
        // Unlike Twitter, which answers users/show for any existing account, by user_id or by
        // screen_name, this stub only knows USER_ID by user_id and answers 404 with code 50 for
        // anything else.
        if (!String.valueOf(USER_ID).equals(params(ex).get("user_id"))) {
            send(ex, 404, "application/json", error(50, "User not found."));
            return;
        }
        send(ex, 200, "application/json", userJson());
    }

    private void updateStatus(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String status = p.get("status");
        if (!"POST".equals(ex.getRequestMethod()) || !accessTokens.contains(p.getOrDefault("oauth_token", ""))) {
            send(ex, 401, "application/json", error(89, "Invalid or expired token."));
            return;
        }
        if (status == null || statuses.contains(status)) {
            send(ex, 403, "application/json", error(187, "Status is a duplicate."));
            return;
        }
        statuses.add(status);
        // Status ids here are the list size, counting up from 1, unlike Twitter's large unique
        // ids.
        send(ex, 200, "application/json", "{\"id\":" + statuses.size() + ",\"id_str\":\"" + statuses.size()
                + "\",\"created_at\":\"" + now() + "\",\"text\":\"" + escape(status) + "\",\"user\":" + userJson() + "}");
    }

    private String userJson() {
        return "{\"id\":" + USER_ID + ",\"id_str\":\"" + USER_ID + "\",\"name\":\"" + USER_NAME
                + "\",\"screen_name\":\"" + SCREEN_NAME + "\",\"created_at\":\"" + now() + "\"}";
    }

    // The query, the form body and the OAuth Authorization header, in one map
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        decodeForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            Matcher m = HEADER_PARAM.matcher(auth);
            while (m.find()) {
                p.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static String now() {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
    }

    private static String error(int code, String message) {
        return "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}";
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
