/*
 * Checks the main menu: each button stores a tag in shared preferences and starts its screen, and
 * focus moves a highlight drawable from button to button.
 */
package com.norrelor.ltgtvbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.norrelor.ltgtvbox.Activities.MainActivity;
import com.norrelor.ltgtvbox.Activities.SettingsActivity;
import com.norrelor.ltgtvbox.MoviesAndSeries.MovieSeriesActivity;
import com.norrelor.ltgtvbox.Search.SearchActivity;
import com.norrelor.ltgtvbox.Utils.AppConstants;
import com.norrelor.ltgtvbox.Video.VideoTvActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainMenuTest extends HostTest {

    /**
     * Clicks a button, then checks the "tag" value in the SHARED_TAG preferences and the class of
     * the activity the button started.
     */
    private static void opens(MainActivity main, int button, String tag, Class<?> screen) {
        click(main.findViewById(button));
        assertEquals(tag, main.getSharedPreferences(AppConstants.SHARED_TAG, 0).getString("tag", ""));
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachButtonSetsItsTagAndOpensItsScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        opens(main, R.id.btnTv, "live", VideoTvActivity.class);
        opens(main, R.id.btnMovie, "movies", MovieSeriesActivity.class);
        opens(main, R.id.btnSerie, "series", MovieSeriesActivity.class);
        opens(main, R.id.btnSearch, "search", SearchActivity.class);
        // The calls run in order, so expecting "search" here means the settings button leaves in
        // place the tag the search button stored.
        opens(main, R.id.btnSetting, "search", SettingsActivity.class);
    }

    @Test
    public void aFocusedButtonGetsTheHighlight() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Button movies = main.findViewById(R.id.btnMovie);
        Button series = main.findViewById(R.id.btnSerie);
        movies.requestFocus();
        assertEquals(R.drawable.selected_main, shadowOf(movies.getBackground()).getCreatedFromResId());
        // Moving focus away clears the old button's background entirely and gives the highlight to
        // the newly focused button.
        series.requestFocus();
        assertNull(movies.getBackground());
        assertEquals(R.drawable.selected_main, shadowOf(series.getBackground()).getCreatedFromResId());
    }
}
