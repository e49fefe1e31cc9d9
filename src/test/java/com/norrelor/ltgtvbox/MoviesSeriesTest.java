/*
 * Opens the movie or series list from the main menu, with or without the playlist loaded. Checks
 * the group list, the item cards, logos and placeholder image, the focus highlight, the click that
 * opens the player, and the empty state. The movie and series buttons both lead to
 * MovieSeriesActivity, which shows different groups for each.
 */
package com.norrelor.ltgtvbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelor.ltgtvbox.Activities.MainActivity;
import com.norrelor.ltgtvbox.MoviesAndSeries.MovieSeriesActivity;
import com.norrelor.ltgtvbox.Utils.AppConstants;
import com.norrelor.ltgtvbox.Video.VideoMoviesSeries;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoviesSeriesTest extends HostTest {

    /**
     * Passing withPlaylist as false leaves no entries loaded, which is how the empty state is
     * reached.
     */
    private static MovieSeriesActivity open(int button, boolean withPlaylist) throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        if (withPlaylist) {
            loadPlaylist(main);
        }
        click(main.findViewById(button));
        return next(main, MovieSeriesActivity.class);
    }

    /**
     * Waits until the row is bound, then reads the text of the given view inside it.
     */
    private static String title(RecyclerView list, int position, int view) {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(view)).getText().toString();
    }

    @Test
    public void moviesListGroupsTheirItemsAndOpenThePlayer() throws Exception {
        MovieSeriesActivity movies = open(R.id.btnMovie, true);
        RecyclerView groups = movies.findViewById(R.id.recyclerViewGroup);
        RecyclerView items = movies.findViewById(R.id.recyclerViewItem);
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals("Action", title(groups, 0, R.id.icon_text));
        assertEquals("Comedy", title(groups, 1, R.id.icon_text));
        // At first only the first group's items show: Action holds Movie One.
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("Movie One", title(items, 0, R.id.card_view_image_title));
        ImageView logo = items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view_image);
        assertNotNull("Glide holds the logo request", logo.getTag());
        View card = items.findViewHolderForAdapterPosition(0).itemView;
        // A focused card loses its background within 300 ms once focus moves to a group row.
        assertTrue(card.requestFocus());
        moveFocusWithin(groups.findViewHolderForAdapterPosition(0).itemView, 300);
        assertNull(card.getBackground());

        clickRow(groups, 1);
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("Movie Two", title(items, 0, R.id.card_view_image_title));
        // Movie Two's image shows the "no" drawable, unlike Movie One, whose image carries a Glide
        // tag.
        ImageView placeholder = items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view_image);
        assertEquals(R.drawable.no, shadowOf(placeholder.getDrawable()).getCreatedFromResId());

        // Clicking the card stores its URL under "url" in the SHARED_URL preferences and starts
        // the player, passing the group name as the groupName extra.
        clickRow(items, 0);
        assertEquals("http://localhost:1/movie/two.mkv", movies.getSharedPreferences(AppConstants.SHARED_URL, 0).getString("url", ""));
        Intent player = shadowOf(movies).getNextStartedActivity();
        assertEquals(VideoMoviesSeries.class.getName(), player.getComponent().getClassName());
        assertEquals("Comedy", player.getStringExtra("groupName"));
    }

    @Test
    public void seriesListOnlySeries() throws Exception {
        MovieSeriesActivity series = open(R.id.btnSerie, true);
        RecyclerView groups = series.findViewById(R.id.recyclerViewGroup);
        // The series button lists only the Drama group and none of the movie groups.
        assertEquals(1, groups.getAdapter().getItemCount());
        assertEquals("Drama", title(groups, 0, R.id.icon_text));
        assertEquals("Series One", title(series.findViewById(R.id.recyclerViewItem), 0, R.id.card_view_image_title));
    }

    @Test
    public void noEntriesShowTheNoItemText() throws Exception {
        MovieSeriesActivity movies = open(R.id.btnMovie, false);
        // With no playlist loaded, the no-item text shows and the group list is gone.
        assertEquals(View.VISIBLE, movies.findViewById(R.id.noItemText).getVisibility());
        assertEquals(View.GONE, movies.findViewById(R.id.recyclerViewGroup).getVisibility());
    }
}
