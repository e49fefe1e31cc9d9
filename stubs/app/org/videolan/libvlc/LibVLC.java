/*
 * Stand-in for LibVLC, whose Android library is native code that cannot load on the JVM: only the
 * members VideoTvActivity and VideoMoviesSeries call. Nothing is decoded.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {

    private boolean released;

    public LibVLC(Context context, ArrayList<String> options) {
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
