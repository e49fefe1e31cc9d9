/*
 * Stand-in for LibVLC, whose Android library is native code that cannot load on the JVM: only the
 * members VideoTvActivity and VideoMoviesSeries call. Nothing is decoded.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    private final Uri uri;

    public Media(LibVLC libVLC, Uri uri) {
        if (libVLC.isReleased()) {
            throw new IllegalStateException("LibVLC instance released");
        }
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    public void addOption(String option) {
    }

    public void release() {
    }

    public static class VideoTrack {

        public int orientation;

        public static final class Orientation {
            public static final int LeftBottom = 5;
            public static final int RightTop = 6;
        }
    }
}
