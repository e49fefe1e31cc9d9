/*
 * Tests the Tv activity on the ExoPlayer stubs. The player must get VideoPlayerConfig's default
 * URL and its four buffer durations, start playing by itself and be shown in the full-screen view.
 * The spinner tracks the player's state through its listener. The exit view releases the player
 * and finishes the activity.
 */
package com.norrelor.ltgtvbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TvTest extends HostTest {

    @Test
    public void playsTheDefaultVideoWithTheConfiguredBuffers() {
        Tv tv = Robolectric.setupActivity(Tv.class);
        assertEquals(VideoPlayerConfig.DEFAULT_VIDEO_URL, tv.player.getMediaSource().getUri().toString());
        assertTrue(tv.player.getPlayWhenReady());
        DefaultLoadControl buffers = tv.player.getLoadControl();
        assertEquals(VideoPlayerConfig.MIN_BUFFER_DURATION, buffers.minBufferMs);
        assertEquals(VideoPlayerConfig.MAX_BUFFER_DURATION, buffers.maxBufferMs);
        assertEquals(VideoPlayerConfig.MIN_PLAYBACK_START_BUFFER, buffers.bufferForPlaybackMs);
        assertEquals(VideoPlayerConfig.MIN_PLAYBACK_RESUME_BUFFER, buffers.bufferForPlaybackAfterRebufferMs);
        assertEquals(tv.player, tv.videoFullScreenPlayer.getPlayer());

        // The stub's prepare() already reports buffering, so the spinner shows at start.
        assertEquals(View.VISIBLE, tv.spinnerVideoDetails.getVisibility());
        // reportState stands in for the decoder. Ready hides the spinner and a later rebuffer
        // shows it again.
        tv.player.reportState(Player.STATE_READY);
        assertEquals(View.GONE, tv.spinnerVideoDetails.getVisibility());
        tv.player.reportState(Player.STATE_BUFFERING);
        assertEquals(View.VISIBLE, tv.spinnerVideoDetails.getVisibility());
    }

    @Test
    public void exitReleasesThePlayerAndCloses() {
        Tv tv = Robolectric.setupActivity(Tv.class);
        assertEquals(0x7f0800ab, R.id.imageViewExit);
        click(tv.findViewById(R.id.imageViewExit));
        // The stub's release() reports STATE_IDLE, so an idle state here means release was called.
        assertEquals(Player.STATE_IDLE, tv.player.getPlaybackState());
        assertTrue(tv.isFinishing());
    }
}
