/*
 * Stand-in for LibVLC, whose Android library is native code that cannot load on the JVM: only the
 * members VideoTvActivity and VideoMoviesSeries call. Nothing is decoded.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;
import android.view.TextureView;

/**
 * Keeps the media, the playing / paused / stopped state, the time, the aspect ratio, the scale and
 * the chosen subtitle and audio tracks. The length and the track lists are what a decoder would
 * report: 0 and null until reportLength / reportTracks give them.
 */
public class MediaPlayer {

    private final Vout vout = new Vout();
    private Media media;
    private boolean playing;
    private long time;
    private long length;
    private String aspectRatio;
    private float scale;
    private TrackDescription[] spuTracks;
    private TrackDescription[] audioTracks;
    private int spuTrack = -1;
    private int audioTrack = -1;
    private boolean released;

    public MediaPlayer(LibVLC libVLC) {
    }

    /** Nothing is decoded, so no event is sent. */
    public void setEventListener(EventListener listener) {
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
        time = 0;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        playing = media != null;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        time = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getLength() {
        return length;
    }

    public void reportLength(long length) {
        this.length = length;
    }

    public void reportTracks(TrackDescription[] spuTracks, TrackDescription[] audioTracks) {
        this.spuTracks = spuTracks;
        this.audioTracks = audioTracks;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public TrackDescription[] getSpuTracks() {
        return spuTracks;
    }

    public TrackDescription[] getAudioTracks() {
        return audioTracks;
    }

    public boolean setSpuTrack(int index) {
        spuTrack = index;
        return true;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public boolean setAudioTrack(int index) {
        audioTrack = index;
        return true;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    public boolean setVideoTrackEnabled(boolean enabled) {
        return true;
    }

    public Media.VideoTrack getCurrentVideoTrack() {
        return null;
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Buffering = 0x103;

        public final int type;
        private final float buffering;

        public Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** No picture is drawn here, so the video output only takes its calls. */
    private static class Vout implements IVLCVout {
        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        @Override
        public void setVideoView(TextureView videoTextureView) {
        }

        @Override
        public void setSubtitlesView(SurfaceView subtitlesSurfaceView) {
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
        }

        @Override
        public void detachViews() {
        }

        @Override
        public void setWindowSize(int width, int height) {
        }
    }
}
