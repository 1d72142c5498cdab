// Stand-in for the app's native key holder (its library is not in the project): no HMAC key and
// no geo URL, so URLs go out unsigned and no geo lookup is made.
package com.nhncorp.jrapp.etc;

public class KeyUtil {
    public static String keyHmac() {
        return "";
    }

    public static String geoUrl() {
        return "";
    }
}
