// Stand-in for the URL-signing library's signer (renamed package, not served). A signed URL is the URL
// with "ts=<epoch ms>&mac=<base64url HMAC of url + ts>" appended. encode() signs with the key registered
// by setKey; without a key it throws, and the app's callers send the request unsigned.
package mac.security.crypto.core.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;

import app.crypto.MacSource;

public final class ResourceOwner {
    private static MacSource source;
    private static String key;

    private ResourceOwner() {
    }

    public static synchronized void setKey(MacSource macSource, String macKey) {
        source = macSource;
        key = macKey;
    }

    public static String encode(String url) throws Exception {
        MacSource macSource;
        String macKey;
        synchronized (ResourceOwner.class) {
            macSource = source;
            macKey = key;
        }
        if (macSource == null) throw new IllegalStateException("No MAC key registered");
        return encodeWithMac(url, macSource, macKey);
    }

    public static String encodeWithMac(String url, MacSource macSource, String macKey) throws Exception {
        return sign(macSource.createMac(macKey), url);
    }

    public static String sign(Mac mac, String url) {
        long timestamp = System.currentTimeMillis();
        byte[] digest = mac.doFinal((url + timestamp).getBytes(StandardCharsets.UTF_8));
        return url + (url.indexOf('?') >= 0 ? '&' : '?') + "ts=" + timestamp
                + "&mac=" + Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }
}
