// Stand-in for the Vitamio player (no registry serves it): a plain stand-in that renders nothing, only the members this app calls.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
    /** The native libraries are never needed: always ready. */
    public static boolean checkVitamioLibs(Activity ctx) {
        return true;
    }
}
