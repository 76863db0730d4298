/*
 * Stand-in for the app's backend (every host and IP that the code names: Common, the poems
 * screen and the dictionary fragments), which can't be had. A small HTTP server on 127.0.0.1
 * that answers the requests the app makes, computed from the data files in stubs/backend.
 * The app reaches it through the JVM's proxy setting (http.proxyHost/http.proxyPort), so the
 * request line carries the absolute URL and only its path and query are read here.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public class BackendServer {

    private final HttpServer server;
    /** 服务器上最新版本的版本号，来自 app.properties */
    public volatile int versionCode;
    private final String apkName;
    /** 汉字 → {读音, 解释} */
    private final Map<String, String[]> words = new LinkedHashMap<>();
    /** 词语 → {读音, 解释} */
    private final Map<String, String[]> terms = new LinkedHashMap<>();
    /** 古诗：编号, 题目, 作者, 正文 */
    public final List<String[]> poems = new ArrayList<>();

    public BackendServer() throws IOException {
        Properties app = new Properties();
        app.load(resource("app.properties"));
        versionCode = Integer.parseInt(app.getProperty("vcode"));
        apkName = app.getProperty("apk");
        for (String[] row : rows("words.txt")) words.put(row[0], new String[]{row[1], row[2]});
        for (String[] row : rows("terms.txt")) terms.put(row[0], new String[]{row[1], row[2]});
        poems.addAll(rows("poems.txt"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's proxy setting at this server: every http request of the app comes here. */
    public BackendServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    private static InputStream resource(String name) {
        return BackendServer.class.getResourceAsStream("/backend/" + name);
    }

    private static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : new String(resource(name).readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\\|"));
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String base = (uri.getScheme() == null ? "http" : uri.getScheme()) + "://"
                + (uri.getAuthority() == null ? exchange.getRequestHeaders().getFirst("Host") : uri.getAuthority()) + "/";
        Map<String, String> query = new LinkedHashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.endsWith("/commonCon/getPinyinInfo")) {
                json(exchange, ok(new JSONObject().put("vcode", String.valueOf(versionCode))
                        .put("apkUrl", base + "public/apk/" + apkName)));
            } else if (path.endsWith("/public/apk/" + apkName)) {
                send(exchange, 200, "application/vnd.android.package-archive", resource(apkName).readAllBytes());
            } else if (path.endsWith("/ancientPoetryCon/listForPageNew")) {
                json(exchange, poemPage(new JSONObject(new String(body, StandardCharsets.UTF_8))));
            } else if (path.endsWith("/wordsCon/getWordsInfo")) {
                json(exchange, wordsInfo(query.getOrDefault("words", "")));
            } else if (path.endsWith("/wordsCon/getWordsDetail")) {
                json(exchange, detail(words, query.get("words")));
            } else if (path.endsWith("/wordsCon/getSameTerms")) {
                json(exchange, sameTerms(query.getOrDefault("words", "")));
            } else if (path.endsWith("/wordsCon/getTermsDetail")) {
                String href = query.getOrDefault("href", "");
                json(exchange, detail(terms, href.substring(href.lastIndexOf('/') + 1)));
            } else if (path.contains("/public/resourse/pinyin/words/")) {
                wordFile(exchange, path.substring(path.lastIndexOf('/') + 1));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("errorCode", 0).put("data", data);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errorCode", code).put("message", message);
    }

    /** 古诗分页，currentPage 从 0 开始 */
    private JSONObject poemPage(JSONObject request) throws JSONException {
        int pageSize = request.getInt("pageSize");
        int from = request.getInt("currentPage") * pageSize;
        JSONArray list = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + pageSize, poems.size()); i++) {
            String[] poem = poems.get(i);
            list.put(new JSONObject().put("id", poem[0]).put("name", poem[1])
                    .put("authorName", poem[2]).put("mainText", poem[3]));
        }
        return ok(new JSONObject().put("list", list));
    }

    /** 输入中每个已知汉字的读音；507：含有非汉字，506：没有已知的字 */
    private JSONObject wordsInfo(String input) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < input.length(); i++) {
            String word = input.substring(i, i + 1);
            if (Character.UnicodeScript.of(word.charAt(0)) != Character.UnicodeScript.HAN) {
                return error(507, "请不要输入非汉字内容");
            }
            if (words.containsKey(word)) {
                list.put(new JSONObject().put("word", word).put("read", words.get(word)[0]));
            }
        }
        if (list.length() == 0) {
            return error(506, "没有更多内容");
        }
        return ok(new JSONObject().put("list", list));
    }

    private static JSONObject detail(Map<String, String[]> dictionary, String word) throws JSONException {
        String[] entry = word == null ? null : dictionary.get(word);
        if (entry == null) {
            return error(506, "没有找到：" + word);
        }
        return ok("<h2>" + word + "</h2><p>" + entry[0] + "</p><p>" + entry[1] + "</p>");
    }

    /** 包含输入内容的词语 */
    private JSONObject sameTerms(String input) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String[]> term : terms.entrySet()) {
            if (!input.isEmpty() && term.getKey().contains(input)) {
                list.put(new JSONObject().put("word", term.getKey()).put("read", term.getValue()[0])
                        .put("url", "ci/" + term.getKey()));
            }
        }
        return ok(new JSONObject().put("list", list));
    }

    /** 已知汉字的图片（.jpg）和笔顺动画（.gif）是纯色占位图，按汉字的顺序轮流用七种颜色；读音（.mp3）是空文件 */
    private void wordFile(HttpExchange exchange, String name) throws IOException {
        int dot = name.lastIndexOf('.');
        String stem = dot < 0 ? name : name.substring(0, dot);
        String type = dot < 0 ? "" : name.substring(dot + 1);
        boolean knownReading = false;
        for (String[] entry : words.values()) {
            knownReading |= ("," + entry[0] + ",").contains("," + stem + ",");
        }
        if (words.containsKey(stem) && (type.equals("jpg") || type.equals("gif"))) {
            send(exchange, 200, "image/" + (type.equals("jpg") ? "jpeg" : "gif"), resource("words/word_" + (new ArrayList<>(words.keySet()).indexOf(stem) % 7 + 1) + "." + type).readAllBytes());
        } else if (knownReading && type.equals("mp3")) {
            send(exchange, 200, "audio/mpeg", new byte[0]);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void json(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
