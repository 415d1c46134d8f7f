/*
 * Stand-in for the school's web service, which can't be had here. It answers every ws_*.php call
 * that the app makes, on 127.0.0.1, from a content folder: one JSON file a section (activity,
 * books, event, history, news, patrika, plans, trusty), each an array of that section's records,
 * and the image and PDF files that the records name. Replies take the service's shape: element 0
 * is {"count": "<n>"}, the records follow, and every file a record names is given as a URL on this
 * service. Posted feedback is stored in feedback.json in the same folder.
 */
package com.calvaro.shishuvihar.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class WebService {
    /** The list calls and the section file each one reads. */
    private static final Map<String, String> LISTS = new HashMap<>();
    /** The image calls and the section whose item's images each one gives. */
    private static final Map<String, String> IMAGES = new HashMap<>();
    /** Record fields that name a file, given as its URL. */
    private static final String[] FILE_FIELDS = {"image", "book_image", "author_image"};
    private static final String[] FEEDBACK_FIELDS = {"name", "mobile", "email", "title", "description"};

    static {
        LISTS.put("ws_activity_page.php", "activity");
        LISTS.put("ws_books.php", "books");
        LISTS.put("ws_event_page.php", "event");
        LISTS.put("ws_history_page.php", "history");
        LISTS.put("ws_news.php", "news");
        LISTS.put("ws_patrika.php", "patrika");
        LISTS.put("ws_plans.php", "plans");
        LISTS.put("ws_trusty.php", "trusty");
        IMAGES.put("ws_activityimage.php", "activity");
        IMAGES.put("ws_event_image.php", "event");
        IMAGES.put("ws_historyimage.php", "history");
    }

    private final File content;
    private final HttpServer server;

    public WebService(File content) throws IOException {
        this.content = content;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The service's address, ending in "/", as CommonUtility.getServerURL takes it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        try {
            if (LISTS.containsKey(name)) {
                reply(exchange, 200, "application/json; charset=utf-8", list(LISTS.get(name)));
            } else if (IMAGES.containsKey(name)) {
                reply(exchange, 200, "application/json; charset=utf-8", images(IMAGES.get(name), query(exchange).get("id")));
            } else if (name.equals("ws_feedback.php") && exchange.getRequestMethod().equals("POST")) {
                reply(exchange, 200, "application/json; charset=utf-8", feedback(exchange));
            } else if (name.startsWith("files/") && new File(content, name.substring(6)).isFile()) {
                File file = new File(content, name.substring(6));
                String type = file.getName().endsWith(".pdf") ? "application/pdf" : "image/" + file.getName().replaceAll(".*\\.", "");
                reply(exchange, 200, type, Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] list(String section) throws IOException, JSONException {
        JSONArray records = read(section);
        JSONArray reply = header(records.length());
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            for (String field : FILE_FIELDS) {
                if (record.has(field)) {
                    record.put(field, fileUrl(record.getString(field)));
                }
            }
            if (record.has("images")) {
                // the service keys each image by its place: [{"0": url}, {"1": url}, ...]
                JSONArray images = record.getJSONArray("images");
                JSONArray keyed = new JSONArray();
                for (int j = 0; j < images.length(); j++) {
                    keyed.put(new JSONObject().put(String.valueOf(j), fileUrl(images.getString(j))));
                }
                record.put("images", keyed);
            }
            if (record.has("pdf")) {
                record.put("pdfpath", fileUrl(record.getString("pdf")));
            }
            reply.put(record);
        }
        return bytes(reply);
    }

    /** The images of the section's record with that id, each as {"image": url}. */
    private byte[] images(String section, String id) throws IOException, JSONException {
        JSONArray records = read(section);
        JSONArray images = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (record.getString("id").equals(id)) {
                images = record.getJSONArray("images");
            }
        }
        JSONArray reply = header(images.length());
        for (int j = 0; j < images.length(); j++) {
            reply.put(new JSONObject().put("image", fileUrl(images.getString(j))));
        }
        return bytes(reply);
    }

    private synchronized byte[] feedback(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject entry = new JSONObject();
        for (String field : FEEDBACK_FIELDS) {
            String value = form.get(field);
            if (value == null || value.trim().isEmpty()) {
                return bytes(new JSONArray().put(new JSONObject().put("success", "0").put("message", "Please fill in the " + field + ".")));
            }
            entry.put(field, value);
        }
        File store = new File(content, "feedback.json");
        JSONArray stored = store.exists() ? read("feedback") : new JSONArray();
        Files.write(store.toPath(), bytes(stored.put(entry)));
        return bytes(new JSONArray().put(new JSONObject().put("success", "1")));
    }

    private JSONArray read(String section) throws IOException, JSONException {
        File file = new File(content, section + ".json");
        return file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray();
    }

    private static JSONArray header(int count) throws JSONException {
        return new JSONArray().put(new JSONObject().put("count", String.valueOf(count)));
    }

    private String fileUrl(String fileName) {
        return url() + "files/" + fileName;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return form(query == null ? "" : query);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static byte[] bytes(JSONArray array) {
        return array.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
