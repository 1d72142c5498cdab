// Stand-in for the NELO2 SDK's string helper (not served), as nelo/log/NeloLog2 calls it.
package nelo.log.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
