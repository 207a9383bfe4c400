// Part of the stand-in for the app's backend (which can't be had): one HTTP request as the endpoints see it.
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    private final String method;
    private final String host;
    private final String path;
    private final String body;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers;

    Request(String method, String host, String path, String rawQuery, String contentType, String body,
            Map<String, String> headers) {
        this.headers = headers;
        this.method = method;
        this.host = host;
        this.path = path;
        this.body = body == null ? "" : body;
        parseForm(rawQuery);
        if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(this.body);
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    public String method() {
        return method;
    }

    /** Host name the client asked for (Host header, without port). */
    public String host() {
        return host;
    }

    /** Decoded URI path, e.g. /api/FoodChowWD/GetShopDetailsWD. */
    public String path() {
        return path;
    }

    /** Query-string or form-body parameter; null if absent. */
    public String param(String name) {
        return params.get(name);
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** Request header (name case-insensitive); null if absent. */
    public String header(String name) {
        return headers.get(name.toLowerCase(java.util.Locale.ROOT));
    }

    /** Raw body text ("" if none). */
    public String body() {
        return body;
    }

    @Override
    public String toString() {
        return method + " " + host + path + (params.isEmpty() ? "" : " " + params);
    }
}
