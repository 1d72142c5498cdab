// Stand-in for the player SDK's URL signer (renamed package of the same URL-signing library, not served):
// createKey makes the HMAC for a key, encrypt signs a URL with it as mac.security...ResourceOwner does.
package security.hmac.url.sign;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;

import mac.security.crypto.core.util.ResourceOwner;

public final class MacCreator {
    private MacCreator() {
    }

    public static Mac createKey(String hmac) throws GeneralSecurityException {
        return app.mac.MacCreator.createMac(hmac);
    }

    public static String encrypt(Mac key, String url) {
        return ResourceOwner.sign(key, url);
    }
}
