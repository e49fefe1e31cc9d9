/*
 * Checks the DatabaseHelper favourites table end to end (insert, refusal of a second copy, read
 * back and delete) and that ListData delivers doEvent to its registered listener.
 */
package com.norrelor.ltgtvbox;

import static org.junit.Assert.assertEquals;

import com.norrelor.ltgtvbox.M3U.M3UItem;
import com.norrelor.ltgtvbox.Utils.Database.DatabaseHelper;
import com.norrelor.ltgtvbox.Utils.ListData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void favouritesRoundTripAndRefuseASecondCopy() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        M3UItem item = new M3UItem();
        item.setChannelName("News One");
        item.setDuration(-1);
        item.setStreamURL("http://localhost:1/live/news1.ts");
        item.setGroupTitle("News");
        item.setLogoURL("http://localhost:1/news.png");
        item.setType("stream");
        item.setDLNAExtras("x");
        item.setPlugin("p");

        // The first insert returns 1; inserting the same item again under a different tag returns
        // -1, so the second copy is refused whatever its tag.
        assertEquals(1, db.insertFavorite(item, "live"));
        assertEquals(-1, db.insertFavorite(item, "movies"));
        M3UItem saved = db.getAllFavorites().get(0);
        assertEquals(1, db.getAllFavorites().size());
        // toString covers only duration, name, group and URL, so the remaining fields are asserted
        // one by one below.
        assertEquals(item.toString(), saved.toString());
        assertEquals("http://localhost:1/news.png", saved.getLogoURL());
        assertEquals("stream x p", saved.getType() + " " + saved.getDLNAExtras() + " " + saved.getPlugin());
        // The tag passed to the first insert is what comes back, confirming the refused second
        // insert changed nothing.
        assertEquals("live", saved.getTag());

        db.deleteFavorite(item);
        assertEquals(0, db.getAllFavorites().size());
    }

    @Test
    public void doEventCallsTheRegisteredListener() {
        List<String> events = new ArrayList<>();
        // Calling doEvent before any listener is set must neither throw nor record an event.
        ListData.getInstance().doEvent();
        ListData.getInstance().setOnEventListener(() -> events.add("event"));
        ListData.getInstance().doEvent();
        assertEquals(List.of("event"), events);
    }
}
