// Part of the stand-in for the app's backend (which can't be had): one endpoint of the stand-in server.
package standin;

/**
 * One answer of the stand-in backend. The returned object is sent as the reply body:
 * a String as is (JSON text as application/json, text starting with '<' as text/html, else text/plain),
 * an org.json JSONObject/JSONArray as application/json, a byte[] as image/png.
 */
public interface Endpoint {
    Object handle(Request req, Store store) throws Exception;
}
