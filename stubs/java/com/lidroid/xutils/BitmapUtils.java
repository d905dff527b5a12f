// Stand-in for xUtils 2 (no registry serves it): a small working replacement, only the members this app calls.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/** Loads an image on a worker thread and shows it on the main thread (the latest url asked for a view wins). */
public class BitmapUtils {
    private static final Map<View, String> WANTED = new WeakHashMap<View, String>();
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void display(final View view, final String url) {
        WANTED.put(view, url);
        if (url == null || url.isEmpty()) return;
        new Thread(new Runnable() {
            public void run() {
                final Bitmap bmp;
                try {
                    InputStream in = new URL(url).openStream();
                    bmp = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    return;
                }
                if (bmp == null) return;
                HttpUtils.MAIN.post(new Runnable() {
                    public void run() {
                        if (!url.equals(WANTED.get(view))) return;
                        if (view instanceof ImageView) ((ImageView) view).setImageBitmap(bmp);
                        else view.setBackground(new BitmapDrawable(context.getResources(), bmp));
                    }
                });
            }
        }).start();
    }
}
