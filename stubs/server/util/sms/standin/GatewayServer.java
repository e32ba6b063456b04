/*
 * Stand-in for the servers the app talks to and that can't be had here: the app's update server
 * (version text, Way2Sms and 160by2 server data, the DND registry) on port 8080, and the web SMS
 * gateways (Way2Sms, 160by2, YouMint, IndyaRocks) on port 80, told apart by host name. The host
 * names the app uses are mapped to 127.0.0.1 by the JVM's hosts file setting (stubs/hosts).
 * Gateways keep accounts, sessions by cookie, an action token per session and a record of each
 * message per number; a wrong login or an unknown session gets the gateway's failure page.
 * The captcha gateways (FullonSMS, Ultoo, FreeSMS8) also want the answer of a challenge from the
 * captcha service at www.google.com, which hands out new challenges (reload) and a PNG of each
 * challenge's five digits (image).
 */
package util.sms.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class GatewayServer {
    private static GatewayServer running;

    /** "host user pass" of each account; sessions map a cookie to "host user". */
    private final Set<String> accounts = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<>());
    /** One "host user number message" line a message sent. */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    public final Set<String> dndRegistered = Collections.synchronizedSet(new HashSet<>());
    /** What the update server says of the available data versions, and the version its data carries. */
    public volatile String versionText = "#1# U1U";
    public volatile int dataVersion = 1;
    public volatile int dataDownloads, logins;
    private final Map<String, String> captchas = Collections.synchronizedMap(new HashMap<>());
    private static final Set<String> CAPTCHA_GATEWAYS = Set.of("fullonsms.com", "ultoo.com", "www.freesms8.in");

    /** The digits shown in the challenge's image. */
    public String answerFor(String challenge) {
        return captchas.get(challenge);
    }

    /** Starts the server once for this JVM, or hands back the one running, emptied. */
    public static synchronized GatewayServer start() throws IOException {
        if (running == null) {
            running = new GatewayServer();
            for (int port : new int[] { 80, 8080 }) {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", running::handle);
                server.start();
            }
        }
        running.accounts.clear();
        running.sessions.clear();
        running.sent.clear();
        running.dndRegistered.clear();
        running.versionText = "#1# U1U";
        running.dataVersion = 1;
        running.dataDownloads = 0;
        running.logins = 0;
        return running;
    }

    public void addAccount(String host, String user, String pass) {
        accounts.add(host + " " + user + " " + pass);
    }

    /** Forgets every session, as a gateway does when its sessions expire. */
    public void expireSessions() {
        sessions.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        form.putAll(parse(exchange.getRequestURI().getRawQuery()));
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String sid = cookie == null ? null : cookie.replaceAll(".*SID=([^;]*).*", "$1");
        String body;
        if (path.equals("/recaptcha/api/reload")) {
            String challenge = UUID.randomUUID().toString().substring(0, 12);
            // The answer is five random digits from 10000 to 99999, while the public captcha
            // service's challenges show words.
            captchas.put(challenge, String.valueOf(10000 + new java.util.Random().nextInt(90000)));
            body = "Recaptcha.finish_reload('" + challenge + "', 'image');";
        } else if (path.equals("/recaptcha/api/image")) {
            exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            respond(exchange, Digits.png(captchas.getOrDefault(form.get("c"), "")));
            return;
        } else if (path.equals("/way2smsData/")) {
            body = versionText;
        } else if (path.startsWith("/way2smsData/")) {
            dataDownloads++;
            body = data(path.contains("160by2") ? "_160by2" : "way2sms", path.contains("160by2") ? "www.160by2.com" : "site5.way2sms.com");
        } else if (path.equals("/dnd")) {
            String number = form.getOrDefault("number", "");
            body = number.matches("\\d{10}") ? (dndRegistered.contains(number) ? "1" : "0") : "error";
        } else if (path.equals("/login")) {
            if (accounts.contains(host + " " + form.get("user") + " " + form.get("pass"))) {
                logins++;
                sid = UUID.randomUUID().toString();
                sessions.put(sid, host + " " + form.get("user"));
                tokens.put(sid, UUID.randomUUID().toString().substring(0, 8));
                exchange.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
                body = "<html>Welcome " + form.get("user") + "</html>";
            } else {
                body = "<html>Invalid login, please check your username and password</html>";
            }
        } else if (sid == null || !sessions.containsKey(sid)) {
            body = "<html>Session expired, please login again</html>";
        } else if (path.equals("/action")) {
            body = "<form><input name=\"Token\" value=\"" + tokens.get(sid) + "\"></form>";
        } else if (path.equals("/send") && CAPTCHA_GATEWAYS.contains(host)
                && !String.valueOf(form.get("captcha")).equals(captchas.remove(String.valueOf(form.get("challenge"))))) {
            body = "<html>Wrong captcha, please try again</html>";
        } else if (path.equals("/send") && (!form.containsKey("Token") || form.get("Token").equals(tokens.get(sid)))) {
            sent.add(sessions.get(sid) + " " + form.get("mobile") + " " + form.get("message"));
            body = "<html>Message sent to " + form.get("mobile") + "</html>";
        } else {
            body = "<html>Session expired, please login again</html>";
        }
        respond(exchange, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Server data whose URLs, parameter names and check strings lead to this server's gateway pages. */
    private String data(String p, String host) {
        String url = "http://" + host + "/";
        return "{\"version\":\"" + dataVersion + "\",\"" + p + "LoginUrl\":\"" + url + "login\",\"" + p
                + "LoginParamUser\":\"user\",\"" + p + "LoginParamPassword\":\"pass\",\"" + p
                + "LoginParamsExtra\":[\"button=Login\"],\"" + p + "LoginCheckString\":\"Welcome\",\"" + p
                + "ActionFetchUrl\":\"" + url + "action\",\"" + p + "ActionFetchRegex\":\"name=\\\"Token\\\" value=\\\"([^\\\"]+)\\\"\",\""
                + p + "SendUrl\":\"" + url + "send\",\"" + p + "SendParamAction\":\"Token\",\"" + p
                + "SendParamMobile\":\"mobile\",\"" + p + "SendParamMessage\":\"message\",\"" + p
                + "SendParamsExtra\":[\"Send=Send\"],\"" + p + "SmsSentCheckString\":\"Message sent\"}";
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }
}
