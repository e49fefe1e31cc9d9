/*
 * Stand-in for ExoPlayer, which no registry here serves: only what Tv calls. Nothing is decoded.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what it is given. prepare() buffers, then reports ready on the main looper's next turn,
 * as a player whose first data arrived would; release() makes it idle.
 */
public class SimpleExoPlayer implements Player {

    private final DefaultLoadControl loadControl;
    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;

    SimpleExoPlayer(DefaultLoadControl loadControl) {
        this.loadControl = loadControl;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        setState(STATE_BUFFERING);
        handler.post(() -> {
            if (playbackState == STATE_BUFFERING) {
                setState(STATE_READY);
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public DefaultLoadControl getLoadControl() {
        return loadControl;
    }

    public void release() {
        setState(STATE_IDLE);
        listeners.clear();
    }

    private void setState(int state) {
        playbackState = state;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
