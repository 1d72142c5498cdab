// Stand-in for the URL-signing library's Mac factory (renamed package, not served): an HMAC-SHA256 Mac
// over the given key; an empty key is refused.
package app.mac;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MacCreator {
    private static final String ALGORITHM = "HmacSHA256";

    private MacCreator() {
    }

    public static Mac createMac(String key) throws GeneralSecurityException {
        if (key == null || key.isEmpty()) throw new InvalidKeyException("No HMAC key set");
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
        return mac;
    }
}
