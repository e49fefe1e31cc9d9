/*
 * Stand-in for ExoPlayer, which no registry here serves: only what Tv calls. Nothing is decoded.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what it is given and tells its listeners each state it goes through: prepare() buffers,
 * release() makes it idle. A later state is what a decoder would report: reportState gives it.
 */
public class SimpleExoPlayer implements Player {

    private final DefaultLoadControl loadControl;
    private final List<EventListener> listeners = new ArrayList<>();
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
        reportState(STATE_BUFFERING);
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
        reportState(STATE_IDLE);
        listeners.clear();
    }

    public void reportState(int state) {
        playbackState = state;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
