// Stand-in for the Vitamio player (no registry serves it): a plain stand-in that renders nothing, only the members this app calls.
package io.vov.vitamio.utils;

import java.util.Locale;

public class StringUtils {
    /** ms as "mm:ss", or "hh:mm:ss" from one hour on. */
    public static String generateTime(long ms) {
        long s = ms / 1000, h = s / 3600, m = s / 60 % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s % 60)
                : String.format(Locale.US, "%02d:%02d", m, s % 60);
    }
}
