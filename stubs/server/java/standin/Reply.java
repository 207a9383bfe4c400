// Part of the stand-in for the app's backend (which can't be had): a reply with its own HTTP status/headers.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Returned by an Endpoint when the status is not 200 or headers are needed (e.g. Stripe's 402 card errors,
 * a redirect). The body is sent as a plain endpoint result would be (String, JSONObject/JSONArray, byte[]).
 */
public final class Reply {
    final int status;
    final Object body;
    final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int status, Object body) {
        this.status = status;
        this.body = body;
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
