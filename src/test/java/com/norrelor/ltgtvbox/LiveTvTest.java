/*
 * Drives the live TV screen under Robolectric and checks its group and channel lists, remote keys,
 * track menus, lifecycle and the back-to-exit rule. The screen is reached either through the main
 * menu's TV button or by storing the "live" tag and building the activity directly. The private
 * player field is read by reflection, so tests can report tracks and lengths into it and read back
 * the playing URI and track ids. Lists are read only after their rows are bound, because a
 * RecyclerView creates view holders during layout passes on the main looper.
 */
package com.norrelor.ltgtvbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelor.ltgtvbox.Activities.MainActivity;
import com.norrelor.ltgtvbox.M3U.M3UItem;
import com.norrelor.ltgtvbox.Utils.AppConstants;
import com.norrelor.ltgtvbox.Utils.ListData;
import com.norrelor.ltgtvbox.Video.VideoTvActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.MediaPlayer.TrackDescription;

public class LiveTvTest extends HostTest {

    /**
     * Base of every live stream URL in the loaded playlist; asserts append the file name, as in
     * LIVE + "news1.ts".
     */
    private static final String LIVE = "http://localhost:1/live/";

    /**
     * Opens the live screen the way a user does: load the playlist into the main menu, press its
     * TV button, then take the VideoTvActivity that button started.
     */
    private static VideoTvActivity liveTv() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        loadPlaylist(main);
        click(main.findViewById(R.id.btnTv));
        return next(main, VideoTvActivity.class);
    }

    /**
     * Reads the private mMediaPlayer field, so every helper and assert sees the same player
     * instance the screen drives.
     */
    private static MediaPlayer player(VideoTvActivity tv) {
        return ReflectionHelpers.getField(tv, "mMediaPlayer");
    }

    private static String playing(VideoTvActivity tv) {
        return player(tv).getMedia().getUri().toString();
    }

    /**
     * Waits until the row at this adapter position has a view holder, because reading it before
     * layout would dereference null, then returns its icon_text label.
     */
    private static String rowText(RecyclerView list, int position) {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.icon_text)).getText().toString();
    }

    /** A remote's key as a device delivers it: down and up through the window, to the focused view. */
    private static void remote(VideoTvActivity tv, int keyCode) {
        // Events enter at the view root rather than the activity, so they reach whichever view
        // holds focus.
        ViewRootImpl root = tv.getWindow().getDecorView().getViewRootImpl();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            root.dispatchInputEvent(new KeyEvent(action, keyCode));
            // Idling the main looper 100 ms after each event runs the work the down key posted
            // before the up key arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void theRemotesOkOnAGroupOpensItsChannels() throws Exception {
        VideoTvActivity tv = liveTv();
        RecyclerView channels = tv.findViewById(R.id.rightChannellList);
        // Reading row 0 first waits for the group list to be laid out, so the remote's OK lands on
        // a bound, focused group row; that row is News, which holds two channels, and its first
        // channel row takes focus.
        rowText(tv.findViewById(R.id.leftGroupList), 0);
        remote(tv, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, channels.getAdapter().getItemCount());
        assertEquals("News Two", rowText(channels, 1));
        assertTrue(channels.findViewHolderForAdapterPosition(0).itemView.hasFocus());

        TextView first = channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon_text);
        // Once focus moves to the second row, the first row's label must fall back to lightgray
        // within 150 ms.
        moveFocusWithin(channels.findViewHolderForAdapterPosition(1).itemView, 150);
        assertEquals(tv.getResources().getColor(R.color.lightgray), first.getCurrentTextColor());
    }

    @Test
    public void okBeforeAnyGroupShowsTheChannelList() throws Exception {
        VideoTvActivity tv = liveTv();
        // Back reopens the menu with the groups showing; OK then shows the channel list even
        // though no group was picked.
        tv.onBackPressed();
        key(tv, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, tv.findViewById(R.id.rightChannellList).getVisibility());
    }

    @Test
    public void groupsChannelsAndClicks() throws Exception {
        VideoTvActivity tv = liveTv();
        RecyclerView groups = tv.findViewById(R.id.leftGroupList);
        RecyclerView channels = tv.findViewById(R.id.rightChannellList);
        // The playlist yields two groups, and the first channel, news1.ts, is already playing as
        // soon as the screen opens.
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals("News", rowText(groups, 0));
        assertEquals("Sport", rowText(groups, 1));
        assertEquals(LIVE + "news1.ts", playing(tv));
        assertTrue(player(tv).isPlaying());

        // Picking a group swaps the group list for that group's channels; Sport holds one channel.
        clickRow(groups, 1);
        assertEquals(View.GONE, groups.getVisibility());
        assertEquals(View.VISIBLE, channels.getVisibility());
        assertEquals(1, channels.getAdapter().getItemCount());
        assertEquals("Sport One", rowText(channels, 0));

        // A first click on a channel plays it and leaves the list open; a second click on the
        // channel already playing keeps the stream and hides both lists.
        clickRow(channels, 0);
        assertEquals(LIVE + "sport1.ts", playing(tv));
        assertEquals(View.VISIBLE, channels.getVisibility());
        clickRow(channels, 0);
        assertEquals(LIVE + "sport1.ts", playing(tv));
        assertEquals(View.GONE, groups.getVisibility());
        assertEquals(View.GONE, channels.getVisibility());
    }

    @Test
    public void keysStepChannelsOpenMenusAndControlPlayback() throws Exception {
        VideoTvActivity tv = liveTv();
        RecyclerView groups = tv.findViewById(R.id.leftGroupList);
        RecyclerView channels = tv.findViewById(R.id.rightChannellList);
        // While the menus are open, UP does not change the channel; stepping works only after a
        // channel is chosen and the lists close.
        key(tv, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("menus open: no stepping", LIVE + "news1.ts", playing(tv));
        clickRow(groups, 0);
        clickRow(channels, 0);

        // UP moves to the next entry and shows its name in a toast.
        key(tv, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(LIVE + "news2.ts", playing(tv));
        assertEquals("News Two", ShadowToast.getTextOfLatestToast());
        // From news2 the first DOWN reaches news1 and the second stays there, so stepping down
        // does not wrap around.
        key(tv, KeyEvent.KEYCODE_DPAD_DOWN);
        key(tv, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(LIVE + "news1.ts", playing(tv));
        // Six more UPs from news1 end on a series episode, so stepping runs through the whole
        // playlist instead of staying inside the News group.
        for (int i = 0; i < 6; i++) {
            key(tv, KeyEvent.KEYCODE_DPAD_UP);
        }
        assertEquals("http://localhost:1/series/one/e1.mkv", playing(tv));

        key(tv, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(player(tv).isPlaying());
        key(tv, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player(tv).isPlaying());

        // LEFT reopens the groups and CENTER shows the channels; after the channel list is hidden
        // by hand, ENTER shows it the same way CENTER does.
        key(tv, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.VISIBLE, groups.getVisibility());
        key(tv, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, channels.getVisibility());
        channels.setVisibility(View.GONE);
        key(tv, KeyEvent.KEYCODE_ENTER);
        assertEquals(View.VISIBLE, channels.getVisibility());

        // MENU offers Subtitles at row 0 and Video Tracks at row 1.
        key(tv, KeyEvent.KEYCODE_MENU);
        assertEquals("Subtitles", alertDialog().getListView().getAdapter().getItem(0));
        assertEquals("Video Tracks", alertDialog().getListView().getAdapter().getItem(1));
        // The first array is read as subtitle tracks and the second as audio tracks: choosing
        // Video Tracks and then row 1 sets audio track 2, Surround 5.1, while the subtitle track
        // stays at -1.
        player(tv).reportTracks(new TrackDescription[]{new TrackDescription(-1, "Disable")},
                new TrackDescription[]{new TrackDescription(-1, "Disable"), new TrackDescription(2, "Surround 5.1")});
        tv.onNewVideoLayout(player(tv).getVLCVout(), 1920, 1080, 1920, 1080, 1, 1);
        // The chooser is opened only after the screen's isLoadedSub flag turns true, so that it
        // lists the reported tracks.
        idleUntil(() -> ReflectionHelpers.<Boolean>getField(tv, "isLoadedSub"));
        chooseItem(1);
        chooseItem(alertDialog().findViewById(R.id.subtitleList), 1);
        assertEquals(2, player(tv).getAudioTrack());
        assertEquals(-1, player(tv).getSpuTrack());

        // After MEDIA_PAUSE, picking another channel both switches the stream and resumes
        // playback.
        key(tv, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(player(tv).isPlaying());
        clickRow(channels, 1);
        assertEquals(LIVE + "news2.ts", playing(tv));
        assertTrue(player(tv).isPlaying());
    }

    /**
     * Opens the live screen without the menu button: the playlist is loaded, the "live" tag is
     * stored by hand, and the activity is built through a controller so the test can drive its
     * lifecycle.
     */
    private static ActivityController<VideoTvActivity> openLive() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        loadPlaylist(main);
        new AppConstants().sharedTag("live", main);
        return Robolectric.buildActivity(VideoTvActivity.class).setup();
    }

    @Test
    public void eachChannelReadsItsOwnTracksFromOneRefresh() throws Exception {
        ActivityController<VideoTvActivity> screen = openLive();
        VideoTvActivity tv = screen.get();
        MediaPlayer player = player(tv);
        player.reportTracks(new TrackDescription[]{new TrackDescription(-1, "Disable"), new TrackDescription(3, "English")},
                new TrackDescription[]{new TrackDescription(-1, "Disable")});
        // Three layout callbacks must not start extra refresh loops: log lines holding both " TIME
        // --> " and the reported length 4321000 may appear at most four times in two seconds,
        // about one refresh a second.
        player.reportLength(4321000);
        for (int i = 0; i < 3; i++) {
            tv.onNewVideoLayout(player.getVLCVout(), 1920, 1080, 1920, 1080, 1, 1);
        }
        idleUntil(() -> ReflectionHelpers.<Boolean>getField(tv, "isLoadedSub"));
        assertTrue("one refresh a second", logsDuring(" TIME --> ", " - 4321000 - ", 2000) <= 4);

        // New tracks are reported before switching to News Two, so the subtitle list must show
        // Français with id 5, formatted as "name - id", read again for the new channel.
        player.reportTracks(new TrackDescription[]{new TrackDescription(-1, "Disable"), new TrackDescription(5, "Français")},
                new TrackDescription[]{new TrackDescription(-1, "Disable")});
        clickRow(tv.findViewById(R.id.leftGroupList), 0);
        clickRow(tv.findViewById(R.id.rightChannellList), 1);
        idleUntil(() -> ReflectionHelpers.<Boolean>getField(tv, "isLoadedSub"));
        key(tv, KeyEvent.KEYCODE_MENU);
        chooseItem(0);
        ListView subtitles = alertDialog().findViewById(R.id.subtitleList);
        assertEquals(2, subtitles.getAdapter().getCount());
        assertEquals("Français - 5", subtitles.getAdapter().getItem(1));

        // Destroying the screen releases the player it drove.
        screen.pause().stop().destroy();
        assertTrue(player.isReleased());
    }

    @Test
    public void playbackComesBackWhenTheScreenReturns() throws Exception {
        ActivityController<VideoTvActivity> screen = openLive();
        // Stopping the screen pauses playback; restarting it resumes the same news1 stream.
        screen.pause().stop();
        assertFalse(player(screen.get()).isPlaying());
        screen.restart().resume();
        assertTrue(player(screen.get()).isPlaying());
        assertEquals(LIVE + "news1.ts", playing(screen.get()));
    }

    @Test
    public void backReopensTheMenuAndTwiceWithinTwoSecondsExits() throws Exception {
        VideoTvActivity tv = liveTv();
        RecyclerView groups = tv.findViewById(R.id.leftGroupList);
        // With group 0 open, the first back shows the groups again, hides the channels, warns with
        // a toast and keeps the screen open.
        clickRow(groups, 0);
        tv.onBackPressed();
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals(View.GONE, tv.findViewById(R.id.rightChannellList).getVisibility());
        assertEquals("Press once again to close!", ShadowToast.getTextOfLatestToast());
        assertFalse(tv.isFinishing());

        // Waiting 2100 ms lets the two-second window lapse, so the next back only warns again; a
        // second back within the window finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        tv.onBackPressed();
        assertFalse(tv.isFinishing());
        tv.onBackPressed();
        assertTrue(tv.isFinishing());
    }

    /**
     * Builds a playlist entry with only a group title and a stream URL, leaving every other field
     * unset.
     */
    private static M3UItem item(String group, String url) {
        M3UItem item = new M3UItem();
        item.setGroupTitle(group);
        item.setStreamURL(url);
        return item;
    }

    @Test
    public void theLiveFilterListsAGroupByItsFirstEntry() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        List<M3UItem> items = new ArrayList<>();
        items.add(item("", LIVE + "untitled.ts"));
        items.add(item("Hash", LIVE + "#anchor"));
        items.add(item("Mixed", "http://localhost:1/movie/first.mkv"));
        items.add(item("Mixed", LIVE + "mixed.ts"));
        items.add(item(null, LIVE + "nogroup.ts"));
        items.add(item("Kept", LIVE + "kept.ts"));
        ListData.getInstance().setList(items);
        new AppConstants().sharedTag("live", main);
        VideoTvActivity tv = Robolectric.setupActivity(VideoTvActivity.class);
        RecyclerView groups = tv.findViewById(R.id.leftGroupList);
        // Only Kept gets a row. The empty and null groups are left out, as is the group whose URL
        // contains "#". Mixed is left out too, because its first entry is a movie even though its
        // second is live. Playback still starts from the first live entry, untitled.ts, although
        // its group has no row.
        assertEquals(1, groups.getAdapter().getItemCount());
        assertEquals("Kept", rowText(groups, 0));
        assertEquals(LIVE + "untitled.ts", playing(tv));

        // A playlist holding only a movie gives no live groups at all.
        ListData.getInstance().setList(List.of(item("Action", "http://localhost:1/movie/one.mkv")));
        tv = Robolectric.setupActivity(VideoTvActivity.class);
        assertEquals(0, ((RecyclerView) tv.findViewById(R.id.leftGroupList)).getAdapter().getItemCount());
    }

    @Test
    public void convertMillisPadsEachField() {
        // 999 ms rounds down to zero seconds; 3725000 ms is 1 h 2 min 5 s; 360000000 ms is 100
        // hours, so the hours field grows past two digits.
        assertEquals("00:00:00", VideoTvActivity.convertMillis(999));
        assertEquals("01:02:05", VideoTvActivity.convertMillis(3725000));
        assertEquals("100:00:00", VideoTvActivity.convertMillis(360000000));
    }
}
