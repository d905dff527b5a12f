// Stand-in for the Vitamio player (no registry serves it): a plain stand-in that renders nothing, only the members this app calls.
package io.vov.vitamio;

import android.os.SystemClock;

/** A player clock: a fixed duration and a position that advances with SystemClock.uptimeMillis while playing. */
public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;
    static final long DURATION = 60000;

    public interface OnPreparedListener { void onPrepared(MediaPlayer mp); }
    public interface OnInfoListener { boolean onInfo(MediaPlayer mp, int what, int extra); }
    public interface OnBufferingUpdateListener { void onBufferingUpdate(MediaPlayer mp, int percent); }
    public interface OnCompletionListener { void onCompletion(MediaPlayer mp); }

    private long position;
    private long startedAt = -1;

    public long getDuration() {
        return DURATION;
    }

    public long getCurrentPosition() {
        return startedAt < 0 ? position : Math.min(DURATION, position + SystemClock.uptimeMillis() - startedAt);
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    public void start() {
        if (startedAt < 0) startedAt = SystemClock.uptimeMillis();
    }

    public void pause() {
        position = getCurrentPosition();
        startedAt = -1;
    }

    public void seekTo(long msec) {
        position = Math.max(0, Math.min(DURATION, msec));
        if (startedAt >= 0) startedAt = SystemClock.uptimeMillis();
    }
}
