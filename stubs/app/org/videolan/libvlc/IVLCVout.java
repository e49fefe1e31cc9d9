/*
 * Stand-in for LibVLC, whose Android library is native code that cannot load on the JVM: only the
 * members VideoTvActivity and VideoMoviesSeries call. Nothing is decoded.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;
import android.view.TextureView;

public interface IVLCVout {

    void setVideoView(SurfaceView videoSurfaceView);

    void setVideoView(TextureView videoTextureView);

    void setSubtitlesView(SurfaceView subtitlesSurfaceView);

    void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener);

    void detachViews();

    void setWindowSize(int width, int height);

    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
    }

    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }
}
