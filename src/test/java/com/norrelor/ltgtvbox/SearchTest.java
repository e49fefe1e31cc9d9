/*
 * Tests SearchActivity over the shared playlist in ListData. open() loads PLAYLIST, adds an entry,
 * starts SearchActivity from MainActivity's search button and keeps its result list. type() enters
 * a query and reads each row's label in list order. The tests check the filtering, then the route
 * a clicked result takes: movies go to VideoMoviesSeries through a saved URL, live channels to
 * VideoTvActivity through a tag.
 */
package com.norrelor.ltgtvbox;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrelor.ltgtvbox.Activities.MainActivity;
import com.norrelor.ltgtvbox.M3U.M3UItem;
import com.norrelor.ltgtvbox.Search.SearchActivity;
import com.norrelor.ltgtvbox.Utils.AppConstants;
import com.norrelor.ltgtvbox.Utils.ListData;
import com.norrelor.ltgtvbox.Video.VideoMoviesSeries;
import com.norrelor.ltgtvbox.Video.VideoTvActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

public class SearchTest extends HostTest {

    private SearchActivity search;
    private RecyclerView results;

    private void open() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        loadPlaylist(main);
        // An entry with a stream URL but no name, so every search below also runs over an item
        // whose name is unset.
        M3UItem nameless = new M3UItem();
        nameless.setStreamURL("http://localhost:1/live/nameless.ts");
        ListData.getInstance().getList().add(nameless);
        click(main.findViewById(R.id.btnSearch));
        search = next(main, SearchActivity.class);
        results = search.findViewById(R.id.recyclerView);
    }

    private List<String> type(String text) {
        ((EditText) search.findViewById(R.id.edtSearch)).setText(text);
        // The count is read right after setText, so the adapter must filter in the same call,
        // before any looper turn.
        int count = results.getAdapter().getItemCount();
        // Waits until each row is laid out, since findViewHolderForAdapterPosition gives null for
        // a row that is not yet attached.
        idleUntil(() -> results.getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(((TextView) results.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.icon_text)).getText().toString());
        }
        return names;
    }

    @Test
    public void eachEditFiltersNamesInAnyCase() throws Exception {
        open();
        // The match ignores case, as "ONE" finds "News One", and rows keep playlist order across
        // groups and kinds.
        assertEquals(List.of("News One", "Sport One", "Movie One", "Series One"), type("ONE"));
        assertEquals(List.of("News One", "News Two"), type("news"));
        assertEquals(6, type("").size());
    }

    @Test
    public void aMovieResultOpensTheMoviePlayer() throws Exception {
        open();
        type("movie two");
        clickRow(results, 0);
        // A movie result passes its stream URL to the player through the SHARED_URL preferences
        // under "url".
        assertEquals("http://localhost:1/movie/two.mkv", search.getSharedPreferences(AppConstants.SHARED_URL, 0).getString("url", ""));
        next(search, VideoMoviesSeries.class);
    }

    @Test
    public void aLiveResultOpensLiveTvOnThatChannel() throws Exception {
        open();
        type("sport");
        clickRow(results, 0);
        // A live result sets the tag "t" before it starts live TV.
        assertEquals("t", search.getSharedPreferences(AppConstants.SHARED_TAG, 0).getString("tag", ""));
        VideoTvActivity tv = next(search, VideoTvActivity.class);
        MediaPlayer player = ReflectionHelpers.getField(tv, "mMediaPlayer");
        assertEquals("http://localhost:1/live/sport1.ts", player.getMedia().getUri().toString());
        // The default "x" tells a missing key from an empty one: the player resets the tag to ""
        // once it has read it.
        assertEquals("", tv.getSharedPreferences(AppConstants.SHARED_TAG, 0).getString("tag", "x"));
    }
}
