/*
 * Exercises the on-demand player screen, which reads its tag and stream URL from shared
 * preferences when it is built. Tests report a length, time or tracks into the player read by
 * reflection. They then check the time labels, the seek bar and the play/pause image. They also
 * cover the bottom bar timeout, the seek steps, the track choosers, fit-to-screen sizing and
 * release on destroy. The "live" tag switches the same screen into a mode that pins the seek bar
 * and ignores seeking.
 */
package com.norrelor.ltgtvbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrelor.ltgtvbox.Utils.AppConstants;
import com.norrelor.ltgtvbox.Video.VideoMoviesSeries;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.MediaPlayer.TrackDescription;

/**
 * Every test here runs with the ToastWithView shadow installed.
 */
@Config(shadows = ToastWithView.class)
public class MoviePlayerTest extends HostTest {

    private static final String MOVIE = "http://localhost:1/movie/one.mkv";

    /**
     * Stores the tag and the movie URL in the application's preferences before building, because
     * the screen reads both while it starts; the controller lets a test drive pause, stop, restart
     * and destroy.
     */
    private static ActivityController<VideoMoviesSeries> start(String tag) {
        new AppConstants().sharedTag(tag, RuntimeEnvironment.getApplication());
        new AppConstants().setSharedUrl(MOVIE, RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(VideoMoviesSeries.class).setup();
    }

    private static VideoMoviesSeries open(String tag) {
        return start(tag).get();
    }

    private static MediaPlayer player(VideoMoviesSeries screen) {
        return ReflectionHelpers.getField(screen, "mMediaPlayer");
    }

    /**
     * Returns the resource id the play/pause button's current drawable was made from, so asserts
     * can tell the play image from the pause image.
     */
    private static int image(VideoMoviesSeries screen) {
        return shadowOf(((ImageButton) screen.findViewById(R.id.playPauseBtnImg)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void onDemandPlaysTheStoredUrlAndShowsItsTimes() {
        VideoMoviesSeries screen = open("movies");
        assertEquals(MOVIE, player(screen).getMedia().getUri().toString());
        assertTrue(player(screen).isPlaying());
        player(screen).reportLength(3725000);
        player(screen).setTime(5000);
        TextView current = screen.findViewById(R.id.currentTimeTv);
        // The current time label shows 5000 ms as 00:00:05. The end label shows the remaining
        // time, 3725000 - 5000 = 3720000 ms, which reads 01:02:00. The seek bar's maximum is the
        // whole length.
        idleUntil(() -> "00:00:05".equals(current.getText().toString()));
        assertEquals("01:02:00", ((TextView) screen.findViewById(R.id.endTimeTv)).getText().toString());
        assertEquals(3725000, ((SeekBar) screen.findViewById(R.id.currentVideSeek)).getMax());
    }

    @Test
    public void theLivePagePinsTheSeekBar() {
        VideoMoviesSeries screen = open("live");
        SeekBar seek = screen.findViewById(R.id.currentVideSeek);
        // In live mode the time label says Live, the end label is gone, and the seek bar is
        // disabled and pinned at 100. Playback is already running, so the pause image shows.
        assertEquals("Live", ((TextView) screen.findViewById(R.id.currentTimeTv)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.endTimeTv).getVisibility());
        assertFalse(seek.isEnabled());
        assertEquals(100, seek.getProgress());
        assertEquals(R.drawable.pause, image(screen));

        // On demand, fast forward from 20000 of 60000 would land on 25000, but in live mode the
        // time stays where it is.
        player(screen).reportLength(60000);
        player(screen).setTime(20000);
        key(screen, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals("no seeking live", 20000, player(screen).getTime());
    }

    @Test
    public void tapTogglesTheBottomBarWhichHidesAfterSevenSeconds() {
        VideoMoviesSeries screen = open("movies");
        View bar = screen.findViewById(R.id.bottomBarLayout);
        View frame = screen.findViewById(R.id.video_surface_frame);
        // The bar starts out visible, so the first tap hides it and the second shows it again.
        click(frame);
        assertEquals(View.GONE, bar.getVisibility());
        click(frame);
        assertEquals(View.VISIBLE, bar.getVisibility());
        long shown = System.currentTimeMillis();
        // The bar then hides on its own; the 6900 ms bound leaves 100 ms of slack below seven
        // seconds.
        idleUntil(() -> bar.getVisibility() == View.GONE);
        assertTrue(System.currentTimeMillis() - shown >= 6900);
    }

    @Test
    public void playPauseButtonAndKeyToggleTheImage() {
        VideoMoviesSeries screen = open("movies");
        // Each click flips both playback and the image: paused shows btn_playerplay and playing
        // shows pause; the media key follows the same rule.
        click(screen.findViewById(R.id.playPauseBtnImg));
        assertFalse(player(screen).isPlaying());
        assertEquals(R.drawable.btn_playerplay, image(screen));
        click(screen.findViewById(R.id.playPauseBtnImg));
        assertTrue(player(screen).isPlaying());
        assertEquals(R.drawable.pause, image(screen));
        key(screen, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player(screen).isPlaying());
        assertEquals(R.drawable.btn_playerplay, image(screen));
    }

    @Test
    public void oneRefreshAndOneLibraryServeTheScreenUntilItCloses() {
        ActivityController<VideoMoviesSeries> screen = start("movies");
        MediaPlayer player = player(screen.get());
        player.reportLength(4321000);
        // Four toggles leave the player playing again and must not add refresh loops: at most four
        // log lines carrying the 4321000 length may appear in two seconds.
        for (int i = 0; i < 4; i++) {
            click(screen.get().findViewById(R.id.playPauseBtnImg));
        }
        assertTrue("one refresh a second", logsDuring(" TIME --> ", " - 4321000 - ", 2000) <= 4);

        key(screen.get(), KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(player.isPlaying());
        // The same player instance survives stop and restart and plays the stored URL again; only
        // destroy releases it.
        screen.pause().stop().restart().resume();
        assertTrue("the stored URL plays again on return", player.isPlaying());
        screen.pause().stop().destroy();
        assertTrue(player.isReleased());
    }

    @Test
    public void fastForwardAndRewindStepFiveSecondsWithinTheLength() {
        VideoMoviesSeries screen = open("movies");
        MediaPlayer player = player(screen);
        player.reportLength(60000);
        player.setTime(20000);
        // Each key moves the time by 5000 ms: from 20000 to 25000 and back to 20000.
        key(screen, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(25000, player.getTime());
        key(screen, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(20000, player.getTime());
        // Steps stop at the ends: 57000 + 5000 is capped at the 60000 length, and 3000 - 5000
        // stops at 0.
        player.setTime(57000);
        key(screen, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(60000, player.getTime());
        player.setTime(3000);
        key(screen, KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(0, player.getTime());
    }

    @Test
    public void noTracksGiveACentredToast() {
        VideoMoviesSeries screen = open("movies");
        // With no tracks reported, each button shows a toast instead of a chooser; the toast and
        // its first text view are both centred.
        click(screen.findViewById(R.id.subtitleListBtnImg));
        assertEquals("Subtitle/s not found for this video", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, ShadowToast.getLatestToast().getGravity());
        TextView message = (TextView) ((LinearLayout) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals(Gravity.CENTER, message.getGravity());
        click(screen.findViewById(R.id.languageListBtnImg));
        assertEquals("Language audio/s not found for this video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportedTracksOfferAChooser() {
        VideoMoviesSeries screen = open("movies");
        // The first array holds subtitle tracks and the second audio tracks. The chooser shows the
        // language inside the brackets, so "[English]" becomes English. Choosing a row sets that
        // track's id, so Disable at row 0 gives -1.
        player(screen).reportTracks(
                new TrackDescription[]{new TrackDescription(-1, "Disable"), new TrackDescription(3, "Track 1"), new TrackDescription(2, "Track 2 - [English]")},
                new TrackDescription[]{new TrackDescription(-1, "Disable"), new TrackDescription(1, "Track 1 - [Deutsch]")});
        // The chooser is opened only once isLoadedSub is true, so that it holds the reported
        // tracks.
        idleUntil(() -> ReflectionHelpers.<Boolean>getField(screen, "isLoadedSub"));

        click(screen.findViewById(R.id.subtitleListBtnImg));
        assertEquals("English", alertDialog().getListView().getAdapter().getItem(2));
        chooseItem(2);
        assertEquals(2, player(screen).getSpuTrack());

        click(screen.findViewById(R.id.languageListBtnImg));
        assertEquals("Deutsch", alertDialog().getListView().getAdapter().getItem(1));
        chooseItem(1);
        assertEquals(1, player(screen).getAudioTrack());
        click(screen.findViewById(R.id.languageListBtnImg));
        chooseItem(0);
        assertEquals(-1, player(screen).getAudioTrack());
    }

    @Test
    public void screenFitAndSettingsButtons() {
        VideoMoviesSeries screen = open("movies");
        // A 1920x1080 video is fitted to the window. A window narrower than 16:9, tested as width
        // * 9 < height * 16, fills the width and scales the height by 1080/1920; for example,
        // 480x800 gives 480x270. A wider window fills the height and scales the width by
        // 1920/1080.
        screen.onNewVideoLayout(player(screen).getVLCVout(), 1920, 1080, 1920, 1080, 1, 1);
        click(screen.findViewById(R.id.bottomScreenSettingImg));
        int width = screen.getWindow().getDecorView().getWidth();
        int height = screen.getWindow().getDecorView().getHeight();
        ViewGroup.LayoutParams frame = screen.findViewById(R.id.video_surface_frame).getLayoutParams();
        if (width * 9 < height * 16) {
            assertEquals(width, frame.width);
            assertEquals(width * 1080 / 1920, frame.height);
        } else {
            assertEquals(height, frame.height);
            assertEquals(height * 1920 / 1080, frame.width);
        }

        View settings = screen.findViewById(R.id.setting_view);
        // The settings button shows the settings view, and a second press hides it again.
        click(screen.findViewById(R.id.bottomSettingImg));
        assertEquals(View.VISIBLE, settings.getVisibility());
        click(screen.findViewById(R.id.bottomSettingImg));
        assertEquals(View.GONE, settings.getVisibility());
    }

    @Test
    public void convertMillisPadsEachField() {
        // The expectations match the live screen's: sub-second parts are dropped, and the hours
        // field runs past two digits at 100.
        assertEquals("00:00:00", VideoMoviesSeries.convertMillis(999));
        assertEquals("01:02:05", VideoMoviesSeries.convertMillis(3725000));
        assertEquals("100:00:00", VideoMoviesSeries.convertMillis(360000000));
    }
}
