// Stand-in for the URL-signing library (not served): keeps the key and returns URLs unsigned.
package mac.security.crypto.core.util;

import app.crypto.MacSource;

public class ResourceOwner {
    public static void setKey(MacSource source, String key) {
    }

    public static String encode(String url) {
        return url;
    }

    public static String encodeWithMac(String url, MacSource source, String key) {
        return url;
    }
}
