// Stand-in for the Vitamio player (no registry serves it): a plain stand-in that renders nothing, only the members this app calls.
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {
    public MediaController(Context context) {
        super(context);
    }
}
