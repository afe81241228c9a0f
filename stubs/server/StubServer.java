// Stand-in for the app's own server (the api, passport and version hosts that UrlHelper and
// HttpConfig.BASE_URL name), which can't be had: a small HTTP server on 127.0.0.1 at a free port,
// holding its state in memory. Every reply has the server's envelope
// {"code":0,"message":"SUCCESS","result":...}; code 401 or 112 sends the app to login. Each part
// registers the endpoints its jobs call (path -> Endpoint) and answers them from the state that
// earlier requests stored.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One part's endpoints: install registers them on the server. */
    public interface Part {
        void install(StubServer server);
    }

    /** Answers one request into the reply. */
    public interface Endpoint {
        void answer(Call call, Reply reply) throws Exception;
    }

    /**
     * The address has the form http://127.0.0.1:PORT/m./ so that the app's own rule for the
     * passport host (UrlHelper.getPassportUrl: "m." becomes "passport.") lands here too; the
     * first path segment ("m." or "passport.") names the host and both share the endpoints.
     */
    private static final String API_HOST = "m.";
    private static final String PASSPORT_HOST = "passport.";

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> prefixEndpoints = new ConcurrentHashMap<>();
    private final List<Part> parts = new java.util.ArrayList<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static StubServer start(Part... parts) throws IOException {
        StubServer stubServer = new StubServer();
        stubServer.parts.addAll(java.util.Arrays.asList(parts));
        for (Part part : parts) {
            part.install(stubServer);
        }
        stubServer.server.start();
        return stubServer;
    }

    /** The installed part of that type (one part can read another's state); null when none. */
    public <T extends Part> T part(Class<T> type) {
        for (Part part : parts) {
            if (type.isInstance(part)) {
                return type.cast(part);
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    /** The server's clock as its replies write times (yyyy-MM-dd HH:mm:ss). */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /**
     * The endpoint registered for that path ("a/b/*" for a prefix), so a later part can answer
     * some calls and hand on the rest; null when none.
     */
    public Endpoint endpoint(String path) {
        return path.endsWith("/*") ? prefixEndpoints.get(path.substring(0, path.length() - 1)) : endpoints.get(path);
    }

    /** The host to give the app (TEMP_HOST, HttpConfig.BASE_URL). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + API_HOST + "/";
    }

    /**
     * Registers an endpoint for a path such as "version/check"; a path ending in "/*" takes every
     * path below it, and the call's pathRest holds what follows.
     */
    public void register(String path, Endpoint endpoint) {
        if (path.endsWith("/*")) {
            prefixEndpoints.put(path.substring(0, path.length() - 1), endpoint);
        } else {
            endpoints.put(path, endpoint);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        Reply reply = new Reply();
        Endpoint endpoint = endpoints.get(call.path);
        if (endpoint == null) {
            String longest = null;
            for (String prefix : prefixEndpoints.keySet()) {
                if (call.path.startsWith(prefix) && (longest == null || prefix.length() > longest.length())) {
                    longest = prefix;
                }
            }
            if (longest != null) {
                endpoint = prefixEndpoints.get(longest);
                call.pathRest = call.path.substring(longest.length());
            }
        }
        int status = 200;
        if (endpoint == null) {
            status = 404;
            reply.fail(404, "no such endpoint: " + call.path);
        } else {
            try {
                endpoint.answer(call, reply);
            } catch (Exception e) {
                status = 500;
                reply.fail(500, String.valueOf(e));
            }
        }
        byte[] bytes = reply.toJson().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (reply.file != null && reply.code == 0) {
            // A file download: the bytes, named as the app's download manager reads the header.
            bytes = reply.file;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.getResponseHeaders().set("Content-Disposition", "attachment;filename=\"download\";filename*=utf-8''"
                    + java.net.URLEncoder.encode(reply.fileName, "UTF-8").replace("+", "%20"));
        }
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** One request as the app sent it: host, path, headers, query and form parameters, body. */
    public static class Call {
        public final String method;
        /** "api" or "passport". */
        public final String host;
        /** The path below the host, without leading '/', e.g. "version/check". */
        public final String path;
        /** For a "/*" endpoint, the part of the path below it. */
        public String pathRest;
        public final String body;
        private final Map<String, List<String>> headers;
        private final Map<String, String> params = new HashMap<>();

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            headers = exchange.getRequestHeaders();
            String fullPath = exchange.getRequestURI().getPath();
            String rest = fullPath.startsWith("/") ? fullPath.substring(1) : fullPath;
            if (rest.startsWith(PASSPORT_HOST + "/")) {
                host = "passport";
                rest = rest.substring(PASSPORT_HOST.length() + 1);
            } else if (rest.startsWith(API_HOST + "/")) {
                host = "api";
                rest = rest.substring(API_HOST.length() + 1);
            } else {
                host = "api";
            }
            path = rest;
            readForm(exchange.getRequestURI().getRawQuery());
            body = readBody(exchange.getRequestBody());
            String contentType = header("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                readForm(body);
            }
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** A query or form parameter, else a field of a JSON body; null when absent. */
        public String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            JSONObject json = json();
            return json != null && json.has(name) ? json.optString(name) : null;
        }

        /**
         * A field of the request: a query, form or JSON parameter, else a part of a multipart body
         * (MultipartJsonRequest); for a file part, its content. Null when absent.
         */
        public String field(String name) {
            String value = param(name);
            if (value != null) {
                return value;
            }
            Matcher part = Pattern.compile("name=(\"?)" + Pattern.quote(name)
                    + "\\1(?=[;\\r])[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL).matcher(body);
            return part.find() ? part.group(2) : null;
        }

        /** The body as a JSON object, or null when it is none. */
        public JSONObject json() {
            try {
                return body.trim().startsWith("{") ? new JSONObject(body) : null;
            } catch (JSONException e) {
                return null;
            }
        }

        private void readForm(String text) throws UnsupportedEncodingException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private static String readBody(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The envelope of one reply. It starts as success with no result; put adds a field beside
     * code, message and result, for the replies the app reads whole.
     */
    public static class Reply {
        private int code = 0;
        private String message = "SUCCESS";
        private Object result;
        private final JSONObject extra = new JSONObject();
        private byte[] file;
        private String fileName;

        /** Answers with a file's bytes instead of the envelope. */
        public Reply file(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.file = bytes;
            return this;
        }

        public Reply result(Object result) {
            this.result = result;
            return this;
        }

        /** The result set so far, or null. */
        public Object result() {
            return result;
        }

        /** The code set so far (0 = success). */
        public int code() {
            return code;
        }

        public Reply fail(int code, String message) {
            this.code = code;
            this.message = message;
            return this;
        }

        public Reply put(String key, Object value) {
            try {
                extra.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        String toJson() {
            try {
                JSONObject json = new JSONObject();
                Iterator<String> keys = extra.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    json.put(key, extra.get(key));
                }
                json.put("code", code);
                json.put("message", message);
                if (result != null) {
                    json.put("result", result);
                }
                return json.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
