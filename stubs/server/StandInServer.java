/*
 * Stand-in for the servers the app talks to, which cannot be had here: the channel web site, the
 * stream token server, the feedback mail server and the push registration server. It serves the
 * files of one folder, and computes each other answer from the request:
 *   GET  /token                          a fresh stream signature, "?wmsAuthSign=..."
 *   POST /feedback                       appends email, subject and message to outbox.txt
 *   GET  /apps/push/registerGCM.php?...  appends the registration to registrations.txt
 * Run: java stubs/server/StandInServer.java [port, default 8089] [folder, default stubs/site]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInServer {
    private static final String TOKEN_KEY = "stand-in-key";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/site").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> serveFile(exchange, folder));
        server.createContext("/token", exchange -> send(exchange, 200, token(exchange)));
        server.createContext("/feedback", exchange -> feedback(exchange, folder));
        server.createContext("/apps/push/registerGCM.php", exchange -> register(exchange, folder));
        server.start();
        System.out.println("Stand-in server on port " + port + ", folder " + folder);
    }

    private static void serveFile(HttpExchange exchange, Path folder) throws IOException {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (Files.isDirectory(file))
            file = file.resolve("index.html");
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            send(exchange, 404, "Not found");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        send(exchange, 200, Files.readString(file));
    }

    /** A signature over the caller's address and the time, valid for 20 minutes. */
    private static String token(HttpExchange exchange) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String client = exchange.getRemoteAddress().getAddress().getHostAddress();
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((client + TOKEN_KEY + time).getBytes(StandardCharsets.UTF_8));
            String signed = "server_time=" + time + "&hash_value="
                    + Base64.getEncoder().encodeToString(hash) + "&validminutes=20";
            return "?wmsAuthSign=" + Base64.getEncoder().encodeToString(signed.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void feedback(HttpExchange exchange, Path folder) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        for (String field : new String[]{"email", "subject", "message"}) {
            if (form.getOrDefault(field, "").trim().isEmpty()) {
                send(exchange, 200, "{\"Error\":\"missing " + field + "\"}");
                return;
            }
        }
        append(folder.resolve("outbox.txt"), "From: " + form.get("email") + "\nSubject: " + form.get("subject")
                + "\n\n" + form.get("message") + "\n----\n");
        send(exchange, 200, "{\"Message\":\"E-mail Sent Successfully\"}");
    }

    private static void register(HttpExchange exchange, Path folder) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        append(folder.resolve("registrations.txt"), query + "\n");
        send(exchange, 200, "{\"registered\":\"" + query.getOrDefault("regId", "") + "\"}");
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty())
            return values;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static synchronized void append(Path file, String text) throws IOException {
        Files.writeString(file, text, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
