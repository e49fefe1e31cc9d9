/*
 * Plays VideoPlayerConfig.DEFAULT_VIDEO_URL full screen as soon as the activity is created.
 * onCreate binds the views, builds a load control from VideoPlayerConfig's four buffer durations,
 * creates the player and attaches it to the PlayerView. It then registers a state listener for the
 * spinner and prepares an extractor source with play-when-ready set. The exit button releases the
 * player before finishing the activity.
 */
package com.norrelor.ltgtvbox;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Full-screen ExoPlayer for VideoPlayerConfig.DEFAULT_VIDEO_URL, buffered by VideoPlayerConfig's
 * durations. The spinner shows while the player buffers.
 */
public class Tv extends AppCompatActivity {

    @BindView(R.id.videoFullScreenPlayer)
    PlayerView videoFullScreenPlayer;
    @BindView(R.id.spinnerVideoDetails)
    ProgressBar spinnerVideoDetails;
    @BindView(R.id.imageViewExit)
    ImageView imageViewExit;

    SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);
        // Must run before the bound fields are used below, or they are still null.
        ButterKnife.bind(this);

        // ExoPlayer takes these as minimum buffer, maximum buffer, buffer needed to start playing
        // and buffer needed to resume after a stall, all in milliseconds.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(VideoPlayerConfig.MIN_BUFFER_DURATION, VideoPlayerConfig.MAX_BUFFER_DURATION,
                        VideoPlayerConfig.MIN_PLAYBACK_START_BUFFER, VideoPlayerConfig.MIN_PLAYBACK_RESUME_BUFFER)
                .createDefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), loadControl);
        videoFullScreenPlayer.setPlayer(player);
        // Added before prepare, so the first buffering state already shows the spinner.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Every state other than buffering (idle, ready, ended) hides the spinner.
                spinnerVideoDetails.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
            }
        });
        // ExtractorMediaSource reads progressive streams and files, not HLS or DASH manifests;
        // "ltgtvbox" is the user agent sent with requests.
        player.prepare(new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(this, "ltgtvbox"))
                .createMediaSource(Uri.parse(VideoPlayerConfig.DEFAULT_VIDEO_URL)));
        player.setPlayWhenReady(true);
    }

    @OnClick(R.id.imageViewExit)
    public void onViewClicked() {
        // Released before finish; the player cannot be used again after release.
        player.release();
        finish();
    }
}
