// Stand-in for the Vitamio player (no registry serves it): a plain stand-in that renders nothing, only the members this app calls.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;
import io.vov.vitamio.MediaPlayer;

/** Shows nothing; after setVideoURI it reports prepared, then plays a player clock to completion. */
public class VideoView extends SurfaceView {
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_ZOOM = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean prepared, wantPlaying;
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnCompletionListener onCompletion;
    private final Runnable checkEnd = new Runnable() {
        public void run() {
            if (player == null || !player.isPlaying()) return;
            long left = player.getDuration() - player.getCurrentPosition();
            if (left > 0) {
                handler.postDelayed(this, left);
                return;
            }
            player.pause();
            wantPlaying = false;
            if (onCompletion != null) onCompletion.onCompletion(player);
        }
    };

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoURI(Uri uri) {
        final MediaPlayer mp = player = new MediaPlayer();
        prepared = false;
        handler.post(new Runnable() {
            public void run() {
                if (mp != player) return;
                prepared = true;
                if (onPrepared != null) onPrepared.onPrepared(mp);
                if (wantPlaying) start();
            }
        });
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) { onPrepared = l; }
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) { onCompletion = l; }
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) { }
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) { }

    public void start() {
        wantPlaying = true;
        if (!prepared) return;
        player.start();
        handler.removeCallbacks(checkEnd);
        checkEnd.run();
    }

    public void pause() {
        wantPlaying = false;
        if (prepared) player.pause();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void seekTo(long msec) {
        if (!prepared) return;
        player.seekTo(msec);
        if (player.isPlaying()) start();
    }

    /** Nothing is drawn, so the layout mode changes nothing. */
    public void setVideoLayout(int layout, float aspectRatio) {
    }
}
