// Stand-in for the EPlayer live-class SDK (no registry serves it): a plain host-SDK stand-in, only the members this app calls.
package com.belroria.EplayerPluginLibary.util;

import android.content.Context;
import com.belroria.source.entity.EPlayerData;

public class ActivityUtil {
    /** The classroom the app asked to open last (a test reads it); nothing is played. */
    public static EPlayerData lastPlayer;

    public static void initPlayer(Context context, EPlayerData data) {
        lastPlayer = data;
    }
}
