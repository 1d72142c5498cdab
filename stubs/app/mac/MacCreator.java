// Stand-in for the URL-signing library's Mac factory (not served): an HmacSHA1 Mac on the key.
package app.mac;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MacCreator {
    public static Mac createMac(String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return mac;
    }
}
