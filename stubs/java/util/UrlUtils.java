// Stand-in for the payment SDK's URL helpers (the SDK core is not in the sources): tidies URLs for comparison.
package util;

import java.util.Locale;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** The URL without surrounding blanks; "" for null. */
    public static String sanitize(String url) {
        return url == null ? "" : url.trim();
    }

    /**
     * The URL in a form that compares by address only: lower case, without scheme, without a leading
     * "www." and without a trailing "/". "https://www.Shop.example/return/" gives "shop.example/return".
     */
    public static String simplify(String url) {
        String s = sanitize(url).toLowerCase(Locale.ROOT);
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        if (s.startsWith("www.")) {
            s = s.substring(4);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
