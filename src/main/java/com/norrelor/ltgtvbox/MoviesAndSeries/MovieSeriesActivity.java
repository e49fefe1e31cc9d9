/*
 * Shows the shared playlist from ListData as two lists. The left list holds unique group titles,
 * filtered by the "tag" value saved under AppConstants.SHARED_TAG. The right list shows one
 * group's entries through MoviesAdapter. initMenus runs once from onCreate, builds both lists and
 * starts the right side on the first kept group. A click in AdapterGroup calls onItemClick, which
 * rebuilds the right side for the clicked group. Both steps read the same ListData singleton list.
 */
package com.norrelor.ltgtvbox.MoviesAndSeries;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norrelor.ltgtvbox.LiveTV.AdapterChannel;
import com.norrelor.ltgtvbox.LiveTV.AdapterGroup;
import com.norrelor.ltgtvbox.M3U.M3UItem;
import com.norrelor.ltgtvbox.R;
import com.norrelor.ltgtvbox.Utils.AppConstants;
import com.norrelor.ltgtvbox.Utils.ListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the click listener for both adapters; passing itself to AdapterGroup is what
 * routes group clicks back to onItemClick.
 */
public class MovieSeriesActivity extends AppCompatActivity implements AdapterGroup.OnItemClickListener,
        AdapterChannel.OnItemClickListenerChannell {


    RecyclerView leftGroupList, rightChannellList;
    TextView noItemText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_series);
        initMenus();
    }


    public void initMenus() {
        // A missing "tag" gives an empty string, which matches none of the three source branches
        // below, so no group is kept and only noItemText is shown.
        SharedPreferences prefs = getSharedPreferences(AppConstants.SHARED_TAG, MODE_PRIVATE);
        String source = prefs.getString("tag", "");
        Log.d(" TAG --> ", prefs.getString("tag", ""));
        final List<M3UItem> listGiude = ListData.getInstance().getList();

        //list view group for left menu
        leftGroupList = findViewById(R.id.recyclerViewGroup);

        noItemText = findViewById(R.id.noItemText);

        // declaring spitted list with same group item
        List<M3UItem> spittedListGroups = new ArrayList<>();
        // declaring temporary variable to store the list
        Map<String, M3UItem> checkList = new HashMap<>();

        // Each group title goes into checkList before the source filter runs, so only the first
        // entry of a group is tested; if it fails, the whole group is left out even when later
        // entries would pass. For example, with source "movies", entry A (group X, URL without
        // "movie") followed by entry B (group X, URL with "movie") yields no group X.
        for (int i = 0; i < listGiude.size(); i++) {
            // if group is already exist not to add it to the group Adapter
            if (checkList.containsKey(listGiude.get(i).getGroupTitle()))
                continue;
            else {
                // adding unique item to the temporary hash table
                checkList.put(listGiude.get(i).getGroupTitle(), listGiude.get(i));
                // For "live", entries are dropped when their URL holds "series", "movie" or "#",
                // or when their group title is null or empty; "series" and "movies" keep only URLs
                // containing their word.
                if (source.equals("live")) {
                    // generating unique group
                    if (!(listGiude.get(i).getStreamURL().contains("series")) && !listGiude.get(i).getStreamURL().contains("movie")
                            && !(listGiude.get(i).getStreamURL().contains("#")) && listGiude.get(i).getGroupTitle() != null && !(listGiude.get(i).getGroupTitle().equals("")))
                        spittedListGroups.add(listGiude.get(i));
                } else if (source.equals("series")) {
                    // generating unique group
                    if ((listGiude.get(i).getStreamURL().contains("series")) && (listGiude.get(i).getGroupTitle() != null))
                        spittedListGroups.add(listGiude.get(i));
                } else if (source.equals("movies")) {
                    // generating unique group
                    if ((listGiude.get(i).getStreamURL().contains("movie")) && (listGiude.get(i).getGroupTitle() != null))
                        spittedListGroups.add(listGiude.get(i));
                }


            }
        }

        // Group items are the first entry seen for each kept title, so AdapterGroup receives one
        // item per group.
        AdapterGroup leftAdapter = new AdapterGroup(MovieSeriesActivity.this, spittedListGroups, MovieSeriesActivity.this);
        leftGroupList.setAdapter(leftAdapter);

        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(MovieSeriesActivity.this);
        leftGroupList.setLayoutManager(mLayoutManager);

        leftGroupList.setFocusable(true);
        leftGroupList.setFocusableInTouchMode(true);

        rightChannellList = findViewById(R.id.recyclerViewItem);


        List<M3UItem> spittedList = new ArrayList<>();
        List<M3UItem> myChannels = ListData.getInstance().getList();
        // With at least one kept group, the right list opens on the first one; with none, both
        // lists are hidden and the empty-state text takes their place.
        if (spittedListGroups.size() > 0) {
            noItemText.setVisibility(View.GONE);
            leftGroupList.setVisibility(View.VISIBLE);
            rightChannellList.setVisibility(View.VISIBLE);

            // Matches by group title alone across the whole playlist, without the source filter,
            // so every entry of that group is shown; an entry that throws is logged and skipped.
            for (int i = 0; i < ListData.getInstance().getList().size(); i++) {
                try {
                    if (myChannels.get(i).getGroupTitle() != null) {
                        if (myChannels.get(i).getGroupTitle().equals(spittedListGroups.get(0).getGroupTitle())) {
                            spittedList.add(ListData.getInstance().getList().get(i));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            noItemText.setVisibility(View.VISIBLE);
            leftGroupList.setVisibility(View.GONE);
            rightChannellList.setVisibility(View.GONE);

        }

        // The adapter is set even when no group was kept, so the right list then holds an empty
        // adapter.
        MoviesAdapter adapterSmall = new MoviesAdapter(MovieSeriesActivity.this, spittedList);
        rightChannellList.setAdapter(adapterSmall);
    }

    @Override
    public void onItemClick(M3UItem item, int position) {
        // Builds a fresh list for the clicked group and swaps in a new adapter rather than
        // updating the old one; entries with a null group title never match.
        List<M3UItem> spittedList = new ArrayList<>();
        List<M3UItem> myChannels = ListData.getInstance().getList();
        for (int i = 0; i < ListData.getInstance().getList().size(); i++) {
            if (myChannels.get(i).getGroupTitle() != null
                    && myChannels.get(i).getGroupTitle().equals(item.getGroupTitle())) {
                spittedList.add(ListData.getInstance().getList().get(i));
            }
        }
        MoviesAdapter adapterSmall = new MoviesAdapter(MovieSeriesActivity.this, spittedList);
        rightChannellList.setAdapter(adapterSmall);
    }

    @Override
    public void onItemClickChannel(M3UItem item, int position) {

    }
}
